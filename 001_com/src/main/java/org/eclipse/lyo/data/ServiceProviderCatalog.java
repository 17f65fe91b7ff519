/*
 * JAXB-bound oslc:ServiceProviderCatalog, the entry point for OSLC discovery. It holds its URI,
 * title, description and an inlined publisher, then oslc:domain references and
 * oslc:serviceProvider entries, each entry a Resource<ServiceProvider>. The lists have no setters;
 * callers add through getDomains and getServiceProviders, which create the lists on first use.
 */
package org.eclipse.lyo.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "ServiceProviderCatalog")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceProviderCatalog {
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "description")
	private String description;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "publisher")
	private Resource<Publisher> publisher;
	/**
	 * Domains are bare ResourceRef values, so each domain is written only as an rdf:resource
	 * attribute, with no inlined content.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "domain")
	private List<ResourceRef> domains;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "serviceProvider")
	private List<Resource<ServiceProvider>> serviceProviders;

	public String getAbout() { return about; }
	public void setAbout(String about) { this.about = about; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Resource<Publisher> getPublisher() { return publisher; }
	public void setPublisher(Resource<Publisher> publisher) { this.publisher = publisher; }
	public List<ResourceRef> getDomains() {
		if (domains == null) {
			domains = new ArrayList<>();
		}
		return domains;
	}
	/**
	 * After the first call, this returns the same list every time, so entries added through it are
	 * the ones written out.
	 */
	public List<Resource<ServiceProvider>> getServiceProviders() {
		if (serviceProviders == null) {
			serviceProviders = new ArrayList<>();
		}
		return serviceProviders;
	}
}
