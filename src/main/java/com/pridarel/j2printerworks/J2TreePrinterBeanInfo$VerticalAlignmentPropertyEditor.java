package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

/**
 * An editor to change vertical justification
 */
public class J2TreePrinterBeanInfo$VerticalAlignmentPropertyEditor extends PropertyEditorSupport {

    protected int val;
    String[] tags;
    private final J2TreePrinterBeanInfo beanInfo;

    public J2TreePrinterBeanInfo$VerticalAlignmentPropertyEditor() {
        this(null);
    }

    public J2TreePrinterBeanInfo$VerticalAlignmentPropertyEditor(J2TreePrinterBeanInfo beanInfo) {
        super();
        this.beanInfo = beanInfo;
        val = 0;
        tags = new String[] { decodeString(""), decodeString(""),
                decodeString("") };
    }

    /**
     * Sets the alignment
     */
    public void setValue(Object obj) {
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
        return tags[val + 1];
    }

    /**
     * Sets value for alignment based on text; the tag index minus one
     */
    public void setAsText(String test) {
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
        return ("") + val + ("");
    }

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
