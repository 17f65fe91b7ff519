/*
 * JAXB-bound oslc:Publisher with field access, describing who serves a catalog or provider. It
 * holds an rdf:about URI, dcterms:title, oslc:label, dcterms:identifier and an oslc:icon link
 * wrapped in Resource<Object>. ServiceProvider and ServiceProviderCatalog embed it as
 * Resource<Publisher>.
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

@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "Publisher")
@XmlAccessorType(XmlAccessType.FIELD)
public class Publisher {
	/**
	 * rdf:about is written as an attribute of the Publisher element, not as a child, so it names
	 * the node itself.
	 */
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "label")
	private String label;
	/**
	 * The identifier is free text in dcterms:identifier. Nothing here checks its format or
	 * uniqueness.
	 */
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "identifier")
	private String identifier;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "icon")
	private Resource<Object> icon;

	public String getAbout() { return about; }
	public void setAbout(String about) { this.about = about; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }
	public Resource<Object> getIcon() { return icon; }
	public void setIcon(Resource<Object> icon) { this.icon = icon; }
}
