/*
 * Binds the oslc:Compact representation for JAXB: an about URI, a Dublin Core title, an OSLC short
 * title, an icon and a small and a large preview, the last three each wrapped in a Resource. JAXB
 * binds the fields directly, and any field left null is omitted from the written XML.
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

@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "Compact")
@XmlAccessorType(XmlAccessType.FIELD)
public class Compact {
	/**
	 * Written as rdf:about on the oslc:Compact element.
	 */
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;
	/**
	 * title is in the Dublin Core namespace, while shortTitle, icon and the previews use the OSLC
	 * core namespace.
	 */
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "shortTitle")
	private String shortTitle;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "icon")
	private Resource<Object> icon;
	/**
	 * Both previews have the same Preview type; only the element name, smallPreview or
	 * largePreview, tells them apart.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "smallPreview")
	private Resource<Preview> smallPreview;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "largePreview")
	private Resource<Preview> largePreview;

	public String getAbout() { return about; }
	public void setAbout(String about) { this.about = about; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getShortTitle() { return shortTitle; }
	public void setShortTitle(String shortTitle) { this.shortTitle = shortTitle; }
	public Resource<Object> getIcon() { return icon; }
	public void setIcon(Resource<Object> icon) { this.icon = icon; }
	public Resource<Preview> getSmallPreview() { return smallPreview; }
	public void setSmallPreview(Resource<Preview> smallPreview) { this.smallPreview = smallPreview; }
	public Resource<Preview> getLargePreview() { return largePreview; }
	public void setLargePreview(Resource<Preview> largePreview) { this.largePreview = largePreview; }
}
