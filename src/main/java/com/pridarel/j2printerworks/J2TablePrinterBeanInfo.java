package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo object for the J2TablePrinter bean.
 */

public class J2TablePrinterBeanInfo extends SimpleBeanInfo
{
    public BeanInfo[] getAdditionalBeanInfo()
    {
        Class superClass = null;
        BeanInfo superBeanInfo = null;
        try
        {
            superClass =
                (beanClass == null ? (beanClass = J2TablePrinter.class) : beanClass).getSuperclass();
            superBeanInfo = Introspector.getBeanInfo(superClass);
        }
        catch (IntrospectionException e)
        {
            throw new Error(e.toString());
        }  // end try-catch
        return new BeanInfo[]{superBeanInfo};
    }  // end getAdditionalBeanInfo()

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            String[] pString = new String[]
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
            PropertyDescriptor property[] = new PropertyDescriptor[pString.length];
            for (int x = 0; x < pString.length; x ++)
            {
                String name = new String(pString[x]);
                property[x] = new PropertyDescriptor(
                    name,
                    (beanClass == null ? (beanClass = J2TablePrinter.class)
                    : beanClass));
                property[x].setDisplayName(name.substring(0, 1).toUpperCase() +name.substring(1));
                property[x].setBound(true);
                if (name.equals(decodeString("")))
                {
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
                return null;
        }  // end switch
    }  // end getIcon(int iconKind)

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
}  // end class J2TablePrinterBeanInfo
