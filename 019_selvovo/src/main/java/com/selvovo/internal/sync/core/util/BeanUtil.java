/*
 * Maps one XML element onto one JavaBean property. setProperty turns the element name into a
 * property name and finds a writable property of that name by introspection. It then converts the
 * trimmed element text to the property's type and calls the setter. Every failure becomes a
 * CoreException with an error status: an unknown or read-only property, text that does not
 * convert, an unsupported type, or a setter that throws.
 */
package com.selvovo.internal.sync.core.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Element;

/**
 * Sets JavaBean properties from configuration elements: &lt;copy-unmapped-values&gt;true&lt;/copy-unmapped-values&gt;
 * sets the property copyUnmappedValues to true.
 */
public final class BeanUtil {

	/**
	 * Sets the bean's property named by the element (its local name, with dashes read as camel case) to the element's
	 * text, converted to the property's type (text, a boolean or a number).
	 * 
	 * @throws CoreException
	 *             if the bean has no such writable property or the text does not convert
	 */
	public static void setProperty(Object bean, Element element) throws CoreException {
		// The local name is non-null only when the DOM was built namespace-aware, and it drops any
		// prefix. Otherwise the tag name is used, which keeps a prefix such as "x:".
		String elementName = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
		String propertyName = toPropertyName(elementName);
		PropertyDescriptor descriptor = findProperty(bean, propertyName);
		// A property with only a getter, such as the inherited "class" property, has no write
		// method and is rejected in the same way as an unknown name.
		if (descriptor == null || descriptor.getWriteMethod() == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.sync.core", NLS.bind(
					"Unknown property {0} of {1}", elementName, bean.getClass().getSimpleName())));
		}
		Method writeMethod = descriptor.getWriteMethod();
		// Trims surrounding whitespace, so "\n true \n" reads as "true"; an element with no text
		// yields the empty string, which only a String property accepts.
		String text = element.getTextContent() == null ? "" : element.getTextContent().trim();
		try {
			// The catch below wraps conversion errors such as NumberFormatException as well as
			// reflection failures from invoke, including InvocationTargetException when the setter
			// itself throws.
			writeMethod.invoke(bean, convert(text, descriptor.getPropertyType()));
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.sync.core", NLS.bind(
					"Cannot set property {0} of {1} to \"{2}\"", new Object[] { elementName,
							bean.getClass().getSimpleName(), text }), e));
		}
	}

	/**
	 * Drops each dash and upper-cases the character after it, so "copy-unmapped-values" gives
	 * "copyUnmappedValues". Consecutive dashes act as one, a trailing dash is simply dropped, and
	 * the first character keeps its case.
	 */
	static String toPropertyName(String elementName) {
		StringBuilder name = new StringBuilder(elementName.length());
		boolean upper = false;
		for (char c : elementName.toCharArray()) {
			if (c == '-') {
				upper = true;
			} else {
				name.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return name.toString();
	}

	private static PropertyDescriptor findProperty(Object bean, String propertyName) throws CoreException {
		try {
			// Scans every descriptor of the bean's runtime class, inherited ones included, and
			// returns the first whose name matches exactly, or null if none does.
			BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
			for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
				if (descriptor.getName().equals(propertyName)) {
					return descriptor;
				}
			}
			return null;
		} catch (IntrospectionException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.sync.core", e.getMessage(), e));
		}
	}

	/**
	 * A boolean accepts only "true" or "false" in any letter case; "yes" or "" is rejected instead
	 * of quietly becoming false as Boolean.valueOf alone would make it. Numbers go through
	 * valueOf, so "1.5" fails for an int. Any other type, such as float or an enum, is refused.
	 */
	private static Object convert(String text, Class<?> type) {
		if (type == String.class) {
			return text;
		} else if (type == boolean.class || type == Boolean.class) {
			if (!"true".equalsIgnoreCase(text) && !"false".equalsIgnoreCase(text)) {
				throw new IllegalArgumentException(text);
			}
			return Boolean.valueOf(text);
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		}
		throw new IllegalArgumentException("Unsupported property type " + type.getName());
	}

	/**
	 * The private constructor prevents instantiation, since every member is static.
	 */
	private BeanUtil() {
	}
}
