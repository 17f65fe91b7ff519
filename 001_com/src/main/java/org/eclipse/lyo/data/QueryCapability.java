/*
 * Maps one query capability element to a bean whose fields JAXB binds directly, with rdf:about as
 * an attribute and title, label and the linked resources as child elements. Each linked field is a
 * Resource that may hold either a reference or inlined content.
 */
package org.eclipse.lyo.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access binds every non-static, non-transient field, so a new field is written to XML even
 * without an annotation; the annotations here only fix element names and namespaces.
 */
@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "QueryCapability")
@XmlAccessorType(XmlAccessType.FIELD)
public class QueryCapability {
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "label")
	private String label;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "queryBase")
	private Resource<Object> queryBase;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "resourceShape")
	private Resource<Object> resourceShape;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "resourceType")
	private Resource<Object> resourceType;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "usage")
	private Resource<Object> usage;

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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Resource<Object> getQueryBase() {
		return queryBase;
	}

	public void setQueryBase(Resource<Object> queryBase) {
		this.queryBase = queryBase;
	}

	public Resource<Object> getResourceShape() {
		return resourceShape;
	}

	public void setResourceShape(Resource<Object> resourceShape) {
		this.resourceShape = resourceShape;
	}

	public Resource<Object> getResourceType() {
		return resourceType;
	}

	public void setResourceType(Resource<Object> resourceType) {
		this.resourceType = resourceType;
	}

	public Resource<Object> getUsage() {
		return usage;
	}

	public void setUsage(Resource<Object> usage) {
		this.usage = usage;
	}

	/**
	 * Prefers the title and falls back to the rdf:about URI; with neither set the result is null
	 * rather than the text "null", so callers that print it must handle that.
	 */
	@Override
	public String toString() {
		if (title != null) {
			return String.valueOf(title);
		}
		return about;
	}
}
