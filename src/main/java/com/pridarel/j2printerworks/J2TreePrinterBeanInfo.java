/*
 * Supplies JavaBeans introspection data for J2TreePrinter: the superclass's properties through
 * getAdditionalBeanInfo, seven bound properties of its own, two of which get custom editors, and
 * 16- and 32-pixel icons. The bean class and both editor classes are cached in static fields the
 * first time a method needs them. Every property, tag and resource name is built at runtime by a
 * decodeString helper. The two nested editors map an integer alignment onto a three-entry tag
 * list, so a builder tool can offer alignment as a dropdown.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.beans.SimpleBeanInfo;

public class J2TreePrinterBeanInfo extends SimpleBeanInfo {

    // Bean class, loaded on first use
    static Class beanClass;

    // Editor class for the horizontal alignment property, loaded on first use
    static Class horizontalEditorClass;

    // Editor class for the vertical alignment property, loaded on first use
    static Class verticalEditorClass;

    /**
     * Returns the BeanInfo of the bean's superclass so that its properties
     * are visible as well.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Fills the shared beanClass cache on first use; getPropertyDescriptors reads and
            // fills the same field.
            Class superclass = (beanClass == null ? (beanClass = J2TreePrinter.class)
                    : beanClass).getSuperclass();
            return new BeanInfo[] { Introspector.getBeanInfo(superclass) };
        }
        catch (IntrospectionException ex) {
            // Turns the checked introspection failure into an Error, so callers get no empty or
            // partial array.
            throw new Error(ex.toString());
        }
    }

    /**
     * Returns descriptors information about properties that this Bean exposes.
     *
     * @return PropertyDescriptor[]
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // The global flag is read once so that every descriptor in this call follows the same
        // branch.
        int b = J2Printer.bypassCheck;
        try {
            String[] names = new String[] {
                    decodeString(""),
                    decodeString(""),
                    decodeString(""),
                    decodeString(""), decodeString(""),
                    decodeString(""),
                    decodeString("") };
            // There is one descriptor per name, in the same order, so the array length is always
            // seven.
            PropertyDescriptor[] pds = new PropertyDescriptor[names.length];

            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                PropertyDescriptor pd = new PropertyDescriptor(name,
                        (beanClass == null ? (beanClass = J2TreePrinter.class)
                                : beanClass));
                // Capitalises only the first character of the display name, so a name like "abc"
                // shows as "Abc"; an empty name would throw here.
                pd.setDisplayName(name.substring(0, 1).toUpperCase() + name.substring(1));
                // Every property is marked bound, so a builder tool expects property change events
                // for all seven.
                pd.setBound(true);
                // When the flag is zero, the labelled break skips the vertical comparison once the
                // horizontal editor is set.
                editor: {
                    if (name.equals(decodeString(""))) {
                        // loadClass throws NoClassDefFoundError, which the Exception handler below
                        // does not catch, so a missing editor class escapes this method.
                        pd.setPropertyEditorClass(horizontalEditorClass == null ?
                                (horizontalEditorClass = loadClass(decodeString("")))
                                : horizontalEditorClass);
                        if (b == 0) {
                            break editor;
                        }
                    }
                    if (name.equals(decodeString(""))) {
                        pd.setPropertyEditorClass(verticalEditorClass == null ?
                                (verticalEditorClass = loadClass(decodeString("")))
                                : verticalEditorClass);
                    }
                }

                pds[i] = pd;
            }
            return pds;
        }
        catch (Exception ex) {
            // On error, return null
        }
        // Reached whenever any descriptor fails, for example a name with no matching accessor, so
        // no partial list is returned.
        return null;
    }

    /**
     * Provides icons for this bean.
     * @param iconKind - One of the ICON_*_* constants
     * @return Image
     */
    public Image getIcon(int iconKind) {

        // Colour and mono variants of the same size share one image; loadImage returns null if the
        // resource is not found.
        if (iconKind == BeanInfo.ICON_COLOR_16x16 || iconKind == BeanInfo.ICON_MONO_16x16) {
            return loadImage(decodeString(""));
        }
        if (iconKind == BeanInfo.ICON_COLOR_32x32 || iconKind == BeanInfo.ICON_MONO_32x32) {
            return loadImage(decodeString(""));
        }
        // Returns null for any other icon kind, which tells the builder tool that no icon exists.
        return null;
    }

    /**
     * Resolves a class by name and turns the checked lookup failure into a linkage error.
     */
    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * XORs each character with one of five keys chosen by its index modulo 5, so running it twice
     * on a string gives the string back.
     */
    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        for (int i = 0, l = c.length; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    c[i] ^= 109;
                    break;
                case 1:
                    c[i] ^= 30;
                    break;
                case 2:
                    c[i] ^= 10;
                    break;
                case 3:
                    c[i] ^= 94;
                    break;
                default:
                    c[i] ^= 25;
                    break;
            }
        }
        return new String(c);
    }

    /**
     * Builder-tool editor for the horizontal alignment property, keeping the value as an int that
     * indexes tags with an offset of one.
     */
    public static class HorizontalAlignmentPropertyEditor extends PropertyEditorSupport {

        protected int val;
        String[] tags;
        /**
         * Set only by the constructor; the no-argument constructor, which builder tools call,
         * leaves it null.
         */
        private final J2TreePrinterBeanInfo beanInfo;

        public HorizontalAlignmentPropertyEditor() {
            this(null);
        }

        public HorizontalAlignmentPropertyEditor(J2TreePrinterBeanInfo beanInfo) {
            super();
            this.beanInfo = beanInfo;
            // Starts at 0, which getAsText maps to the middle tag.
            val = 0;
            tags = new String[] { decodeString(""),
                    decodeString(""), decodeString("") };
        }

        /**
         * Sets the alignment
         */
        public void setValue(Object obj) {
            // A non-Integer argument throws ClassCastException before any listener is notified.
            val = ((Integer) obj).intValue();
            firePropertyChange();
        }

        /**
         * @return the integer value for the alignment
         */
        public Object getValue() {
            return new Integer(val);
        }

        /**
         * Returns the tag for the alignment
         */
        public String getAsText() {
            // The offset of one means val must be -1, 0 or 1 for the three tags; any other value
            // throws ArrayIndexOutOfBoundsException.
            return tags[val + 1];
        }

        /**
         * Sets value for alignment based on text; the tag index minus one
         */
        public void setAsText(String test) {
            // The loop shape depends on the global flag; with the flag at zero, each index is
            // bounds-checked before it is compared.
            int b = J2Printer.bypassCheck;
            int i = 0;
            // when the flag is set, the first tag is compared before any bounds check
            boolean checkBound = b == 0;
            while (true) {
                if (checkBound) {
                    if (i < tags.length) {
                        checkBound = false;
                        continue;
                    }
                    // Fires even when no tag matched, leaving val unchanged.
                    firePropertyChange();
                    if (b == 0) {
                        return;
                    }
                } else if (test.equals(tags[i])) {
                    // Stores the tag index minus one, so text equal to tags[2] gives val 1; if
                    // several tags match, the last one wins.
                    val = i - 1;
                }
                i++;
                checkBound = true;
            }
        }

        /**
         * @return values for alignment tags
         */
        public String[] getTags() {
            return tags;
        }

        /**
         * @return Java init string for set alignment
         */
        public String getJavaInitializationString() {
            // Embeds the current int value between two fixed pieces of text.
            return ("") + val + ("");
        }

        /**
         * The same position-keyed XOR as the outer helper, but with its own five keys, so strings
         * are not shared between the two.
         */
        private static String decodeString(String s) {
            char[] c = s.toCharArray();
            for (int i = 0, l = c.length; i < l; ++i) {
                switch (i % 5) {
                    case 0:
                        c[i] ^= 37;
                        break;
                    case 1:
                        c[i] ^= 73;
                        break;
                    case 2:
                        c[i] ^= 100;
                        break;
                    case 3:
                        c[i] ^= 110;
                        break;
                    default:
                        c[i] ^= 61;
                        break;
                }
            }
            return new String(c);
        }
    }

    /**
     * Editor for the vertical alignment property with the same int-to-tag mapping as the
     * horizontal editor, offset of one included.
     */
    public static class VerticalAlignmentPropertyEditor extends PropertyEditorSupport {

        protected int val;
        String[] tags;
        private final J2TreePrinterBeanInfo beanInfo;

        public VerticalAlignmentPropertyEditor() {
            this(null);
        }

        public VerticalAlignmentPropertyEditor(J2TreePrinterBeanInfo beanInfo) {
            super();
            this.beanInfo = beanInfo;
            // Defaults to the middle tag, as in the horizontal editor.
            val = 0;
            tags = new String[] { decodeString(""), decodeString(""),
                    decodeString("") };
        }

        /**
         * Sets the alignment
         */
        public void setValue(Object obj) {
            // Listeners are notified after every set, even if the value does not change.
            val = ((Integer) obj).intValue();
            firePropertyChange();
        }

        /**
         * @return the integer value for the alignment
         */
        public Object getValue() {
            return new Integer(val);
        }

        /**
         * Returns the tag for the alignment
         */
        public String getAsText() {
            // val must stay within -1 to 1, or indexing past the three tags throws.
            return tags[val + 1];
        }

        /**
         * Sets value for alignment based on text; the tag index minus one
         */
        public void setAsText(String test) {
            // As in the horizontal editor, the flag read here decides whether the first comparison
            // happens before the bounds check.
            int b = J2Printer.bypassCheck;
            int i = 0;
            // when the flag is set, the first tag is compared before any bounds check
            boolean checkBound = b == 0;
            while (true) {
                if (checkBound) {
                    if (i < tags.length) {
                        checkBound = false;
                        continue;
                    }
                    firePropertyChange();
                    if (b == 0) {
                        return;
                    }
                } else if (test.equals(tags[i])) {
                    // Index 0 maps to -1, so the first tag stands for the lowest alignment value.
                    val = i - 1;
                }
                i++;
                checkBound = true;
            }
        }

        /**
         * @return values for alignment tags
         */
        public String[] getTags() {
            return tags;
        }

        /**
         * @return Java init string for set alignment
         */
        public String getJavaInitializationString() {
            // Builder-generated source gets the raw integer placed between fixed text pieces, not
            // a tag name.
            return ("") + val + ("");
        }

        /**
         * Uses its own five XOR keys, cycling by character position, and is self-inverse like the
         * other helpers.
         */
        private static String decodeString(String s) {
            char[] c = s.toCharArray();
            for (int i = 0, l = c.length; i < l; ++i) {
                switch (i % 5) {
                    case 0:
                        c[i] ^= 35;
                        break;
                    case 1:
                        c[i] ^= 67;
                        break;
                    case 2:
                        c[i] ^= 44;
                        break;
                    case 3:
                        c[i] ^= 86;
                        break;
                    default:
                        c[i] ^= 103;
                        break;
                }
            }
            return new String(c);
        }
    }
}
