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
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "repository" })
@XmlRootElement(name = "field-person-mapping")
public class FieldPersonMapping
    extends ModelNode
{

    // required=true only marks the element as mandatory in the schema. Plain JAXB unmarshalling
    // does not enforce it, so a document with no repository elements still loads.
    @XmlElement(required = true)
    protected List<FieldPersonMapping.Repository> repository;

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
     * Objects of the following type(s) are allowed in the list {@link FieldPersonMapping.Repository }
     * 
     * 
     */
    public List<FieldPersonMapping.Repository> getRepository() {
        // Created lazily, so the field stays null until first read, for example after
        // unmarshalling a document with no repository elements. Callers never get null; they get
        // an empty live list.
        if (repository == null) {
            repository = new ArrayList<FieldPersonMapping.Repository>();
        }
        return this.repository;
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
     *       &lt;attribute name="mapping-field-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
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
        extends ModelNode
    {

        /**
         * Both attributes are declared required, but the setters accept null. On marshalling, a
         * null attribute is left out rather than written empty.
         */
        @XmlAttribute(name = "url", required = true)
        protected String url;
        /**
         * Kept as the plain string read from the mapping-field-id attribute; nothing in this class
         * checks it.
         */
        @XmlAttribute(name = "mapping-field-id", required = true)
        protected String mappingFieldId;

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
         * Gets the value of the mappingFieldId property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getMappingFieldId() {
            return mappingFieldId;
        }

        /**
         * Sets the value of the mappingFieldId property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setMappingFieldId(String value) {
            this.mappingFieldId = value;
        }

    }

}
