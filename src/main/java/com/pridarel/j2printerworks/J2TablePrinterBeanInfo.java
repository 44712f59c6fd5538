/*
 * Supplies JavaBeans introspection data for J2TablePrinter: the superclass's BeanInfo, ten bound
 * property descriptors, and icons in two sizes. Every literal passes through a per-class
 * decodeString before use. Each descriptor's display name is its property name with the first
 * letter upper-cased. Three of the descriptors get editor classes that are loaded by name on first
 * use and cached in static fields. The three nested PropertyEditorSupport subclasses share one
 * pattern: an int value maps to a fixed tag list with an offset of one, so -1 is the first tag.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo object for the J2TablePrinter bean.
 */

public class J2TablePrinterBeanInfo extends SimpleBeanInfo
{
    /**
     * Returns the superclass's BeanInfo so the Introspector merges the inherited properties with
     * the descriptors declared here.
     */
    public BeanInfo[] getAdditionalBeanInfo()
    {
        Class superClass = null;
        BeanInfo superBeanInfo = null;
        try
        {
            // beanClass is filled on first use and then reused by every method that needs the bean
            // class.
            superClass =
                (beanClass == null ? (beanClass = J2TablePrinter.class) : beanClass).getSuperclass();
            superBeanInfo = Introspector.getBeanInfo(superClass);
        }
        catch (IntrospectionException e)
        {
            // A checked IntrospectionException becomes an unchecked Error, so a failure here
            // propagates out of introspection instead of being returned.
            throw new Error(e.toString());
        }  // end try-catch
        return new BeanInfo[]{superBeanInfo};
    }  // end getAdditionalBeanInfo()

    /**
     * Builds one descriptor per decoded name, all bound, and attaches an editor class to three of
     * them. Any Exception in the loop makes the whole result null rather than a partial array.
     * NoClassDefFoundError from loadClassByName is an Error and is not caught here.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // The order of this array fixes the order of the returned descriptors.
            String[] propertyNames = new String[]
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
                decodeString("")
            };
            // The descriptor array is sized to the name array, so adding a name needs no other
            // size change.
            PropertyDescriptor property[] = new PropertyDescriptor[propertyNames.length];
            for (int x = 0; x < propertyNames.length; x ++)
            {
                String name = new String(propertyNames[x]);
                // The PropertyDescriptor constructor locates the getter and setter on the bean
                // class from the name and throws IntrospectionException if they are absent. That
                // exception is caught below and turns the whole result into null.
                property[x] = new PropertyDescriptor(
                    name,
                    (beanClass == null ? (beanClass = J2TablePrinter.class)
                    : beanClass));
                // Upper-cases only the first character and keeps the rest as is, so a name like
                // "rowCount" is shown as "RowCount".
                property[x].setDisplayName(name.substring(0, 1).toUpperCase() +name.substring(1));
                // Marking every property bound tells builder tools to expect PropertyChangeEvents
                // for each one.
                property[x].setBound(true);
                // The name comparisons are independent of position in the array, so an editor
                // follows its property even if the array is reordered.
                if (name.equals(decodeString("")))
                {
                    // The editor class is loaded once and cached in firstEditorClass, and later
                    // calls reuse the cached Class.
                    property[x].setPropertyEditorClass(
                        firstEditorClass == null ? (firstEditorClass = loadClassByName(decodeString("")))
                            : firstEditorClass);
                }
                else if (name.equals(decodeString("")))
                {
                    property[x].setPropertyEditorClass(
                        secondEditorClass == null ? (secondEditorClass = loadClassByName(decodeString("")))
                            : secondEditorClass);
                }
                else if (name.equals(decodeString("")))
                {
                    property[x].setPropertyEditorClass(
                        thirdEditorClass == null ? (thirdEditorClass = loadClassByName(decodeString("")))
                            : thirdEditorClass);
                }
            }  // end for
            return property;
        }
        catch(Exception e)
        {
            return null;
        }  // end try-catch
    }  // end getPropertyDescriptors()

    /**
     * Both 16x16 kinds share one image and both 32x32 kinds share another. loadImage from
     * SimpleBeanInfo resolves the name as a resource of this class.
     */
    public java.awt.Image getIcon(int iconKind)
    {
        switch (iconKind)
        {
            case BeanInfo.ICON_COLOR_16x16:
            case BeanInfo.ICON_MONO_16x16:
                return loadImage(decodeString(""));
            case BeanInfo.ICON_COLOR_32x32:
            case BeanInfo.ICON_MONO_32x32:
                return loadImage(decodeString(""));
            default:
                // Any other icon kind yields null, which tells tools that no icon of that kind
                // exists.
                return null;
        }  // end switch
    }  // end getIcon(int iconKind)

    /**
     * Resolves an editor class by name and turns ClassNotFoundException into NoClassDefFoundError,
     * so a missing editor fails loudly.
     */
    static Class loadClassByName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }  // End try-catch
    } // end loadClassByName(String name)

    /**
     * These static caches are shared by all instances and filled lazily by the ternaries in the
     * methods above.
     */
    static Class beanClass = null;
    static Class firstEditorClass = null;
    static Class secondEditorClass = null;
    static Class thirdEditorClass = null;

    /**
     * Decodes an obfuscated string literal.
     */
    private static String decodeString( String s )
    {
        char[] c = s.toCharArray();
        int cLen = c.length;
        final int cKey = 5;
        // Each character is XORed with one of five keys chosen by its index mod 5, so the output
        // is always as long as the input. Applying the same key sequence twice gives back the
        // original characters.
        for ( int i = 0; i < cLen; i++ )
        {
            switch ( i % cKey )
            {
                case 0:
                    c[i] ^= '0';
                    break;
                case 1:
                    c[i] ^= 28;
                    break;
                case 2:
                    c[i] ^= 'c';
                    break;
                case 3:
                    c[i] ^= 's';
                    break;
                default:
                    c[i] ^= 13;
            }
        }
        return new String( c );
    }

    /**
     * Edits an int property through a four-entry tag list. The value v is shown as tags[v + 1], so
     * the valid values are -1 to 2.
     */
    public static class ColumnStylePropertyEditor extends PropertyEditorSupport
    {
        public ColumnStylePropertyEditor()
        {
            this(null);
        }

        /**
         * The beanInfo argument is only stored. The no-argument constructor passes null, and that
         * form is the one tools use when they instantiate the editor class.
         */
        public ColumnStylePropertyEditor(J2TablePrinterBeanInfo beanInfo)
        {
            this.beanInfo = beanInfo;
            // With the default value 0, getAsText shows tags[1].
            val = 0;
            tags = new String[]
            {
                    decodeString(""),
                    decodeString(""),
                    decodeString(""),
                    decodeString("")
                   };
        }  // end ColumnStylePropertyEditor()

        public void setValue(Object value)
        {
            // Only an Integer is accepted: another type throws ClassCastException and null throws
            // NullPointerException. Listeners are notified after the value is stored.
            val = ((Integer) value).intValue();
            firePropertyChange();
        }  // end setValue(Object value)

        public Object getValue()
        {
            return new Integer(val);
        }  // end getValue()

        public String getAsText()
        {
            // Offset of one: with val -1 this returns tags[0], and with 2 it returns tags[3]. Any
            // value outside -1 to 2 throws ArrayIndexOutOfBoundsException.
            return tags[val + 1];
        }  // end val

        public void setAsText(String newValue)
        {
            // The loop does not break, so if two tags are equal the last match wins. Text that
            // matches no tag leaves val unchanged but still fires a change event.
            for (int x = 0; x < tags.length; x ++)
            {
                if (newValue.equals(tags[x]))
                {
                    // Inverse of getAsText: a match at index 2 sets val to 1, and getAsText then
                    // returns tags[2] again.
                    val = x - 1;
                }  // end if
            }  // end for
            firePropertyChange();
        } // end setAsText()

        public String[] getTags()
        {
            return tags;
        }

        /**
         * Tools that generate source get the bare decimal value, for example "-1", to use as the
         * property's initializer.
         */
        public String getJavaInitializationString()
        {
            return "" + val + "";
        }  // end getJavaInitializationString()

        /**
         * Decodes an obfuscated string literal.
         */
        private static String decodeString( String s )
        {
            char[] c = s.toCharArray();
            int cLen = c.length;
            final int cKey = 5;
            for ( int i = 0; i < cLen; i++ )
            {
                // This decoder uses its own five-key cycle, separate from the outer class's, so
                // literals from different classes are not interchangeable.
                switch ( i % cKey )
                {
                    case 0:
                        c[i] ^= 22;
                        break;
                    case 1:
                        c[i] ^= 108;
                        break;
                    case 2:
                        c[i] ^= 96;
                        break;
                    case 3:
                        c[i] ^= 124;
                        break;
                    default:
                        c[i] ^= 42;
                }
            }
            return new String( c );
        }

        /**
         * Holds the offset value, not a tag index. The matching tag index is always val + 1.
         */
        protected int val;
        String[] tags;
        private final J2TablePrinterBeanInfo beanInfo;
    }  // end class ColumnStylePropertyEditor

    /**
     * Same offset mapping as ColumnStylePropertyEditor but with three tags, so valid values are
     * -1, 0 and 1.
     */
    public static class HorizontalAlignmentPropertyEditor extends PropertyEditorSupport
    {
        public HorizontalAlignmentPropertyEditor()
        {
            this(null);
        }

        public HorizontalAlignmentPropertyEditor(J2TablePrinterBeanInfo beanInfo)
        {
            this.beanInfo = beanInfo;
            val = 0;
            tags = new String[]
            {
                    decodeString(""),
                    decodeString(""),
                    decodeString("")
                   };
        }  // end HorizontalAlignmentPropertyEditor()

        public void setValue(Object value)
        {
            val = ((Integer) value).intValue();
            firePropertyChange();
        }  // end setValue(Object value)

        public Object getValue()
        {
            return new Integer(val);
        }  // end getValue()

        public String getAsText()
        {
            // With val 1 this returns tags[2]. A value of 2 or more throws
            // ArrayIndexOutOfBoundsException because only three tags exist.
            return tags[val + 1];
        }  // end val

        public void setAsText(String newValue)
        {
            for (int x = 0; x < tags.length; x ++)
            {
                if (newValue.equals(tags[x]))
                {
                    // A match at index 0 stores -1, which keeps setAsText and getAsText inverse to
                    // each other.
                    val = x - 1;
                }  // end if
            }  // end for
            firePropertyChange();
        } // end setAsText()

        public String[] getTags()
        {
            return tags;
        }

        public String getJavaInitializationString()
        {
            return "" + val + "";
        }  // end getJavaInitializationString()

        /**
         * Decodes an obfuscated string literal.
         */
        private static String decodeString( String s )
        {
            char[] c = s.toCharArray();
            int cLen = c.length;
            final int cKey = 5;
            for ( int i = 0; i < cLen; i++ )
            {
                switch ( i % cKey )
                {
                    case 0:
                        c[i] ^= 4;
                        break;
                    case 1:
                        c[i] ^= 111;
                        break;
                    case 2:
                        c[i] ^= 60;
                        break;
                    case 3:
                        c[i] ^= 59;
                        break;
                    default:
                        c[i] ^= 42;
                }
            }
            return new String( c );
        }

        protected int val;
        String[] tags;
        private final J2TablePrinterBeanInfo beanInfo;
    }  // end class HorizontalAlignmentPropertyEditor

    /**
     * Same three-tag offset mapping as HorizontalAlignmentPropertyEditor, with valid values -1 to
     * 1, but its tags come from its own decoder keys.
     */
    public static class VerticalAlignmentPropertyEditor extends PropertyEditorSupport
    {
        public VerticalAlignmentPropertyEditor()
        {
            this(null);
        }

        public VerticalAlignmentPropertyEditor(J2TablePrinterBeanInfo beanInfo)
        {
            this.beanInfo = beanInfo;
            val = 0;
            tags = new String[]
            {
                    decodeString(""),
                    decodeString(""),
                    decodeString("")
                   };
        }  // end VerticalAlignmentPropertyEditor()

        public void setValue(Object value)
        {
            val = ((Integer) value).intValue();
            firePropertyChange();
        }  // end setValue(Object value)

        public Object getValue()
        {
            return new Integer(val);
        }  // end getValue()

        public String getAsText()
        {
            // The default value 0 shows the middle tag, tags[1].
            return tags[val + 1];
        }  // end val

        public void setAsText(String newValue)
        {
            for (int x = 0; x < tags.length; x ++)
            {
                if (newValue.equals(tags[x]))
                {
                    val = x - 1;
                }  // end if
            }  // end for
            // A change event fires after every call, even when the text matched no tag and val did
            // not change.
            firePropertyChange();
        } // end setAsText()

        public String[] getTags()
        {
            return tags;
        }

        public String getJavaInitializationString()
        {
            return "" + val + "";
        }  // end getJavaInitializationString()

        /**
         * Decodes an obfuscated string literal.
         */
        private static String decodeString( String s )
        {
            char[] c = s.toCharArray();
            int cLen = c.length;
            final int cKey = 5;
            for ( int i = 0; i < cLen; i++ )
            {
                // Five keys chosen by index mod 5, as in the other decoders, but with values
                // unique to this class.
                switch ( i % cKey )
                {
                    case 0:
                        c[i] ^= 107;
                        break;
                    case 1:
                        c[i] ^= 88;
                        break;
                    case 2:
                        c[i] ^= 23;
                        break;
                    case 3:
                        c[i] ^= 112;
                        break;
                    default:
                        c[i] ^= 17;
                }
            }
            return new String( c );
        }

        protected int val;
        String[] tags;
        private final J2TablePrinterBeanInfo beanInfo;
    }  // end class VerticalAlignmentPropertyEditor
}  // end class J2TablePrinterBeanInfo
