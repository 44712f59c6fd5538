/*
 * Describes J2ListPrinter to JavaBeans introspection. It returns the superclass's BeanInfo so that
 * inherited properties stay visible. It builds a bound descriptor with a capitalized display name
 * for each name in a fixed table, attaches custom editors to two alignment properties, and returns
 * icons by size. The bean class and the two editor classes are cached in static fields on first
 * use. The nested editors map the integer alignments -1, 0 and 1 to three text tags and back.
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
 * This class provides the BeanInfo for J2ListPrinter: the property descriptors, the icons, and the additional BeanInfo of the bean's superclass.
 */

public class J2ListPrinterBeanInfo extends SimpleBeanInfo {
	/**
	 * Set on first use by getAdditionalBeanInfo or getPropertyDescriptors; either can run first
	 * because both check for null.
	 */
	static Class beanClass;
	/**
	 * Loaded by name through loadClass the first time the matching property name comes up in the
	 * descriptor loop.
	 */
	static Class horizontalEditorClass;
	static Class verticalEditorClass;
	
	/**
	* This method is used internally.  It returns the BeanInfo
	* of the bean class's superclass, so that its properties
	* and methods are inherited.
	* @return an Array of BeanInfo's describing the superclass.
	*/

	@Override
	public BeanInfo[] getAdditionalBeanInfo() {
		try {
	      	// Introspects the superclass rather than J2ListPrinter, so the superclass's
	      	// descriptors are merged in rather than built again here.
	      	BeanInfo superbi = Introspector.getBeanInfo((beanClass == null
	      			? (beanClass = J2ListPrinter.class)
	      			: beanClass).getSuperclass());
	      	BeanInfo[] bi = new BeanInfo[1];
			bi[0] = superbi;
		    return(bi);
		} catch (IntrospectionException e) {
		    // An introspection failure is rethrown as an Error, which callers need not declare or
		    // catch.
		    throw new Error(e.toString());
        }
	}

	/**
	* This method is used internally.  It creates the 
	* descriptors for each property.
	*/

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {

		try {			
			String props[] = {	
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode(""),
				decode("")
			};

			PropertyDescriptor rv[] = new PropertyDescriptor[props.length];

			for (int n = 0; n < props.length; n++) {
				String name = props[n];
				// The constructor looks for conventional getter and setter methods for the name on
				// the bean class and throws IntrospectionException if they are absent; the catch
				// below handles it.
				PropertyDescriptor descr = new PropertyDescriptor(name,
					beanClass == null
					? (beanClass = J2ListPrinter.class)
					: beanClass);
				// Uppercases only the first character; an empty name would make substring throw,
				// which also ends in the catch.
				descr.setDisplayName(name.substring(0,1).toUpperCase()+
					name.substring(1));
				// Marked bound because each J2ListPrinter setter fires a property change.
				descr.setBound(true);

				// alignment properties get their own editors
				if (name.equals(decode(""))) 
			   		descr.setPropertyEditorClass(horizontalEditorClass == null
			   				? (horizontalEditorClass = loadClass(decode("")))
			   				: horizontalEditorClass);
				else if (name.equals(decode(""))) 
			   		descr.setPropertyEditorClass(verticalEditorClass == null
			   				? (verticalEditorClass = loadClass(decode("")))
			   				: verticalEditorClass);
				rv[n] = descr;
			}
			return(rv);

		} catch (Exception e) {
			// Any failure discards every descriptor; a null return tells the Introspector to fall
			// back to its own analysis.
			return(null);
		}
	}
	
	/**
	* This method is used internally.  It creates the icon for J2ListPrinter.
	* @param iconKind the kind of icon requested.
	* @return the image for the icon, or null for an unknown kind.
	*/	
	
	@Override
	public Image getIcon(int iconKind) {
		// Mono and color requests of the same size receive the same image.
		if (iconKind == BeanInfo.ICON_COLOR_16x16 ||
		  iconKind == BeanInfo.ICON_MONO_16x16)
			return loadImage(decode(""));
		if (iconKind == BeanInfo.ICON_MONO_32x32 ||
		  iconKind == BeanInfo.ICON_COLOR_32x32)
			return loadImage(decode(""));
		// Any other icon kind has no image.
		return null;
	}

	static Class loadClass(String fqcn) {
			try {
				return Class.forName(fqcn);
			} catch (ClassNotFoundException cnfe) {
				// Rethrows as an unchecked error so the lookup can sit inside a conditional
				// expression.
				throw new NoClassDefFoundError(cnfe.getMessage());
			}
	}

	/**
	 * XORs each character with one of five keys chosen by its index modulo 5, so the length is
	 * unchanged.
	 */
	private static String decode(String x) {
		char[] array = x.toCharArray();
		for (int ix = 0, ixEnd = array.length; ix < ixEnd;
		     ix += 1) {
			array
			[ix] ^= (ix % 5) == 0 ? 38
			      : (ix % 5) == 1 ? 125
			      : (ix % 5) == 2 ? 73
			      : (ix % 5) == 3 ? 25
			      : 116;
		}
		return new String(array);
	}

	public static class HorizontalAlignmentPropertyEditor extends PropertyEditorSupport  {
	    /**
	     * Holds -1, 0 or 1; getAsText reads tags[val + 1], so -1 maps to tags[0].
	     */
	    protected int val;
	    String tags[] = { decode(""), decode(""),
	       decode("")};
	    final private J2ListPrinterBeanInfo beanInfo;
        
	    public HorizontalAlignmentPropertyEditor() {
	        this(null);
	    }

	    public HorizontalAlignmentPropertyEditor(J2ListPrinterBeanInfo beanInfo) {
	        this.beanInfo = beanInfo;
		val = 0;
	    }

	    @Override
		public void setValue(Object newValue) 
		{
		    // Expects an Integer; any other type raises ClassCastException.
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
					// The loop does not stop at a match, so the last equal tag wins; if no tag
					// matches, val is kept and a change is still fired.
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
		    // Emits the bare number as Java source, for example "1" for val 1.
		    return (""+val+"");
		}

		private static String decode(String x) {
			char[] array = x.toCharArray();
			for (int ix = 0, ixEnd = array.length; ix < ixEnd;
			     ix += 1) {
				array
				[ix] ^= (ix % 5) == 0 ? 76
				      : (ix % 5) == 1 ? 50
				      : (ix % 5) == 2 ? 27
				      : (ix % 5) == 3 ? 68
				      : 34;
			}
			return new String(array);
		}
	}

	public static class VerticalAlignmentPropertyEditor extends PropertyEditorSupport  {
	    /**
	     * Uses the same mapping as the horizontal editor, with its own tags and decode key.
	     */
	    protected int val;
	    String tags[] = { decode(""), decode(""),
	       decode("")};
	    final private J2ListPrinterBeanInfo beanInfo;
        
	    public VerticalAlignmentPropertyEditor() {
	        this(null);
	    }

	    public VerticalAlignmentPropertyEditor(J2ListPrinterBeanInfo beanInfo) {
	        this.beanInfo = beanInfo;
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
				// The tag at index i gives val i-1, so the second tag yields 0.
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
}
