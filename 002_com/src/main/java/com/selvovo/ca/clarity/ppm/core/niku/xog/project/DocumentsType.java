package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DocumentsType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DocumentsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Parent" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="General" type="{http://xmlns.niku.com/xog}GeneralType" minOccurs="0"/>
 *                   &lt;element name="Folder" type="{http://xmlns.niku.com/xog}FolderTypeXOG" maxOccurs="unbounded" minOccurs="0"/>
 *                   &lt;element name="Document" type="{http://xmlns.niku.com/xog}DocumentTypeXOG" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *                 &lt;attribute name="parentObjectType" type="{http://www.niku.com/xog}ObjectType" />
 *                 &lt;attribute name="parentObjectId" type="{http://www.w3.org/2001/XMLSchema}int" />
 *                 &lt;attribute name="documentLocation" use="required" type="{http://www.niku.com/xog}DocumentLocationType" />
 *                 &lt;attribute name="hasAllParticipants" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *                 &lt;attribute name="allowNonParticipants" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *                 &lt;attribute name="versioningEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *                 &lt;attribute name="numCheckoutDays" type="{http://www.w3.org/2001/XMLSchema}int" />
 *                 &lt;attribute name="status" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="language" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="documentPath" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentsType", propOrder = { "parent" })
public class DocumentsType {

	// With FIELD access, JAXB reads and writes these fields directly and never calls the getters.
	// The defaults that some getters below supply therefore never reach marshalled XML, and a null
	// field is simply left out. Each list entry becomes one Parent element, written in list order.
	@XmlElement(name = "Parent")
	protected List<DocumentsType.Parent> parent;

	/**
	 * Gets the value of the parent property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the parent property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getParent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link DocumentsType.Parent }
	 * 
	 * 
	 */
	public List<DocumentsType.Parent> getParent() {
		// The list is created on first access, so callers never see null. The returned list is the
		// one JAXB marshals, so adding to it is how Parent entries are attached. An empty list
		// writes no Parent elements, which the schema allows because minOccurs is 0.
		if (parent == null) {
			parent = new ArrayList<DocumentsType.Parent>();
		}
		return this.parent;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element name="General" type="{http://xmlns.niku.com/xog}GeneralType" minOccurs="0"/>
	 *         &lt;element name="Folder" type="{http://xmlns.niku.com/xog}FolderTypeXOG" maxOccurs="unbounded" minOccurs="0"/>
	 *         &lt;element name="Document" type="{http://xmlns.niku.com/xog}DocumentTypeXOG" maxOccurs="unbounded" minOccurs="0"/>
	 *       &lt;/sequence>
	 *       &lt;attribute name="parentObjectType" type="{http://www.niku.com/xog}ObjectType" />
	 *       &lt;attribute name="parentObjectId" type="{http://www.w3.org/2001/XMLSchema}int" />
	 *       &lt;attribute name="documentLocation" use="required" type="{http://www.niku.com/xog}DocumentLocationType" />
	 *       &lt;attribute name="hasAllParticipants" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *       &lt;attribute name="allowNonParticipants" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *       &lt;attribute name="versioningEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
	 *       &lt;attribute name="numCheckoutDays" type="{http://www.w3.org/2001/XMLSchema}int" />
	 *       &lt;attribute name="status" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="language" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *       &lt;attribute name="documentPath" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "general", "folder", "document" })
	public static class Parent {

		// Child elements are written in propOrder sequence: General, then Folder, then Document.
		// That order holds whatever order the fields are declared in. Renaming one of these fields
		// means updating propOrder to match.
		@XmlElement(name = "General")
		protected General general;
		@XmlElement(name = "Folder")
		protected List<FolderType> folder;
		@XmlElement(name = "Document")
		protected List<DocumentTypeXOG> document;
		@XmlAttribute
		protected String parentObjectType;
		@XmlAttribute
		protected Long parentObjectId;
		// documentLocation is the only attribute flagged required. Nothing in this class gives it
		// a value, so it stays null until a caller or the unmarshaller sets it, and its getter
		// supplies no default.
		@XmlAttribute(required = true)
		protected String documentLocation;
		@XmlAttribute
		protected Boolean hasAllParticipants;
		@XmlAttribute
		protected Boolean allowNonParticipants;
		@XmlAttribute
		protected Boolean versioningEnabled;
		@XmlAttribute
		protected Integer numCheckoutDays;
		@XmlAttribute
		protected String status;
		@XmlAttribute
		protected String language;
		@XmlAttribute
		protected String documentPath;

		/**
		 * Gets the value of the general property.
		 * 
		 * @return possible object is {@link General }
		 * 
		 */
		public General getGeneral() {
			return general;
		}

		/**
		 * Sets the value of the general property.
		 * 
		 * @param value
		 *            allowed object is {@link General }
		 * 
		 */
		public void setGeneral(General value) {
			this.general = value;
		}

		/**
		 * Gets the value of the folder property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the folder property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getFolder().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link FolderType }
		 * 
		 * 
		 */
		public List<FolderType> getFolder() {
			// Same lazy rule as getParent: the list is never null, and changes to it go straight
			// into the marshalled Folder elements.
			if (folder == null) {
				folder = new ArrayList<FolderType>();
			}
			return this.folder;
		}

		/**
		 * Gets the value of the document property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the document property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getDocument().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link DocumentTypeXOG }
		 * 
		 * 
		 */
		public List<DocumentTypeXOG> getDocument() {
			// Same lazy rule as getParent: the list is never null, and changes to it go straight
			// into the marshalled Document elements.
			if (document == null) {
				document = new ArrayList<DocumentTypeXOG>();
			}
			return this.document;
		}

		/**
		 * Gets the value of the parentObjectType property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getParentObjectType() {
			return parentObjectType;
		}

		/**
		 * Sets the value of the parentObjectType property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setParentObjectType(String value) {
			this.parentObjectType = value;
		}

		/**
		 * Gets the value of the parentObjectId property.
		 * 
		 * @return possible object is {@link Long }
		 * 
		 */
		public Long getParentObjectId() {
			return parentObjectId;
		}

		/**
		 * Sets the value of the parentObjectId property.
		 * 
		 * @param value
		 *            allowed object is {@link Long }
		 * 
		 */
		public void setParentObjectId(Long value) {
			this.parentObjectId = value;
		}

		/**
		 * Gets the value of the documentLocation property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDocumentLocation() {
			return documentLocation;
		}

		/**
		 * Sets the value of the documentLocation property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDocumentLocation(String value) {
			this.documentLocation = value;
		}

		/**
		 * Gets the value of the hasAllParticipants property.
		 * 
		 * @return possible object is {@link Boolean }
		 * 
		 */
		public boolean isHasAllParticipants() {
			// Null means the attribute was absent or was cleared with a null setter call. This
			// getter reports that case as true but leaves the field null, so re-marshalling still
			// omits the attribute rather than writing true. The null check comes first, so
			// unboxing in the else branch cannot throw.
			if (hasAllParticipants == null) {
				return true;
			} else {
				return hasAllParticipants;
			}
		}

		/**
		 * Sets the value of the hasAllParticipants property.
		 * 
		 * @param value
		 *            allowed object is {@link Boolean }
		 * 
		 */
		public void setHasAllParticipants(Boolean value) {
			// Passing null does not store false; it makes isHasAllParticipants fall back to true.
			this.hasAllParticipants = value;
		}

		/**
		 * Gets the value of the allowNonParticipants property.
		 * 
		 * @return possible object is {@link Boolean }
		 * 
		 */
		public Boolean isAllowNonParticipants() {
			// Unlike isHasAllParticipants and isVersioningEnabled, this returns the boxed value
			// with no default. Callers must handle null whenever the attribute was absent.
			return allowNonParticipants;
		}

		/**
		 * Sets the value of the allowNonParticipants property.
		 * 
		 * @param value
		 *            allowed object is {@link Boolean }
		 * 
		 */
		public void setAllowNonParticipants(Boolean value) {
			this.allowNonParticipants = value;
		}

		/**
		 * Gets the value of the versioningEnabled property.
		 * 
		 * @return possible object is {@link Boolean }
		 * 
		 */
		public boolean isVersioningEnabled() {
			// An absent attribute reads as true, and the null field keeps it out of the output.
			if (versioningEnabled == null) {
				return true;
			} else {
				return versioningEnabled;
			}
		}

		/**
		 * Sets the value of the versioningEnabled property.
		 * 
		 * @param value
		 *            allowed object is {@link Boolean }
		 * 
		 */
		public void setVersioningEnabled(Boolean value) {
			this.versioningEnabled = value;
		}

		/**
		 * Gets the value of the numCheckoutDays property.
		 * 
		 * @return possible object is {@link Integer }
		 * 
		 */
		public int getNumCheckoutDays() {
			// An absent attribute reads as 1. A Parent unmarshalled without numCheckoutDays gives
			// getNumCheckoutDays() == 1, and setNumCheckoutDays(null) brings back that default.
			// The field still stays null, so the 1 is never written out.
			if (numCheckoutDays == null) {
				return 1;
			} else {
				return numCheckoutDays;
			}
		}

		/**
		 * Sets the value of the numCheckoutDays property.
		 * 
		 * @param value
		 *            allowed object is {@link Integer }
		 * 
		 */
		public void setNumCheckoutDays(Integer value) {
			this.numCheckoutDays = value;
		}

		/**
		 * Gets the value of the status property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getStatus() {
			// The default is the string "0", not a number, so comparisons against status need
			// String equality.
			if (status == null) {
				return "0";
			} else {
				return status;
			}
		}

		/**
		 * Sets the value of the status property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setStatus(String value) {
			this.status = value;
		}

		/**
		 * Gets the value of the language property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getLanguage() {
			// An absent language reads as "en", but the field stays null and nothing is written
			// for it.
			if (language == null) {
				return "en";
			} else {
				return language;
			}
		}

		/**
		 * Sets the value of the language property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setLanguage(String value) {
			this.language = value;
		}

		/**
		 * Gets the value of the documentPath property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getDocumentPath() {
			return documentPath;
		}

		/**
		 * Sets the value of the documentPath property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setDocumentPath(String value) {
			this.documentPath = value;
		}

	}

}
