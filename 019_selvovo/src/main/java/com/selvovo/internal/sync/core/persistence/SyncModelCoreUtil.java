package com.selvovo.internal.sync.core.persistence;

import com.selvovo.sync.core.persistence.Documented;

import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.core.runtime.Assert;

public final class SyncModelCoreUtil {

	/**
	 * Return the name of the Documented object. Defined by the XmlRootElement annotation on the object.
	 * 
	 * @param documentedClass
	 * @return name of the object
	 */
	public static String getName(Class<? extends Documented> documentedClass) {
		// Throws IllegalArgumentException when the class lacks @XmlRootElement. Without an
		// explicit name the annotation returns "##default".
		Assert.isLegal(documentedClass.isAnnotationPresent(XmlRootElement.class));
		XmlRootElement annotation = documentedClass.getAnnotation(XmlRootElement.class);
		return annotation.name();
	}

	private SyncModelCoreUtil() {
	}
}
