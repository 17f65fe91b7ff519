/*
 * Binds the title element, in the Dublin Core terms namespace, of a service provider; the title is
 * null when absent.
 */
package com.selvovo.connector.ibm.clearquest.model.options;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class ServiceProvider {

	@XmlElement(namespace = "http://purl.org/dc/terms/")
	@Nullable
	private String title;

	@Nullable
	String getTitle() {
		return title;
	}

}
