package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * XmlSeeAlso makes the context aware of UserResponseOptions, so a subclass instance held in a
 * field of this type is marshalled as that subtype.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserSingleResponseOptions", propOrder = { "sections", "specifiedSections" })
@XmlSeeAlso({ UserResponseOptions.class })
public class UserSingleResponseOptions extends Options {

    // Marked required, but the setter does not check it, so it must be set before the options are
    // sent.
    @XmlElement(required = true)
    protected SectionsOption sections;
    // Null omits specifiedSections. A value must be a JAXBElement of that name in
    // urn:sbmadminservices72.
    @XmlElementRef(name = "specifiedSections", namespace = "urn:sbmadminservices72", type = JAXBElement.class, required = false)
    protected JAXBElement<String> specifiedSections;

    /**
     * Gets the value of the sections property.
     * 
     * @return possible object is {@link SectionsOption }
     * 
     */
    public SectionsOption getSections() {
        return sections;
    }

    /**
     * Sets the value of the sections property.
     * 
     * @param value
     *            allowed object is {@link SectionsOption }
     * 
     */
    public void setSections(SectionsOption value) {
        this.sections = value;
    }

    /**
     * Gets the value of the specifiedSections property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    public JAXBElement<String> getSpecifiedSections() {
        return specifiedSections;
    }

    /**
     * Sets the value of the specifiedSections property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    public void setSpecifiedSections(JAXBElement<String> value) {
        this.specifiedSections = value;
    }

}
