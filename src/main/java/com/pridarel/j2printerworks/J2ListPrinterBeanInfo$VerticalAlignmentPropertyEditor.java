package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2ListPrinterBeanInfo$VerticalAlignmentPropertyEditor extends PropertyEditorSupport  {
    protected int val;
    String tags[] = { decode(""), decode(""),
       decode("")};
    final private J2ListPrinterBeanInfo beanInfo;
        
    public J2ListPrinterBeanInfo$VerticalAlignmentPropertyEditor() {
        this(null);
    }

    public J2ListPrinterBeanInfo$VerticalAlignmentPropertyEditor(J2ListPrinterBeanInfo afBeanInfo) {
        beanInfo = afBeanInfo;
	val = 0;
    }

    @Override
	public void setValue(Object newValue) 
	{
	    val = ((Integer)newValue).intValue();
	    firePropertyChange();
	}

    @Override
	public Object getValue() 
	{
	    return(new Integer(val));
	}

    @Override
	public String getAsText() 
	{
	    return tags[val + 1];
	}

    @Override
	public void setAsText(String text)
	{
		// tag i stands for the alignment value i-1
		for (int i = 0; i < tags.length; i++) {
			if (text.equals(tags[i])) 
				val = i-1;  
		}
		firePropertyChange();
	}

    @Override
	public String[] getTags() 
	{
	    return tags;
	}
    
    @Override
	public String getJavaInitializationString() 
	{
	    return (""+val+"");
	}

	private static String decode(String x) {
		char[] array = x.toCharArray();
		for (int ix = 0, ixEnd = array.length; ix < ixEnd;
		     ix += 1) {
			array
			[ix] ^= (ix % 5) == 0 ? 120
			      : (ix % 5) == 1 ? 109
			      : (ix % 5) == 2 ? 29
			      : (ix % 5) == 3 ? 56
			      : 40;
		}
		return new String(array);
	}
}
