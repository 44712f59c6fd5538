package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

/**
 * Property editor for the horizontal alignment property. The tag at index i stands for the value i - 1.
 */
public class J2TextPrinterBeanInfo$HorizontalAlignmentPropertyEditor extends PropertyEditorSupport
{
    protected int val = 0;
    private final J2TextPrinterBeanInfo beanInfo;

    public J2TextPrinterBeanInfo$HorizontalAlignmentPropertyEditor()
    {
        this(null);
    }

    public J2TextPrinterBeanInfo$HorizontalAlignmentPropertyEditor(J2TextPrinterBeanInfo beanInfo)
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
