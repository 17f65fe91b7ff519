/*
 * Binds an oslc:CreationFactory for JAXB: a Dublin Core title, an OSLC label, and the creation,
 * resource type and usage entries, each held as a Resource. JAXB binds the fields directly, and
 * null ones are left out of the XML.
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

@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "CreationFactory")
@XmlAccessorType(XmlAccessType.FIELD)
public class CreationFactory {
	/**
	 * title is in the Dublin Core namespace; all the other elements use OSLC core.
	 */
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "label")
	private String label;
	/**
	 * creation, resourceType and usage each hold a Resource<Object> rather than a plain string, so
	 * the XML form of each follows Resource's own mapping.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "creation")
	private Resource<Object> creation;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "resourceType")
	private Resource<Object> resourceType;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "usage")
	private Resource<Object> usage;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public Resource<Object> getCreation() { return creation; }
	public void setCreation(Resource<Object> creation) { this.creation = creation; }
	public Resource<Object> getResourceType() { return resourceType; }
	public void setResourceType(Resource<Object> resourceType) { this.resourceType = resourceType; }
	public Resource<Object> getUsage() { return usage; }
	public void setUsage(Resource<Object> usage) { this.usage = usage; }
}
