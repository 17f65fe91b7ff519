/*
 * One Record of a namespaced XOG response; its optional error information feeds
 * XogOutputWithNamespace's success check and error details.
 */
package com.selvovo.connector.ca.ppm.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class XogOutputRecord {
	@XmlElement(name = "ErrorInformation", namespace = "http://www.niku.com/xog/Object")
	private @Nullable
	XogOutputErrorInformationWithNamespace errorInfo;

	public @Nullable
	XogOutputErrorInformationWithNamespace getErrorInfo() {
		return errorInfo;
	}

}
