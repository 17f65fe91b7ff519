package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The DocumentTypeXOG contains the xog xml definition of just one document
 * version. </p>
 * 
 * Please note that unlike most xog objects in XOG engine, the ID of a document
 * here does NOT represnts the nsql.id. This is due to the way the filesystem
 * denotes a document with object id followed by a version id. In this case,
 * Obj_xog.id actually is taken and used to denote the document ID while the
 * Obj_xog.name is used as well as the Obj_2_xog.objVersion attribute to denote
 * the version information.
 * 
 * <p>
 * Java class for DocumentTypeXOG complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DocumentTypeXOG">
 *   &lt;complexContent>
 *     &lt;extension base="{http://niku.com/xog}DocumentBaseType">
 *       &lt;sequence>
 *         &lt;element name="Version" type="{http://niku.com/xog}DocumentVersionType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="mimeType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentTypeXOG", propOrder = { "version" })
public class DocumentTypeXOG extends DocumentBaseType {

	// Holds plain DocumentVersionType entries, which lack the isLatest attribute that
	// DocumentType.Version adds. This class also has no id attribute of its own, unlike
	// DocumentType.
	@XmlElement(name = "Version", required = true)
	protected List<DocumentVersionType> version;
	// mimeType is optional. A null value is omitted, and no default is supplied.
	@XmlAttribute
	protected String mimeType;

	/**
	 * Gets the value of the version property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the version property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getVersion().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DocumentVersionType }
	 * 
	 * 
	 */
	public List<DocumentVersionType> getVersion() {
		// Lazily created. The schema requires a Version, but an empty list is accepted and writes
		// none.
		if (version == null) {
			version = new ArrayList<DocumentVersionType>();
		}
		return this.version;
	}

	/**
	 * Gets the value of the mimeType property.
	 * 
	 * possible object is {@link String }
	 * 
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * Sets the value of the mimeType property.
	 * 
	 * allowed object is {@link String }
	 * 
	 */
	public void setMimeType(String value) {
		this.mimeType = value;
	}

}
