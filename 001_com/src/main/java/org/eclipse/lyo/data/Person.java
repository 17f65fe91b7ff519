/*
 * JAXB-bound foaf:Person with field access. The user's URI is an rdf:about attribute on the
 * element, the name goes in foaf:name and the address goes in foaf:mbox.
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

/**
 * A foaf:Person: a user's URI, name and e-mail address.
 */
@XmlRootElement(namespace = "http://xmlns.com/foaf/0.1/", name = "Person")
@XmlAccessorType(XmlAccessType.FIELD)
public class Person {
	/**
	 * An attribute rather than a child element, because the URI identifies the Person node itself.
	 */
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;
	@XmlElement(namespace = "http://xmlns.com/foaf/0.1/", name = "name")
	private String name;
	/**
	 * Held as a java.net.URI rather than a String, so a mailbox value must be a syntactically
	 * valid URI before it can be stored here. JAXB writes it out in its string form.
	 */
	@XmlElement(namespace = "http://xmlns.com/foaf/0.1/", name = "mbox")
	private java.net.URI emailAddress;

	public String getAbout() { return about; }
	public void setAbout(String about) { this.about = about; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public java.net.URI getEmailAddress() { return emailAddress; }
	public void setEmailAddress(java.net.URI emailAddress) { this.emailAddress = emailAddress; }
}
