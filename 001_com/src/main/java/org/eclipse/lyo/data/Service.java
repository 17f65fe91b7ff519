/*
 * Binds one service entry of a service provider: its rdf:about URI, domain, a home link and four
 * lists of creation factories, query capabilities, selection dialogs and creation dialogs. Each
 * list holds Resources that either reference the target by URI or carry it inlined. Each list
 * getter creates its list on first use and returns that same list after that.
 */
package org.eclipse.lyo.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "Service")
@XmlAccessorType(XmlAccessType.FIELD)
public class Service {
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "domain")
	private Resource<Object> domain;
	/**
	 * home uses a different namespace from the other child elements, and it is the value toString
	 * prefers.
	 */
	@XmlElement(namespace = "http://jazz.net/xmlns/prod/jazz/calm/1.0/", name = "home")
	private Resource<Home> home;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "creationFactory")
	private List<Resource<CreationFactory>> creationFactories;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "queryCapability")
	private List<Resource<QueryCapability>> queryCapabilities;
	/**
	 * Selection and creation dialogs share the Dialog type and are kept apart only by element
	 * name.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "selectionDialog")
	private List<Resource<Dialog>> selectionDialogs;
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "creationDialog")
	private List<Resource<Dialog>> creationDialogs;

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public Resource<Object> getDomain() {
		return domain;
	}

	public void setDomain(Resource<Object> domain) {
		this.domain = domain;
	}

	public Resource<Home> getHome() {
		return home;
	}

	public void setHome(Resource<Home> home) {
		this.home = home;
	}

	public List<Resource<CreationFactory>> getCreationFactories() {
		if (creationFactories == null) {
			creationFactories = new ArrayList<>();
		}
		return creationFactories;
	}

	public List<Resource<QueryCapability>> getQueryCapabilities() {
		if (queryCapabilities == null) {
			queryCapabilities = new ArrayList<>();
		}
		return queryCapabilities;
	}

	public List<Resource<Dialog>> getSelectionDialogs() {
		if (selectionDialogs == null) {
			selectionDialogs = new ArrayList<>();
		}
		return selectionDialogs;
	}

	public List<Resource<Dialog>> getCreationDialogs() {
		if (creationDialogs == null) {
			creationDialogs = new ArrayList<>();
		}
		return creationDialogs;
	}

	/**
	 * Shows the home resource when present, which in turn shows its inlined content or its
	 * reference; otherwise returns rdf:about, which may be null.
	 */
	public String toString() {
		if (home != null) {
			return String.valueOf(home);
		}
		return about;
	}
}
