/*
 * JAXB-bound oslc:Dialog with field access, so each annotated private field maps to one element:
 * dcterms:title, plus the oslc label, dialog, hintWidth, hintHeight, resourceType and usage
 * elements. The scalar values have plain getters and setters. The dialog and resourceType links
 * are held as Resource<Object>. The usages list has no setter and is filled through its getter.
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

@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "Dialog")
@XmlAccessorType(XmlAccessType.FIELD)
public class Dialog {
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "label")
	private String label;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "dialog")
	private Resource<Object> dialog;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "hintWidth")
	private String hintWidth;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "hintHeight")
	private String hintHeight;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "resourceType")
	private Resource<Object> resourceType;
	/**
	 * Each entry becomes its own oslc:usage element, carrying only an rdf:resource reference.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "usage")
	private List<ResourceRef> usages;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public Resource<Object> getDialog() { return dialog; }
	public void setDialog(Resource<Object> dialog) { this.dialog = dialog; }
	public String getHintWidth() { return hintWidth; }
	public void setHintWidth(String hintWidth) { this.hintWidth = hintWidth; }
	public String getHintHeight() { return hintHeight; }
	public void setHintHeight(String hintHeight) { this.hintHeight = hintHeight; }
	public Resource<Object> getResourceType() { return resourceType; }
	public void setResourceType(Resource<Object> resourceType) { this.resourceType = resourceType; }
	/**
	 * Creates the list on the first call and returns that same instance afterwards, so callers add
	 * usages through it. When marshalled, a null list and an empty list both write no usage
	 * element.
	 */
	public List<ResourceRef> getUsages() {
		if (usages == null) {
			usages = new ArrayList<>();
		}
		return usages;
	}
}
