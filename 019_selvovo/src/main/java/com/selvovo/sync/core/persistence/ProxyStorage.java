package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB maps each field to an attribute of the proxy-storage element. Only store is marked
 * required. The optional attributes are Boolean rather than boolean so that a missing attribute
 * stays null, which callers can tell apart from an explicit false.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "proxy-storage")
public class ProxyStorage extends Documented {

    /**
     * Marked required in the schema, but this setter and the Repository helpers accept null, so a
     * new instance has no store until one is set.
     */
    @XmlAttribute(name = "store", required = true)
    protected ProxyStoreType store;
    @XmlAttribute(name = "attribute-id")
    protected String attributeId;
    @XmlAttribute(name = "sparse")
    protected Boolean sparse;
    /**
     * Null when the attribute is absent; Repository reads it back through
     * getProxyStorageForceUpdateFromDbFlag.
     */
    @XmlAttribute(name = "force-update-from-db")
    protected Boolean forceUpdateFromDb;

    /**
     * Gets the value of the store property.
     * 
     * @return possible object is {@link ProxyStoreType }
     * 
     */
    public ProxyStoreType getStore() {
        return store;
    }

    /**
     * Sets the value of the store property.
     * 
     * @param value
     *            allowed object is {@link ProxyStoreType }
     * 
     */
    public void setStore(ProxyStoreType value) {
        this.store = value;
    }

    /**
     * Gets the value of the attributeId property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAttributeId() {
        return attributeId;
    }

    /**
     * Sets the value of the attributeId property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAttributeId(String value) {
        this.attributeId = value;
    }

    /**
     * Gets the value of the sparse property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isSparse() {
        return sparse;
    }

    /**
     * Sets the value of the sparse property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setSparse(Boolean value) {
        this.sparse = value;
    }

    /**
     * Gets the value of the forceUpdateFromDb property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isForceUpdateFromDb() {
        return forceUpdateFromDb;
    }

    /**
     * Sets the value of the forceUpdateFromDb property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setForceUpdateFromDb(Boolean value) {
        this.forceUpdateFromDb = value;
    }

}
