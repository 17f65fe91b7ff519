/*
 * Root of a service provider catalog document, binding its entry elements into a list.
 */
package com.selvovo.connector.ibm.clearquest.model.options;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(namespace = "http://open-services.net/xmlns/discovery/1.0/")
public class ServiceProviderCatalog {

	@SuppressWarnings("null")
	@XmlElement(name = "entry", namespace = "http://open-services.net/xmlns/discovery/1.0/")
	@Nullable
	private List<ServiceProviderCatalogEntry> entries;

	/**
	 * Returns an empty immutable list when no entry was bound, so callers never handle null.
	 */
	public List<ServiceProviderCatalogEntry> getEntries() {
		return MoreObjects.firstNonNull(entries, ImmutableList.<ServiceProviderCatalogEntry> of());
	}
}
