/*
 * JAXB-bound calm:Home entry in the jazz calm namespace. With field access it holds a
 * dcterms:title and a calm:webHome link wrapped in Resource<Object>, both read and written through
 * plain getters and setters.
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

@XmlRootElement(namespace = "http://jazz.net/xmlns/prod/jazz/calm/1.0/", name = "Home")
@XmlAccessorType(XmlAccessType.FIELD)
public class Home {
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	/**
	 * When left null, the webHome element is omitted from the marshalled output.
	 */
	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/calm/1.0/", name = "webHome")
	private Resource<Object> webHome;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public Resource<Object> getWebHome() { return webHome; }
	public void setWebHome(Resource<Object> webHome) { this.webHome = webHome; }
}
