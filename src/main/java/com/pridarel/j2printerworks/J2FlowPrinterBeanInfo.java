/*
 * Supplies JavaBeans metadata for J2FlowPrinter. The cached beanClass is set to J2FlowPrinter on
 * first use by either getAdditionalBeanInfo or getPropertyDescriptors. Inherited properties come
 * from introspecting its superclass, and the listed property is reported as bound.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2FlowPrinterBeanInfo extends SimpleBeanInfo {

	 /** The bean class. */
	 static Class beanClass;

 	/* (non-Javadoc)
 	 * @see java.beans.BeanInfo#getAdditionalBeanInfo()
 	 */
 	public BeanInfo[] getAdditionalBeanInfo() {
		 try {
			 Class superClass = (beanClass == null) ? (beanClass = J2FlowPrinter.class) : beanClass;
			 return new BeanInfo[] { Introspector.getBeanInfo(superClass.getSuperclass()) };
		 } catch (IntrospectionException ex) {
			 // Failed introspection becomes an unchecked Error, so no partial result is returned.
			 throw new Error(ex.toString());
		 } 
	 }

 	/* (non-Javadoc)
 	 * @see java.beans.BeanInfo#getPropertyDescriptors()
 	 */
 	public PropertyDescriptor[] getPropertyDescriptors() {
		 try {
			 String[] names = { xorDecode("") };
			 PropertyDescriptor[] pd = new PropertyDescriptor[names.length];

			 for (int i = 0; i < names.length; i++) {
				 String name = names[i];
				 pd[i] = new PropertyDescriptor(name, (beanClass == null) ? (beanClass = J2FlowPrinter.class) : beanClass);
				 // Capitalizes only the first character, so a name "abc" is shown as "Abc".
				 pd[i].setDisplayName(name.substring(0, 1).toUpperCase() + name.substring(1));
				 // Bound means listeners get change events; J2FlowPrinter fires one from
				 // setFlowables.
				 pd[i].setBound(true);
			 } 
			 return pd;
		 } catch (Exception ex) {
			 // Returning null tells the Introspector to fall back on automatic analysis.
			 return null;
		 } 
	 }

 	/* (non-Javadoc)
 	 * @see java.beans.BeanInfo#getIcon(int)
 	 */
 	public Image getIcon(int iconKind) {
		 // Kinds 1 and 3 are the 16x16 color and mono icons, and 2 and 4 the 32x32 ones; any other
		 // kind returns null.
		 if (iconKind == 3 || iconKind == 1)
			 return loadImage(xorDecode("")); 
		 if (iconKind == 4 || iconKind == 2)
			 return loadImage(xorDecode("")); 
		 return null;
	 }

	 /**
	  * Load class.
	  *
	  * @param className the class name
	  * @return the class
	  */
	 static Class loadClass(String className) {
		 try {
			 return Class.forName(className);
		 } catch (ClassNotFoundException ex) {
			 throw new NoClassDefFoundError(ex.getMessage());
		 } 
	 }

	 /**
	  * xorDecode implements a quick tool for hiding fixed strings.
	  *
	  * @param input the encoded input
	  * @return the decoded string
	  */
	 private static String xorDecode(String input) {
		 char[] data = input.toCharArray();
		 // Each character is XORed with the key entry at its index modulo five.
		 char[] key = {0x6d, 0x4c, 0x70, 0x52, 0x0d};
		 for (int i = 0; i < data.length; i++)
			 data[i] = (char) (data[i] ^ key[i % key.length]);
		 return new String(data);
	 }
 }
