package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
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
            Class superclass = (beanClass == null ? (beanClass = J2TreePrinter.class)
                    : beanClass).getSuperclass();
            return new BeanInfo[] { Introspector.getBeanInfo(superclass) };
        }
        catch (IntrospectionException ex) {
            throw new Error(ex.toString());
        }
    }

    /**
     * Returns descriptors information about properties that this Bean exposes.
     *
     * @return PropertyDescriptor[]
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        int b = J2Printer.bypassCheck;
        try {
            String[] names = new String[] {
                    decodeString(""),
                    decodeString(""),
                    decodeString(""),
                    decodeString(""), decodeString(""),
                    decodeString(""),
                    decodeString("") };
            PropertyDescriptor[] pds = new PropertyDescriptor[names.length];

            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                PropertyDescriptor pd = new PropertyDescriptor(name,
                        (beanClass == null ? (beanClass = J2TreePrinter.class)
                                : beanClass));
                pd.setDisplayName(name.substring(0, 1).toUpperCase() + name.substring(1));
                pd.setBound(true);
                editor: {
                    if (name.equals(decodeString(""))) {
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
        return null;
    }

    /**
     * Provides icons for this bean.
     * @param iconKind - One of the ICON_*_* constants
     * @return Image
     */
    public Image getIcon(int iconKind) {

        if (iconKind == BeanInfo.ICON_COLOR_16x16 || iconKind == BeanInfo.ICON_MONO_16x16) {
            return loadImage(decodeString(""));
        }
        if (iconKind == BeanInfo.ICON_COLOR_32x32 || iconKind == BeanInfo.ICON_MONO_32x32) {
            return loadImage(decodeString(""));
        }
        return null;
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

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
}
