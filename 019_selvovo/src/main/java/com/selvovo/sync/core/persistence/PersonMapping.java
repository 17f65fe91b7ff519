package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *     &lt;extension base="{http://selvovo.com/xml/ns/sync/model}documented">
 *       &lt;attribute name="name" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *             &lt;pattern value="[-a-zA-Z_0-9]+"/>
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *       &lt;attribute name="mapping-path" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "person-mapping")
public class PersonMapping extends Documented {

    /**
     * The schema restricts name to one or more of letters, digits, '-' and '_' (for example
     * "dev-team_2"). This class does not check that pattern itself.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    /**
     * mapping-path is optional in the schema, so this is null whenever the attribute is absent.
     */
    @XmlAttribute(name = "mapping-path")
    protected String mappingPath;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setName(final String value) {
        this.name = value;
    }

    /**
     * Gets the value of the mappingPath property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMappingPath() {
        return mappingPath;
    }

    /**
     * Sets the value of the mappingPath property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setMappingPath(final String value) {
        this.mappingPath = value;
    }

}
