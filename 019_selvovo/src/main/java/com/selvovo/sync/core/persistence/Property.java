/*
 * Binds one property element of a repository's configuration to a name and an optional value
 * through JAXB field access. PropertyName lists the names the synchronizer reads, each paired with
 * the exact spelling used in the XML.
 */
package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A named value of a repository: &lt;property name="..." value="..."/&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "property")
public class Property extends Documented {

    /**
     * The property names the synchronizer itself reads.
     */
    public enum PropertyName {
        FORCE_PROXY_STORE_UPDATE_FROM_DB("forceProxyStoreUpdateFromDb");

        private final String name;

        PropertyName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Marked required in the generated schema; value carries no such mark and stays null when its
     * attribute is absent.
     */
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
