/*
 * Binds one resource shape: its rdf:about URI, title, the types it describes and its property
 * constraints, each property entry being a Resource that can reference or inline a Property.
 */
package org.eclipse.lyo.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "resourceShape")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceShape {
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "describes")
	private List<Resource<Object>> describes;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "property")
	private List<Resource<Property<? extends Object>>> properties;

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Resource<Object>> getDescribes() {
		if (describes == null) {
			describes = new ArrayList<>();
		}
		return describes;
	}

	/**
	 * Created lazily and then shared, so callers add properties through the returned list; the
	 * wildcard lets entries carry Property objects of differing value types.
	 */
	public List<Resource<Property<? extends Object>>> getProperties() {
		if (properties == null) {
			properties = new ArrayList<>();
		}
		return properties;
	}

	/**
	 * Title first, otherwise rdf:about, which may itself be null.
	 */
	public String toString() {
		if (title != null) {
			return String.valueOf(title);
		}
		return about;

	}
}
