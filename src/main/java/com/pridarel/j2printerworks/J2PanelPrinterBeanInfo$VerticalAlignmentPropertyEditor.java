package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2PanelPrinterBeanInfo$VerticalAlignmentPropertyEditor
                    extends PropertyEditorSupport {
protected int val;
  		String tags[];
    private final J2PanelPrinterBeanInfo beanInfo;

    public J2PanelPrinterBeanInfo$VerticalAlignmentPropertyEditor() {
        this(null);
    }

    public J2PanelPrinterBeanInfo$VerticalAlignmentPropertyEditor (J2PanelPrinterBeanInfo beanInfo) {
    	this.beanInfo = beanInfo;
    	val = 0;
    	tags = new String[]{decodeString(""),
    	                    decodeString(""),
    	                    decodeString("")};
  	}
  	public void setValue(Object obj) {
    	val = ((Integer)obj).intValue();
    	firePropertyChange();
  	}
  	public Object getValue() {
    	return new Integer(val);
  	}
  	public String getAsText() {
    	return tags[val + 1];
 	 }
  	public void setAsText(String s) {
    	for (int i = 0; i < tags.length; i++)
      		if (s.equals(tags[i]))
        		val = i - 1;

    	firePropertyChange();
  	}
  	public String[] getTags() {
    	return  tags;
  	}
  	   	public String getJavaInitializationString () {
		return "" + val + "";
	}
	// XORs each character with a rotating five-value key.
	private static String decodeString(String string) {
		char[] chars = string.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length;) {
			chars[i] ^= key[i++ % 5];
		}
		return new String(chars);
	}

	private static final int[] key = { 71, 62, 91, 39, 123 };
}
