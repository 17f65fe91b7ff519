/*
 * JAXB-bound rdf:Statement with field access. Subject, predicate and object are stored as plain
 * strings in the rdf:subject, rdf:predicate and rdf:object elements, and an optional dcterms:title
 * can label the triple.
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
 * A reified rdf:Statement: subject, predicate and object.
 */
@XmlRootElement(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "Statement")
@XmlAccessorType(XmlAccessType.FIELD)
public class Statement<T> {
	@XmlElement(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "subject")
	private String subject;
	@XmlElement(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "predicate")
	private String predicate;
	/**
	 * The object is a String even when it names a resource, so it is written as element text
	 * rather than as an rdf:resource attribute.
	 */
	@XmlElement(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "object")
	private String object;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;

	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getPredicate() { return predicate; }
	public void setPredicate(String predicate) { this.predicate = predicate; }
	public String getObject() { return object; }
	public void setObject(String object) { this.object = object; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
}
