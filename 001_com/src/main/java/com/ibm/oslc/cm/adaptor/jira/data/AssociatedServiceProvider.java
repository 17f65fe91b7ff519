/*
 * Describes an OSLC service provider that a JIRA project is linked to, as a bean whose annotated
 * getters define the core ServiceProvider resource shape. The getters carry the property URIs,
 * cardinality and read-only flags, and the setters fill the fields.
 */
package com.ibm.oslc.cm.adaptor.jira.data;

import java.net.URI;

import org.eclipse.lyo.oslc4j.core.annotation.OslcDescription;
import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcOccurs;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcReadOnly;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.annotation.OslcTitle;
import org.eclipse.lyo.oslc4j.core.annotation.OslcValueType;
import org.eclipse.lyo.oslc4j.core.model.Occurs;
import org.eclipse.lyo.oslc4j.core.model.ValueType;

@OslcNamespace("http://open-services.net/ns/core#")
@OslcResourceShape(title = "OSLC Service Provider Resource Shape", describes = "http://open-services.net/ns/core#ServiceProvider")
public class AssociatedServiceProvider {
	
	/**
	 * Each field is filled by its setter and exposed by its getter; none is set at construction,
	 * so an unset property reads as null.
	 */
	private String title;
	private URI details;
	private URI services;
	private URI consumerRegistry;
	private URI dashBoardQuery;
	private URI dashBoard;
	
	/**
	 * The value type is XMLLiteral, so the title is treated as an XML fragment rather than a plain
	 * string, and markup in it is kept.
	 */
	@OslcDescription("Title of the service provider")
	@OslcPropertyDefinition("http://purl.org/dc/terms/title")
	@OslcReadOnly
	@OslcTitle("Title")
	@OslcValueType(ValueType.XMLLiteral)
	public String getTitle() { 
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}
	
	/**
	 * Read-only like every annotated property here, so clients read the value but do not set it
	 * through the resource.
	 */
	@OslcDescription("URLs that may be used to retrieve web pages to determine additional details about the service provider")
	@OslcPropertyDefinition("http://open-services.net/ns/core#details")
	@OslcReadOnly
	@OslcTitle("Details")
	public URI getDetails() {
		return details;
	}
	
	public void setDetails(URI details){
		this.details = details;
	}
	
	/**
	 * Occurs.ExactlyOne declares that a provider has one services entry; the annotation only
	 * states this and the setter does not enforce it.
	 */
	@OslcDescription("Describes services offered by the service provider")
	@OslcName("service")
	@OslcOccurs(Occurs.ExactlyOne)
	@OslcPropertyDefinition("http://open-services.net/ns/core#service")
	@OslcTitle("Services")
	@OslcReadOnly
	public URI getServices() {
		return services;
	}
	
	public void setServices(URI services){
		this.services = services;
	}
	
	/**
	 * The property URI lies in the Jazz process namespace, not the OSLC core namespace used by the
	 * class, and ZeroOrOne allows it to be absent.
	 */
	@OslcDescription("Describes services offered by the service provider")
	@OslcName("consumerRegistry")
	@OslcOccurs(Occurs.ZeroOrOne)
	@OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/process/1.0/consumerRegistry")
	@OslcTitle("Consumer Registry")
	@OslcReadOnly
	public URI getConsumerRegistry() {
		return consumerRegistry;
	}
	
	public void setConsumerRegistry(URI consumerRegistry){
		this.consumerRegistry = consumerRegistry;
	}
	
	/**
	 * Unlike the getters above, this one carries no OSLC property annotations.
	 */
	public URI getDashBoardQuery() {
		return dashBoardQuery;
	}
	
	public void setDashBoardQuery(URI dashBoardQuery) {
		this.dashBoardQuery = dashBoardQuery;
	}
	
	/**
	 * The method name spells Dashboard with a lower-case b, unlike the field and the other
	 * accessors.
	 */
	public void setDashboard(URI dashBoard) {
		this.dashBoard = dashBoard;
	}
}
