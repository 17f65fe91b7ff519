/*
 * One catalog entry. getTitle reaches through its ServiceProvider element to the title and returns
 * null when either the provider or its title is missing.
 */
package com.selvovo.connector.ibm.clearquest.model.options;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ServiceProviderCatalogEntry {

	@XmlElement(name = "ServiceProvider", namespace = "http://open-services.net/xmlns/discovery/1.0/")
	@Nullable
	private ServiceProvider serviceProvider;

	@Nullable
	public String getTitle() {
		if (serviceProvider != null) {
			return serviceProvider.getTitle();
		}
		return null;
	}

}
