/*
 * Supplies JavaBeans introspection data for J2TextPrinter: bound property descriptors with
 * capitalized display names, the superclass's BeanInfo as extra info, and icons at two sizes.
 * Property names, editor class names and icon resource names all come from decodeString, which
 * XORs each character with a key picked by its position. The two nested PropertyEditorSupport
 * subclasses map an int value to and from a three-entry tag list, where the value is the tag index
 * minus one. Class references are cached in static fields the first time they are needed.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.beans.SimpleBeanInfo;

public class J2TextPrinterBeanInfo extends SimpleBeanInfo
{
    /**
     * Filled with J2TextPrinter.class on first use by either method that needs it, then reused.
     */
    static Class beanClass;
    /**
     * Resolved through classForName the first time a matching property name is met, then reused
     * for later calls.
     */
    static Class horizontalEditorClass;
    static Class verticalEditorClass;

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        boolean bpFlag = (J2Printer.bypassCheck == 0);

        try
        {
            String[] strs =
            {
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString(""),
                decodeString("")
            };

            // One descriptor per name, kept in the same order as strs.
            PropertyDescriptor[] rv = new PropertyDescriptor[strs.length];

            for (int i = 0; i < strs.length; i++)
            {
                String nm = strs[i];
                // PropertyDescriptor looks up the accessor methods on the bean class and throws
                // IntrospectionException if they are missing; the catch below then turns the whole
                // result into null.
                rv[i] = new PropertyDescriptor(nm, (beanClass == null) ? (beanClass = J2TextPrinter.class) : (beanClass));
                // Upper-cases only the first character and keeps the rest, e.g. a name "abc" is
                // shown as "Abc".
                String dispName = nm.substring(0, 1).toUpperCase() + nm.substring(1);
                rv[i].setDisplayName(dispName);
                // Marks every property as bound, telling builder tools the bean fires
                // PropertyChangeEvents when it changes.
                rv[i].setBound(true);

                // alignment properties get their own editors
                editor:
                {
                    if (nm.equals(decodeString("")))
                    {
                        rv[i].setPropertyEditorClass((horizontalEditorClass == null) ? (horizontalEditorClass = J2TextPrinterBeanInfo.classForName(decodeString("")))
                                : (horizontalEditorClass));
                        // When bpFlag is true, the labeled block is left here, so the second name
                        // check is not reached for this property.
                        if (bpFlag)
                        {
                            break editor;
                        }
                    }

                    if (nm.equals(decodeString("")))
                    {
                        rv[i].setPropertyEditorClass((verticalEditorClass == null) ? (verticalEditorClass = J2TextPrinterBeanInfo.classForName(decodeString("")))
                                : (verticalEditorClass));
                    }
                }
            }

            return rv;
        }
        catch (Exception e)
        {
            // By the SimpleBeanInfo convention, null tells the Introspector to fall back to its
            // own automatic analysis.
            return null;
        }
    }

    /**
     * Chains the BeanInfo of J2TextPrinter's superclass so its properties are listed as well; an
     * IntrospectionException becomes an Error because this override cannot declare a checked
     * exception.
     */
    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            return new BeanInfo[]
            {
                Introspector.getBeanInfo(((beanClass == null) ? (beanClass = J2TextPrinter.class) : (beanClass)).getSuperclass())
            };
        }
        catch (IntrospectionException e)
        {
            throw new Error(e.toString());
        }
    }

    /**
     * Color and mono requests of the same size share one image; any other kind, such as a larger
     * size, gets null, and loadImage also gives null when the resource is not found.
     */
    public Image getIcon(int iconKind)
    {
        if (iconKind == BeanInfo.ICON_COLOR_16x16
                || iconKind == BeanInfo.ICON_MONO_16x16)
        {
            return loadImage(decodeString(""));
        }

        if (iconKind == BeanInfo.ICON_COLOR_32x32
                || iconKind == BeanInfo.ICON_MONO_32x32)
        {
            return loadImage(decodeString(""));
        }

        return null;
    }

    /**
     * Converts ClassNotFoundException into the unchecked NoClassDefFoundError, so callers need no
     * checked-exception handling.
     */
    static Class classForName(String nm)
    {
        try
        {
            return Class.forName(nm);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Each character is XORed with a key chosen by its index mod 5: 39, 100, 123, 111 for
     * remainders 0 to 3, and 123 for remainder 4. For example index 7 has remainder 2 and uses
     * 123. Output has the same length as the input, and applying the same keys again restores the
     * input.
     */
    private static String decodeString(String key)
    {
        char[] chars = key.toCharArray();

        for (int i = 0, len = chars.length; i < len; i++)
        {
            // Initial value covers remainder 4, the only case with no switch branch.
            int c = 123;
            switch (i % 5)
            {
                case 0:
                    c = 39;
                    break;
                case 1:
                    c = 100;
                    break;
                case 2:
                    c = 123;
                    break;
                case 3:
                    c = 111;
                    break;
            }
            chars[i] ^= c;
        }

        return new String(chars);
    }

    /**
     * Holds an int code where val is the tag index minus one, so codes -1, 0 and 1 map to tags 0,
     * 1 and 2.
     */
    public static class HorizontalAlignmentPropertyEditor extends PropertyEditorSupport
    {
        /**
         * Starts at 0, which shows the middle tag.
         */
        protected int val = 0;
        private final J2TextPrinterBeanInfo beanInfo;

        public HorizontalAlignmentPropertyEditor()
        {
            this(null);
        }

        public HorizontalAlignmentPropertyEditor(J2TextPrinterBeanInfo beanInfo)
        {
            this.beanInfo = beanInfo;
            tags = new String[]
            {
                decodeString(""),
                decodeString(""), decodeString("")
            };
        }

        public void setValue(Object v)
        {
            // Expects an Integer; another type throws ClassCastException and null throws
            // NullPointerException. Firing the change lets a property sheet refresh.
            val = ((Integer) v).intValue();
            firePropertyChange();
        }

        public Object getValue()
        {
            return new Integer(val);
        }

        public String getAsText()
        {
            // A val outside -1 to 1 indexes past the array and throws
            // ArrayIndexOutOfBoundsException.
            return tags[val + 1];
        }

        public void setAsText(String s)
        {
            boolean bpFlag = (J2Printer.bypassCheck == 0);
            // Text matching no tag leaves val unchanged; if tags repeat, the last match wins.
            for (int i = 0; i < tags.length; i++)
            {
                if (s.equals(tags[i]))
                {
                    val = i - 1;
                }
            }
            do
            {
                firePropertyChange();
            }
            while (!bpFlag);
        }
        String[] tags;

        public String[] getTags()
        {
            return tags;
        }

        /**
         * Emits the code as Java source text, e.g. val -1 gives "-1".
         */
        public String getJavaInitializationString()
        {
            return "" + val + "";
        }

        /**
         * Same XOR scheme as the outer class, with keys 73, 40, 67, 36 and 40 for remainder 4.
         */
        private static String decodeString(String key)
        {
            char[] chars = key.toCharArray();

            for (int i = 0, len = chars.length; i < len; i++)
            {
                int c = 40;
                switch (i % 5)
                {
                    case 0:
                        c = 73;
                        break;
                    case 1:
                        c = 40;
                        break;
                    case 2:
                        c = 67;
                        break;
                    case 3:
                        c = 36;
                        break;
                }
                chars[i] ^= c;
            }

            return new String(chars);
        }
    }

    /**
     * Mirrors HorizontalAlignmentPropertyEditor for the vertical code, with the same
     * tag-index-minus-one mapping and the same error cases.
     */
    public static class VerticalAlignmentPropertyEditor extends PropertyEditorSupport
    {
        protected int val = 0;
        private final J2TextPrinterBeanInfo beanInfo;

        public VerticalAlignmentPropertyEditor()
        {
            this(null);
        }

        public VerticalAlignmentPropertyEditor(J2TextPrinterBeanInfo beanInfo)
        {
            this.beanInfo = beanInfo;
            tags = new String[]
            {
                decodeString(""),
                decodeString(""),
                decodeString(""),
            };
        }

        public void setValue(Object v)
        {
            val = ((Integer) v).intValue();
            firePropertyChange();
        }

        public Object getValue()
        {
            return new Integer(val);
        }

        public String getAsText()
        {
            return tags[val + 1];
        }

        public void setAsText(String s)
        {
            boolean bpFlag = (J2Printer.bypassCheck == 0);
            for (int i = 0; i < tags.length; i++)
            {
                if (s.equals(tags[i]))
                {
                    val = i - 1;
                }
            }
            do
            {
                firePropertyChange();
            }
            while (!bpFlag);
        }
        String[] tags;

        public String[] getTags()
        {
            return tags;
        }

        public String getJavaInitializationString()
        {
            return "" + val + "";
        }

        /**
         * Keys here are 95, 14, 111, 40, and 1 for remainder 4.
         */
        private static String decodeString(String key)
        {
            char[] chars = key.toCharArray();

            for (int i = 0, len = chars.length; i < len; i++)
            {
                int c = 1;
                switch (i % 5)
                {
                    case 0:
                        c = 95;
                        break;
                    case 1:
                        c = 14;
                        break;
                    case 2:
                        c = 111;
                        break;
                    case 3:
                        c = 40;
                        break;
                }
                chars[i] ^= c;
            }

            return new String(chars);
        }
    }
}
