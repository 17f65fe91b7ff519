package com.ibm.oslc.cm.adaptor.jira.data;

import javax.xml.bind.annotation.XmlAccessType;

import org.eclipse.lyo.data.Resource;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Root element of the OSLC discovery 1.0 document. With access type NONE, JAXB binds only the
 * annotated fields below, so the getters and setters play no part in the XML mapping.
 */
@XmlRootElement(namespace = "http://open-services.net/xmlns/discovery/1.0/", name = "ServiceProvider")
@XmlAccessorType(XmlAccessType.NONE)
public class OslcV1ServiceProvider {
	/**
	 * JAXB needs this no-argument constructor to create instances when unmarshalling.
	 */
	public OslcV1ServiceProvider() {
	}

	/**
	 * Get Title element of ServiceProvider
	 * 
	 * @return value of Title element
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Assign new value to Title field of ServiceProvider
	 * 
	 * @param title value to assign to title
	 */
	public void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * Get Details element of ServiceProvider
	 * 
	 * @return value of Details element
	 */
	public Resource<Object> getDetails() {
		return details;
	}

	/**
	 * Assign new value to Details field of ServiceProvider
	 * 
	 * @param details value to assign to details
	 */
	public void setDetails(Resource<Object> details) {
		this.details = details;
	}

	/**
	 * Get Services element of ServiceProvider
	 * 
	 * @return value of Services element
	 */
	public Resource<Object> getServices() {
		return services;
	}

	/**
	 * Assign new value to Services field of ServiceProvider
	 * 
	 * @param services value to assign to services
	 */
	public void setServices(Resource<Object> services) {
		this.services = services;
	}

	/**
	 * Get consumerRegistry element of ServiceProvider
	 * 
	 * @return value of consumerRegistry element
	 */
	public Resource<Object> getConsumerRegistry() {
		return consumerRegistry;
	}

	/**
	 * Assign new value to ConsumerRegistry field of ServiceProvider
	 * 
	 * @param consumerRegistry value to assign to consumerRegistry
	 */
	public void setConsumerRegistry(Resource<Object> consumerRegistry) {
		this.consumerRegistry = consumerRegistry;
	}

	/**
	 * The title uses the Dublin Core terms namespace, not the discovery one. JAXB matches on
	 * namespace plus local name, so changing either stops this field from binding.
	 */
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace = "http://open-services.net/xmlns/discovery/1.0/", name = "details")
	private Resource<Object>details;
	@XmlElement(namespace = "http://open-services.net/xmlns/discovery/1.0/",name="services")
	private Resource<Object>services;
	/**
	 * consumerRegistry is in the jazz process namespace.
	 */
	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/process/1.0/", name = "consumerRegistry")
	private Resource<Object> consumerRegistry;
	

}
