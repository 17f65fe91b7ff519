/*
 * JAXB-bound oslc:ServiceProvider, the node that a catalog entry points to. It holds identity
 * values (rdf:about, title, description and an inlined publisher), then repeated details, prefix
 * definitions and services, plus a jp:consumerRegistry link. Single values have getter and setter
 * pairs. The three lists have only getters, which create them on demand, so a provider is built by
 * setting the scalars and then adding to getDetails, getPrefixDefinitions and getServices.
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

@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "ServiceProvider")
@XmlAccessorType(XmlAccessType.FIELD)
public class ServiceProvider {
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "description")
	private String description;
	/**
	 * The publisher is inlined through Resource<Publisher>, the same shape that
	 * ServiceProviderCatalog uses.
	 */
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "publisher")
	private Resource<Publisher> publisher;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "details")
	private List<Resource<Object>> details;
	/**
	 * This element is in the process namespace, which NsPrefixMapper writes with the prefix jp.
	 */
	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/process/1.0/", name = "consumerRegistry")
	private Resource<Object> consumerRegistry;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "prefixDefinition")
	private List<Resource<PrefixDefinition>> prefixDefinitions;
	/**
	 * Each service becomes its own oslc:service element, in the order the services were added to
	 * the list.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "service")
	private List<Resource<Service>> services;

	public String getAbout() { return about; }
	public void setAbout(String about) { this.about = about; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Resource<Publisher> getPublisher() { return publisher; }
	public void setPublisher(Resource<Publisher> publisher) { this.publisher = publisher; }
	/**
	 * All three lists follow the same pattern. A null field becomes an empty ArrayList on the
	 * first get, and that instance is returned on every later call, so additions made through it
	 * are what gets marshalled.
	 */
	public List<Resource<Object>> getDetails() {
		if (details == null) {
			details = new ArrayList<>();
		}
		return details;
	}
	public Resource<Object> getConsumerRegistry() { return consumerRegistry; }
	public void setconsumerRegistry(Resource<Object> consumerRegistry) { this.consumerRegistry = consumerRegistry; }
	public List<Resource<PrefixDefinition>> getPrefixDefinitions() {
		if (prefixDefinitions == null) {
			prefixDefinitions = new ArrayList<>();
		}
		return prefixDefinitions;
	}
	public List<Resource<Service>> getServices() {
		if (services == null) {
			services = new ArrayList<>();
		}
		return services;
	}
}
