/*
 * Describes J2PanelPrinter to JavaBeans tools: which properties it exposes, its icons, and two
 * alignment property editors. Introspection first calls getAdditionalBeanInfo and
 * getPropertyDescriptors; the descriptors then name the nested editor classes, which are loaded by
 * name through loadClass. Text literals pass through decodeString before use, and each class
 * applies its own key to them.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorSupport;
import java.beans.SimpleBeanInfo;

public class J2PanelPrinterBeanInfo extends SimpleBeanInfo {

    /**
     * Static caches, filled on first use and shared by every instance; later calls reuse them
     * instead of repeating the lookup.
     */
    static Class beanClass;
    static Class horizontalEditorClass;
    static Class verticalEditorClass;

    public BeanInfo[] getAdditionalBeanInfo () {
	try {
    	    BeanInfo[] beans = new BeanInfo[1];
    	    // Introspecting the superclass lets tools merge inherited properties with the ones
    	    // declared here.
    	    beans[0] = Introspector.getBeanInfo(
		((beanClass == null) ?
			(beanClass = J2PanelPrinter.class) :
			beanClass).getSuperclass());
    	    return beans;
	} catch(IntrospectionException ex) {
    	    // Wraps the checked IntrospectionException in an unchecked Error so the overridden
    	    // signature needs no throws clause.
    	    throw new Error(ex.toString());
	}
    }

    /**
     * Builds one bound descriptor per name, at the same index in the result, and attaches a custom
     * editor to at most two of them.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
    		String properties[] = {decodeString(""),
    		                       decodeString(""),
    		                       decodeString(""),
    		                       decodeString(""),
    		                       decodeString(""),
    		                       decodeString(""),
    		                       decodeString(""),
    		                       decodeString(""),
    		                       decodeString(""),
    		                       decodeString("")};
    		PropertyDescriptor descriptors[] =
    		    new PropertyDescriptor[properties.length];
    
    		for (int i = 0; i < properties.length; i++) {
    		    String name = properties[i];
    		    PropertyDescriptor pd = new PropertyDescriptor(name,
    		            (beanClass == null) ?
    			        (beanClass = J2PanelPrinter.class) :
    			        beanClass);
    		    // The display name is the property name with its first letter upper-cased, e.g.
    		    // "abc" becomes "Abc".
    		    pd.setDisplayName(name.substring(0, 1).toUpperCase() +
    				              name.substring(1));
    		    // Marks each property as firing PropertyChangeEvents, so tools can track edits.
    		    pd.setBound (true);

    		    // Names matching neither branch keep the default editor for their type.
    		    if (name.equals(decodeString(""))) {
    			pd.setPropertyEditorClass
    			    ((horizontalEditorClass == null) ?
    			        (horizontalEditorClass = loadClass(decodeString(""))) :
    		    horizontalEditorClass);
    		    } else if (name.equals(decodeString(""))) {
    			pd.setPropertyEditorClass
    			    ((verticalEditorClass == null) ?
    				(verticalEditorClass = loadClass(decodeString(""))) :
    				verticalEditorClass);
    			}
    			descriptors[i] = pd;
    		    }
    	
    		    return descriptors;
    		} catch (Exception e) {
    	}
    	
    	// Reached after any caught Exception; BeanInfo treats null as a request to fall back to
    	// plain introspection. A NoClassDefFoundError from loadClass is an Error, so it is not
    	// caught and propagates instead.
    	return null;
    }

    /**
     * This method returns an image object that can be used to
     * represent the bean in tool boxes, toolbars, etc.
     * <p>
     * Beans aren't required to provide icons and may return null from
     * this method.
     */

    public java.awt.Image getIcon (int iconKind) {
	// Colour and mono requests of the same size return the same resource; SimpleBeanInfo.loadImage
	// yields null if that resource is absent.
	if (iconKind == BeanInfo.ICON_COLOR_16x16 || iconKind == BeanInfo.ICON_MONO_16x16) {
	    return loadImage(decodeString(""));
	} else if (iconKind == BeanInfo.ICON_COLOR_32x32 || iconKind == BeanInfo.ICON_MONO_32x32) {
	    return loadImage(decodeString(""));
	} else
	    return null;
    }
    
    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError.
     */
    static Class loadClass (String s) {
        try {
    	    return Class.forName(s);
    	} catch (ClassNotFoundException e) {
    	    throw new NoClassDefFoundError(e.getMessage());
    	}
    }

	// XORs each character with a rotating five-value key.
	private static String decodeString(String string) {
		char[] chars = string.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length;) {
			// The subscript uses i before the increment, so index 0 uses key[0] and index 6 uses
			// key[1]; XOR-ing twice with the same key restores the input.
			chars[i] ^= key[i++ % 5];
		}
		return new String(chars);
	}

	private static final int[] key = { 63, 115, 29, 18, 101 };

	/**
	 * Three tags map to values -1, 0 and 1 by position. Instances start at 0.
	 */
	public static class HorizontalAlignmentPropertyEditor
	                    extends PropertyEditorSupport {
	protected int val;
	  	   String tags[];
	    private final J2PanelPrinterBeanInfo beanInfo;

	    public HorizontalAlignmentPropertyEditor() {
	        this(null);
	    }

	    public HorizontalAlignmentPropertyEditor (J2PanelPrinterBeanInfo beanInfo) {
	    	this.beanInfo = beanInfo;
	    	val = 0;
	    	tags = new String[]{decodeString(""),
	    	                    decodeString(""),
	    	                    decodeString("")};
	  	}
	  	/**
	  	 * The argument must be an Integer; any other type throws ClassCastException, and null
	  	 * throws NullPointerException.
	  	 */
	  	public void setValue(Object obj) {
	    	val = ((Integer)obj).intValue();
	    	firePropertyChange();
	  	}
	  	public Object getValue() {
	    	return new Integer(val);
	  	}
	    public String getAsText() {
	    	// Values are offset by one, so -1 reads tags[0] and 1 reads tags[2]; a value outside
	    	// -1 to 1 throws ArrayIndexOutOfBoundsException.
	    	return tags[val + 1];
	  	}
	  	public void setAsText(String s) {
	    	// A match at index 2 sets val to 1. If nothing matches, val is unchanged but a change
	    	// event still fires. A null argument throws NullPointerException.
	    	for (int i = 0; i < tags.length; i++)
	      		if (s.equals(tags[i]))
	        		val = i - 1;

	    	firePropertyChange();
	  	}
	  	public String[] getTags() {
	    	return tags;
	  	}
	   	public String getJavaInitializationString () {
			// Emits the bare integer, e.g. "-1", as the Java source for the value.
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

		/**
		 * The key differs from the outer class's, so the same input decodes differently here.
		 */
		private static final int[] key = { 24, 53, 35, 100, 10 };
	}

	/**
	 * Same scheme as the horizontal editor: tags at indexes 0 to 2 stand for values -1 to 1, with
	 * its own key.
	 */
	public static class VerticalAlignmentPropertyEditor
	                    extends PropertyEditorSupport {
	protected int val;
	  		String tags[];
	    private final J2PanelPrinterBeanInfo beanInfo;

	    public VerticalAlignmentPropertyEditor() {
	        this(null);
	    }

	    public VerticalAlignmentPropertyEditor (J2PanelPrinterBeanInfo beanInfo) {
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
}
