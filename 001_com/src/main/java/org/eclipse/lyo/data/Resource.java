package org.eclipse.lyo.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Extends ResourceRef, so a Resource can stand for a plain reference by URI or carry inlined
 * content read from the same element.
 */
@XmlRootElement(name = "RDF", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
@XmlAccessorType(XmlAccessType.NONE)
public class Resource<T> extends ResourceRef {
	@XmlElementRef(name = "Description", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
	List<Description> descriptions;
	@XmlElementRef(name = "Statement", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
	List<Statement<T>> statements;
	// Inlined data
	@XmlAnyElement(lax = true)
	T inline;
	/**
	 * With lax = true, JAXB unmarshals child elements whose names match a known root element into
	 * that class. Any others are kept as DOM elements.
	 */
	@XmlAnyElement(lax = true)
	List<T> any;

	public Resource() {
		super();
	}

	public Resource(String resourceURI) {
		super(resourceURI);
	}

	/**
	 * Leaves the URI unset. The resource then carries only its inlined value.
	 */
	public Resource(T inlinedResource) {
		super();
		this.inline = inlinedResource;
	}

	/**
	 * A POJO mapped from the inlined rdf:Description
	 */
	public T getInline() {
		return inline;
	}

	public void setInline(T inline) {
		this.inline = inline;
	}

	/**
	 * Created on first access, so it is never null for callers.
	 */
	public List<T> getAny() {
		if (any == null) {
			any = new ArrayList<T>();
		}
		return any;
	}

	/**
	 * Non-Dublin Core RDF statements.
	 * <p>
	 * For example, if <StoreRatings type="int">0</StoreRatings> then this XML
	 * will be of the form &lt;rdf:Statement&gt; &lt;rdf:object
	 * rdf:datatype="type"&gt;Object&lt;/rdf:object&gt; &lt;rdf:predicate
	 * rdf:datatype="http://www.w3.org/2001/XMLSchema/int"&gt; name
	 * &lt;/rdf:predicate&gt; &lt;rdf:subject rdf:datatype="type"&gt;Subject
	 * &lt;/rdf:subject&gt;
	 */

	public List<Statement<T>> getStatements() {
		if (statements == null) {
			statements = new ArrayList<>();
		}
		return statements;
	}

	/**
	 * RDF descriptions. This is a pointer to a Description element.
	 * <p>
	 * For example &lt;rdf:Description rdf:about="trackbacks"/&gt;
	 * 
	 * @return List of Descriptions
	 */
	public List<Description> getDescriptions() {
		if (descriptions == null) {
			descriptions = new ArrayList<Description>();
		}
		return descriptions;
	}

	public String toString() {
		// Inlined content takes precedence over the reference's own string form.
		if (inline != null) {
			return String.valueOf(inline);
		}
		return super.toString();
	}
}
