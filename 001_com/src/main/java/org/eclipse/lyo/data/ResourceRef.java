/*
 * Minimal reference type with access type NONE, so only the annotated resource attribute is
 * marshalled. Member builds on this, and Dialog and ServiceProviderCatalog use it for lists of
 * bare URI references.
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
import javax.xml.bind.annotation.XmlTransient;

/**
 * A reference to a resource by its URI, written as the rdf:resource attribute.
 */
@XmlAccessorType(XmlAccessType.NONE)
public class ResourceRef {
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "resource")
	private String resource;

	/**
	 * No-argument constructor, which JAXB needs in order to create instances while reading.
	 */
	public ResourceRef() {
	}

	public ResourceRef(String resource) {
		this.resource = resource;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	/**
	 * Returns the bare URI, or null when none has been set.
	 */
	public String toString() {
		return resource;
	}
}
