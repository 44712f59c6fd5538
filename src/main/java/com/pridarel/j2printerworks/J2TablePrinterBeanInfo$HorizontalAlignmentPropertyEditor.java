package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2TablePrinterBeanInfo$HorizontalAlignmentPropertyEditor extends PropertyEditorSupport
{
    public J2TablePrinterBeanInfo$HorizontalAlignmentPropertyEditor()
    {
        this(null);
    }

    public J2TablePrinterBeanInfo$HorizontalAlignmentPropertyEditor(J2TablePrinterBeanInfo beanInfo)
    {
        this.beanInfo = beanInfo;
        val = 0;
        tags = new String[]
        {
                decodeString(""),
                decodeString(""),
                decodeString("")
               };
    }  // end J2TablePrinterBeanInfo$HorizontalAlignmentPropertyEditor()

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
}  // end class J2TablePrinterBeanInfo$HorizontalAlignmentPropertyEditor
