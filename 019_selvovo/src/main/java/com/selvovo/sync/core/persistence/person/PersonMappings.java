package com.selvovo.sync.core.persistence.person;

import com.selvovo.sync.core.persistence.ModelNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}repository" maxOccurs="unbounded"/>
 *         &lt;element ref="{}person-mapping" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}scripted-person-mapping" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}person-script" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element ref="{}field-person-mapping" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "repository", "personMapping", "scriptedPersonMapping", "personScript",
	"fieldPersonMapping" })
@XmlRootElement(name = "person-mappings")
public class PersonMappings
	extends ModelNode {

    // Elements are marshalled in the propOrder sequence: repositories first, then person-mapping,
    // scripted-person-mapping, person-script and field-person-mapping. Reordering the fields does
    // not change the XML; editing propOrder does. required=true shapes the schema only, and plain
    // unmarshalling does not reject a document with no repository element.
    @XmlElement(required = true)
    protected List<PersonMappings.Repository> repository;
    // The four lists below are optional (minOccurs 0). An absent element leaves its field null
    // until the getter runs.
    @XmlElement(name = "person-mapping")
    protected List<PersonMappings.PersonMapping> personMapping;
    @XmlElement(name = "scripted-person-mapping")
    protected List<ScriptedPersonMapping> scriptedPersonMapping;
    @XmlElement(name = "person-script")
    protected List<PersonScript> personScript;
    // Each entry is a whole FieldPersonMapping with its own repository list, nested under the
    // field-person-mapping element name.
    @XmlElement(name = "field-person-mapping")
    protected List<FieldPersonMapping> fieldPersonMapping;

    /**
     * Gets the value of the repository property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the repository property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getRepository().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link PersonMappings.Repository }
     * 
     * 
     */
    public List<PersonMappings.Repository> getRepository() {
	// Created lazily, so callers always receive the live list, never null. Adding to the returned
	// list changes what is marshalled.
	if (repository == null) {
	    repository = new ArrayList<PersonMappings.Repository>();
	}
	return this.repository;
    }

    /**
     * Gets the value of the personMapping property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the personMapping property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPersonMapping().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link PersonMappings.PersonMapping }
     * 
     * 
     */
    public List<PersonMappings.PersonMapping> getPersonMapping() {
	// Same lazy rule: an empty or absent person-mapping section reads as an empty list.
	if (personMapping == null) {
	    personMapping = new ArrayList<PersonMappings.PersonMapping>();
	}
	return this.personMapping;
    }

    /**
     * Gets the value of the scriptedPersonMapping property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the scriptedPersonMapping property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getScriptedPersonMapping().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ScriptedPersonMapping }
     * 
     * 
     */
    public List<ScriptedPersonMapping> getScriptedPersonMapping() {
	// Same lazy rule: the first call creates the list that later calls return.
	if (scriptedPersonMapping == null) {
	    scriptedPersonMapping = new ArrayList<ScriptedPersonMapping>();
	}
	return this.scriptedPersonMapping;
    }

    /**
     * Gets the value of the personScript property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the personScript property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getPersonScript().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link PersonScript }
     * 
     * 
     */
    public List<PersonScript> getPersonScript() {
	// Same lazy rule. Items are PersonScript objects.
	if (personScript == null) {
	    personScript = new ArrayList<PersonScript>();
	}
	return this.personScript;
    }

    /**
     * Gets the value of the fieldPersonMapping property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method
     * for the fieldPersonMapping property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getFieldPersonMapping().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link FieldPersonMapping }
     * 
     * 
     */
    public List<FieldPersonMapping> getFieldPersonMapping() {
	// Same lazy rule; the returned list is live.
	if (fieldPersonMapping == null) {
	    fieldPersonMapping = new ArrayList<FieldPersonMapping>();
	}
	return this.fieldPersonMapping;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="person" maxOccurs="unbounded">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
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
    @XmlType(name = "", propOrder = { "person" })
    public static class PersonMapping
	    extends ModelNode {

	// required=true does not stop a PersonMapping from having no person entries after plain
	// unmarshalling.
	@XmlElement(required = true)
	protected List<PersonMappings.PersonMapping.Person> person;

	/**
	 * Gets the value of the person property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE>
	 * method for the person property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPerson().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link PersonMappings.PersonMapping.Person }
	 * 
	 * 
	 */
	public List<PersonMappings.PersonMapping.Person> getPerson() {
	    // Created lazily on first access, so callers can add to it without a null check.
	    if (person == null) {
		person = new ArrayList<PersonMappings.PersonMapping.Person>();
	    }
	    return this.person;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Person
		extends ModelNode {

	    /**
	     * The id is declared required, but setId accepts null, and a null id is left off when
	     * marshalling.
	     */
	    @XmlAttribute(name = "id", required = true)
	    protected String id;

	    /**
	     * Gets the value of the id property.
	     * 
	     * @return possible object is {@link String }
	     * 
	     */
	    public String getId() {
		return id;
	    }

	    /**
	     * Sets the value of the id property.
	     * 
	     * @param value
	     *            allowed object is {@link String }
	     * 
	     */
	    public void setId(String value) {
		this.id = value;
	    }

	}

    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * 
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="url" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="default-person-id" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="mapping-ignore-case" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Repository
	    extends ModelNode {

	/**
	 * Only url is required here. The other two attributes may be absent and then read as null.
	 */
	@XmlAttribute(name = "url", required = true)
	protected String url;
	@XmlAttribute(name = "default-person-id")
	protected String defaultPersonId;
	/**
	 * Uses a boxed Boolean, so "attribute absent" (null) stays distinct from false.
	 */
	@XmlAttribute(name = "mapping-ignore-case")
	protected Boolean mappingIgnoreCase;

	/**
	 * Gets the value of the url property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUrl() {
	    return url;
	}

	/**
	 * Sets the value of the url property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUrl(String value) {
	    this.url = value;
	}

	/**
	 * Gets the value of the defaultPersonId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDefaultPersonId() {
	    return defaultPersonId;
	}

	/**
	 * Sets the value of the defaultPersonId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDefaultPersonId(String value) {
	    this.defaultPersonId = value;
	}

	/**
	 * Gets the value of the mappingIgnoreCase property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isMappingIgnoreCase() {
	    // Returns null when mapping-ignore-case was not given. Unboxing straight into a boolean
	    // throws NullPointerException, so callers must handle null, e.g. Boolean.TRUE.equals(...).
	    return mappingIgnoreCase;
	}

	/**
	 * Sets the value of the mappingIgnoreCase property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setMappingIgnoreCase(Boolean value) {
	    this.mappingIgnoreCase = value;
	}

    }

}
