/*
 * JAXB mapping of one widget catalog entry, serialized as "catalog-entry" in the Jazz UI
 * namespace. Because access is by field, the XML comes straight from the fields: rdf:about as an
 * attribute, Dublin Core title, type and description, and Jazz UI widgetUri, icon, preview and
 * category. Icon and preview are stored wrapped in Resource objects, while the getters and setters
 * deal in plain strings.
 */
package com.ibm.oslc.cm.adaptor.jira.widgets;

import java.net.URISyntaxException;

import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.lyo.data.Resource;

@XmlRootElement(namespace = IJazzConstants.JAZZ_UI_NAMESPACE, name = IJazzConstants.JAZZ_TERM_CATALOG_ENTRY)
@XmlAccessorType(XmlAccessType.FIELD)
public class WidgetCatalogEntry {

	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;

    @XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
    private String title;

    @XmlElement(namespace = "http://purl.org/dc/terms/", name = "type")
    private String type;

    @XmlElement(namespace = IJazzConstants.JAZZ_UI_NAMESPACE, name = IJazzConstants.JAZZ_TERM_WIDGETURI)
    private String widgetURI;

	@XmlElement(namespace = IJazzConstants.JAZZ_UI_NAMESPACE, name = IJazzConstants.JAZZ_TERM_ICON)
	private Resource<String> icon;
    
	@XmlElement(namespace = IJazzConstants.JAZZ_UI_NAMESPACE, name = IJazzConstants.JAZZ_TERM_PREVIEW)
	private Resource<String> preview;
	
    @XmlElement(namespace = IJazzConstants.JAZZ_UI_NAMESPACE, name = IJazzConstants.JAZZ_TERM_CATEGORY)
    private String category;
    
    @XmlElement(namespace = "http://purl.org/dc/terms/", name = "description")
    private String description;

	/**
	 * No-argument constructor for JAXB unmarshalling; every field starts as null.
	 */
	public WidgetCatalogEntry() {
	}

	/**
	 * Sets about to the OSLC JIRA namespace followed by widgetName, for example the namespace plus
	 * "myFiltersWidget". The type is fixed to the OpenSocial gadget type. widgetURI, icon and
	 * preview stay null until their setters are called.
	 */
	public WidgetCatalogEntry(String widgetName, String category, String title, String description) throws URISyntaxException {
		setAbout(IWidgetConstants.OSLC_JIRA_NAMESPACE + widgetName);
		setCategory(category);
		setTitle(title);
		setType(IJazzConstants.OPEN_SOCIAL_GADGET_TYPE);
		setDescription(description);
	}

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWidgetURI() {
	    return widgetURI;
	}
	
	/**
	 * Builds the URI when this is called and stores only the resulting string. UriBuilder.build
	 * throws IllegalArgumentException if the builder still holds unresolved template parameters.
	 */
	public void setWidgetURI(UriBuilder widgetURIBuilder) {
	    this.widgetURI = widgetURIBuilder.build().toString();
	}
	
    /**
     * Throws NullPointerException if setIcon has not been called, because icon is only created
     * there.
     */
    public String getIcon() {
        return icon.getResource();
    }
    
    /**
     * Each call replaces the wrapper with a new Resource holding the given value.
     */
    public void setIcon(String iconValue) {
        icon = new Resource<String>();
        icon.setResource(iconValue);
    }
	
    public String getPreview() {
        // Like getIcon, this fails with NullPointerException until setPreview has been called.
        return preview.getResource();
    }
    
    public void setPreview(String previewValue) {
        preview = new Resource<String>();
        preview.setResource(previewValue);
    }
    
	public String getCategory() {
		return category;
	}
	
	public void setCategory(String category) {
		this.category = category;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
