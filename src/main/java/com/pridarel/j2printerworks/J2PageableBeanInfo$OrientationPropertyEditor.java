package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2PageableBeanInfo$OrientationPropertyEditor extends PropertyEditorSupport {
    protected int val;
    String[] tags;
    private final J2PageableBeanInfo owner;

    public J2PageableBeanInfo$OrientationPropertyEditor() {
        this(null);
    }

    public J2PageableBeanInfo$OrientationPropertyEditor(J2PageableBeanInfo owner) {
        this.owner = owner;
        val = 1;
        tags = new String[] { decodeString(""), decodeString(""), decodeString(""), decodeString("") };
    }//End constructor

    public void setValue(Object o) {
        val = ((Integer)o).intValue();
        firePropertyChange();
    }//End setValue()

    public Object getValue() {
        return new Integer(val);
    }//End getValue()

    public String getAsText() {
        return tags[val + 1];
    }//End val

    public void setAsText(String s) {
        int bypass = J2Printer.bypassCheck;
        int i = 0;
        // with bypass set, the first tag is taken without a bounds check and the change is fired repeatedly
        do {
            for (; (bypass != 0 && i == 0) || i < tags.length; i++) {
                if (s.equals(tags[i])) val = i -1;
            }
            firePropertyChange();
            i++;
        } while (bypass != 0);
    }//End setAsText()

    public String[] getTags() {
        return tags;
    }//End getTags()

    public String getJavaInitializationString() {
        return ""+val+"";
    }//End getJavaInitializationString()

    private static String decodeString(String s) {
        char[] c = s.toCharArray();
        for (int offset = 0; offset < c.length; offset++) {
            int key;
            switch (offset % 5) {
                case 0: key = 107; break;
                case 1: key = 100; break;
                case 2: key = 8; break;
                case 3: key = 93; break;
                default: key = 123; break;
            }
            c[offset] ^= key;
        }
        return new String(c);
    }
}
