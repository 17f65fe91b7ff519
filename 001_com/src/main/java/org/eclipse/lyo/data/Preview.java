/*
 * JAXB-bound oslc:Preview with field access. It holds a link to the page to show, wrapped in
 * Resource<Object>, plus three sizing values.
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

@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "Preview")
@XmlAccessorType(XmlAccessType.FIELD)
public class Preview {
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "document")
	private Resource<Object> document;
	/**
	 * Sizes are kept as text, so a value such as "400px" passes through exactly as given. Nothing
	 * here parses or validates them.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "hintWidth")
	private String hintWidth;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "hintHeight")
	private String hintHeight;
	/**
	 * initialHeight is a separate element from hintHeight. Each of the three sizes is optional and
	 * omitted when null.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "initialHeight")
	private String initialHeight;

	public Resource<Object> getDocument() { return document; }
	public void setDocument(Resource<Object> document) { this.document = document; }
	public String getHintWidth() { return hintWidth; }
	public void setHintWidth(String hintWidth) { this.hintWidth = hintWidth; }
	public String getHintHeight() { return hintHeight; }
	public void setHintHeight(String hintHeight) { this.hintHeight = hintHeight; }
	public String getInitialHeight() { return initialHeight; }
	public void setInitialHeight(String initialHeight) { this.initialHeight = initialHeight; }
}
