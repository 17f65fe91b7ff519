package com.selvovo.sync.core.persistence;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order of the child elements on output. Every element field must be listed
 * here, or JAXB rejects the mapping; attribute fields need not be listed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "property", "scope", "source", "proxyStorage", "condition", "nary" })
@XmlRootElement(name = "repository")
public class Repository extends Documented {

    // Stays null until getProperty() creates it, so a repository without properties writes no
    // property elements.
    protected List<Property> property;
    protected Scope scope;
    protected Source source;
    @XmlElement(name = "proxy-storage")
    protected ProxyStorage proxyStorage;
    protected Condition condition;
    protected Nary nary;
    @XmlAttribute
    protected String url;
    @XmlAttribute(required = true)
    protected String id;
    @XmlAttribute(name = "auto-comment-user")
    protected String autoCommentUser;
    @XmlAttribute(name = "comment-content-type")
    protected String commentContentType;
    @XmlAttribute(name = "proxy-creation-trigger")
    protected ProxyCreationTriggerType proxyCreationTrigger;
    @XmlAttribute(name = "hide-query-progress")
    protected Boolean hideQueryProgress;
    @XmlAttribute(name = "query-interval-minutes")
    protected BigDecimal queryIntervalMinutes;
    @XmlAttribute(name = "query-schedule")
    protected String querySchedule;
    @XmlAttribute(name = "sync-incoming-comments")
    protected Boolean syncIncomingComments;
    @XmlAttribute(name = "write-policy")
    protected WritePolicyType writePolicy;
    @XmlAttribute(name = "connector-kind")
    protected String connectorKind;

    /**
     * Gets the value of the scope property.
     * 
     * @return possible object is {@link Scope }
     * 
     */
    public Scope getScope() {
        return scope;
    }

    // Creates and attaches an empty Scope on first use. From then on a scope element is written
    // even if no field is ever set.
    public Scope getOrCreateScope() {
        if (scope == null) {
            scope = new Scope();
        }
        return scope;
    }

    /**
     * Sets the value of the scope property.
     * 
     * @param value
     *            allowed object is {@link Scope }
     * 
     */
    public void setScope(Scope value) {
        this.scope = value;
    }

    /**
     * Gets the value of the source property.
     * 
     * @return possible object is {@link Source }
     * 
     */
    public Source getSource() {

        return source;
    }

    // Same lazy creation as getOrCreateScope. Callers that only read should use getSource, which
    // may return null.
    public Source getOrCreateSource() {
        if (source == null) {
            source = new Source();
        }
        return source;
    }

    /**
     * Sets the value of the source property.
     * 
     * @param value
     *            allowed object is {@link Source }
     * 
     */
    public void setSource(Source value) {
        this.source = value;
    }

    /**
     * Gets the value of the proxyStorage property.
     * 
     * @return possible object is {@link ProxyStorage }
     * 
     */
    public ProxyStorage getProxyStorage() {
        return proxyStorage;
    }

    /**
     * Sets the value of the proxyStorage property.
     * 
     * @param value
     *            allowed object is {@link ProxyStorage }
     * 
     */
    public void setProxyStorage(ProxyStorage value) {
        this.proxyStorage = value;
    }

    /**
     * Gets the value of the property property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to
     * the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for
     * the property property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Property }
     * 
     * 
     */
    public List<Property> getProperty() {
        if (property == null) {
            property = new ArrayList<Property>();
        }
        return this.property;
    }

    /**
     * Gets the value of the condition property.
     * 
     * @return possible object is {@link Condition }
     * 
     */
    public Condition getCondition() {
        return condition;
    }

    /**
     * Sets the value of the condition property.
     * 
     * @param value
     *            allowed object is {@link Condition }
     * 
     */
    public void setCondition(Condition value) {
        this.condition = value;
    }

    /**
     * Gets the value of the nary property.
     * 
     * @return possible object is {@link Nary }
     * 
     */
    public Nary getNary() {
        return nary;
    }

    /**
     * Sets the value of the nary property.
     * 
     * @param value
     *            allowed object is {@link Nary }
     * 
     */
    public void setNary(Nary value) {
        this.nary = value;
    }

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

    /**
     * Gets the value of the autoCommentUser property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getAutoCommentUser() {
        return autoCommentUser;
    }

    /**
     * Sets the value of the autoCommentUser property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setAutoCommentUser(String value) {
        this.autoCommentUser = value;
    }

    /**
     * Gets the value of the commentContentType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getCommentContentType() {
        return commentContentType;
    }

    /**
     * Sets the value of the commentContentType property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setCommentContentType(String value) {
        this.commentContentType = value;
    }

    /**
     * Gets the value of the proxyCreationTrigger property.
     * 
     * @return possible object is {@link ProxyCreationTriggerType }
     * 
     */
    public ProxyCreationTriggerType getProxyCreationTrigger() {
        return proxyCreationTrigger;
    }

    /**
     * Sets the value of the proxyCreationTrigger property.
     * 
     * @param value
     *            allowed object is {@link ProxyCreationTriggerType }
     * 
     */
    public void setProxyCreationTrigger(ProxyCreationTriggerType value) {
        this.proxyCreationTrigger = value;
    }

    /**
     * Gets the value of the hideQueryProgress property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isHideQueryProgress() {
        return hideQueryProgress;
    }

    /**
     * Sets the value of the hideQueryProgress property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setHideQueryProgress(Boolean value) {
        this.hideQueryProgress = value;
    }

    /**
     * Gets the value of the queryIntervalMinutes property.
     * 
     * @return possible object is {@link BigDecimal }
     * 
     */
    public BigDecimal getQueryIntervalMinutes() {
        return queryIntervalMinutes;
    }

    /**
     * Sets the value of the queryIntervalMinutes property.
     * 
     * @param value
     *            allowed object is {@link BigDecimal }
     * 
     */
    public void setQueryIntervalMinutes(BigDecimal value) {
        this.queryIntervalMinutes = value;
    }

    /**
     * Gets the value of the syncIncomingComments property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isSyncIncomingComments() {
        return syncIncomingComments;
    }

    /**
     * Gets the value of the querySchedule property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getQuerySchedule() {
        return querySchedule;
    }

    /**
     * Sets the value of the querySchedule property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setQuerySchedule(String value) {
        this.querySchedule = value;
    }

    /**
     * Sets the value of the syncIncomingComments property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setSyncIncomingComments(Boolean value) {
        this.syncIncomingComments = value;
    }

    /**
     * Gets the value of the writePolicy property.
     * 
     * @return possible object is {@link WritePolicyType }
     * 
     */
    public WritePolicyType getWritePolicy() {
        return writePolicy;
    }

    /**
     * Sets the value of the writePolicy property.
     * 
     * @param value
     *            allowed object is {@link WritePolicyType }
     * 
     */
    public void setWritePolicy(WritePolicyType value) {
        this.writePolicy = value;
    }

    /**
     * Gets the connector kind
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getConnectorKind() {
        return connectorKind;
    }

    /**
     * Sets the connector kind
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setConnectorKind(String value) {
        connectorKind = value;
    }

    // Returns a live Guava filtered view, not a copy. Clearing it removes the matching entries
    // from the backing list. Throws NullPointerException if any stored property has a null name.
    public Collection<Property> getPropertyCollection(final String propertyName) {
        return Collections2.filter(getProperty(), new Predicate<Property>() {
            @Override
            public boolean apply(Property property) {
                return property.getName().equals(propertyName);
            }
        });
    }

    // Returns the first property with that name, or null if there is none. Unlike
    // getPropertyCollection, it tolerates stored properties with a null name, but propertyName
    // itself must not be null.
    public Property getProperty(final String propertyName) {
        return Iterables.find(getProperty(), new Predicate<Property>() {
            @Override
            public boolean apply(Property property) {
                return propertyName.equals(property.getName());
            }
        }, null);
    }

    // One match is updated in place and keeps its position. With no match, or with duplicates, all
    // matches are dropped and a single new property is appended at the end. For example, two
    // "project" entries become one "project" entry holding the new value.
    public void setProperty(String propertyName, String propertyValue) {
        Collection<Property> projectsProperty = getPropertyCollection(propertyName);
        if (projectsProperty.size() == 1) {
            projectsProperty.iterator().next().setValue(propertyValue);
        } else {
            if (!projectsProperty.isEmpty()) {
                // Clearing the filtered view deletes the duplicates from the backing list, so only
                // the entry appended below remains.
                projectsProperty.clear();
            }
            Property prop = new Property();
            prop.setName(propertyName);
            prop.setValue(propertyValue);
            getProperty().add(prop);
        }
    }

    // Removes every property with that name. Does nothing when none exists.
    public void removeProperty(String propertyName) {
        getPropertyCollection(propertyName).clear();
    }

    // Returns null both when the property is missing and when its value is null.
    public String getPropertyValue(String propertyName) {
        Property prop = getProperty(propertyName);
        return prop == null ? null : prop.getValue();
    }

    // False whenever no source exists; otherwise delegates to the source.
    public boolean isQueryBased() {
        Source source = getSource();
        if (source == null) {
            return false;
        }

        if (source.isQueryBased()) {
            return true;
        }

        // by default return false
        return false;
    }

    // Reads the field directly; behaves the same as going through getSource().
    public boolean hasQueries() {
        if (source == null) {
            return false;
        }
        if (source.hasQueries()) {
            return true;
        }
        return false;
    }

    public boolean hasTask() {
        if (source == null) {
            return false;
        }
        if (source.hasTask()) {
            return true;
        }
        return false;
    }

    public boolean isTaskBased() {
        Source source = getSource();
        if (source == null) {
            return false;
        }

        // by default return false
        if (source.isTaskBased()) {
            return true;
        }

        return false;
    }

    // Creates the proxy storage on demand. The attribute id, sparse and force-update setters below
    // do the same, so any of them causes a proxy-storage element to be written, even before a
    // store type is set.
    public void setProxyStorageStoreType(ProxyStoreType storeType) {
        if (this.proxyStorage == null) {
            this.proxyStorage = new ProxyStorage();
        }
        this.proxyStorage.setStore(storeType);
    }

    // Null both when there is no proxy storage and when its store is unset.
    public ProxyStoreType getProxyStorageStoreType() {
        return this.proxyStorage != null ? this.proxyStorage.getStore() : null;
    }

    /**
     * A convenience method that is true if the proxy store type requires a proxy storage attribute id. Currently only
     * the ATTRIBUTE store type does.
     */
    public boolean storeTypeRequiresProxyStorageAttributeId() {
        // A missing proxy storage or an unset store counts as not requiring an id.
        ProxyStoreType proxyStoreType = getProxyStorageStoreType();
        if (proxyStoreType != null && proxyStoreType.equals(ProxyStoreType.ATTRIBUTE)) {
            return true;
        }
        return false;
    }

    /**
     * A convenience method that is true if the proxy store type allows the proxy storage attribute to be marked as
     * sparse. Currently only the ATTRIBUTE store type does.
     */
    public boolean storeTypeAllowsProxyStorageAttributeSparseFlag() {
        ProxyStoreType proxyStoreType = getProxyStorageStoreType();
        if (proxyStoreType != null && proxyStoreType.equals(ProxyStoreType.ATTRIBUTE)) {
            return true;
        }
        return false;
    }

    /**
     * Sets the proxy storage attribute id, creating the proxy storage if needed.
     */
    public void setProxyStorageAttributeId(String id) {
        if (this.proxyStorage == null) {
            this.proxyStorage = new ProxyStorage();
        }
        this.proxyStorage.setAttributeId(id);
    }

    /**
     * Gets the proxy storage attribute id, or null if there is no proxy storage.
     */
    public String getProxyStorageAttributeId() {
        return this.proxyStorage != null ? this.proxyStorage.getAttributeId() : null;
    }

    /**
     * Clears the proxy storage attribute id together with its sparse flag.
     */
    public void clearProxyStorageAttributeId() {
        // Sparse is cleared together with the id because it describes that attribute. The store
        // and the force-update flag are left unchanged, and the proxy-storage element itself is
        // kept.
        if (this.proxyStorage != null) {
            this.proxyStorage.setAttributeId(null);
            this.proxyStorage.setSparse(null);
        }
    }

    /**
     * Gets the flag describing the proxy storage attribute as sparse, or null if there is no proxy storage.
     */
    public Boolean getProxyStorageAttributeSparseFlag() {
        return this.proxyStorage != null ? this.proxyStorage.isSparse() : null;
    }

    /**
     * Sets the sparse flag of the proxy storage attribute, creating the proxy storage if needed.
     */
    public void setProxyStorageAttributeSparseFlag(Boolean sparse) {
        if (this.proxyStorage == null) {
            this.proxyStorage = new ProxyStorage();
        }
        this.proxyStorage.setSparse(sparse);
    }

    /**
     * Clears the sparse flag of the proxy storage attribute.
     */
    public void clearProxyStorageAttributeSparse() {
        // Does nothing without proxy storage, and never creates one.
        if (this.proxyStorage != null) {
            this.proxyStorage.setSparse(null);
        }
    }

    /**
     * Gets the flag to force update from DB all items in the repository, or null if there is no proxy storage.
     */
    public Boolean getProxyStorageForceUpdateFromDbFlag() {
        return this.proxyStorage != null ? this.proxyStorage.isForceUpdateFromDb() : null;
    }

    /**
     * Sets the force-update-from-db flag of the proxy storage, creating the proxy storage if needed.
     */
    public void setProxyStorageForceUpdateFromDbFlag(Boolean forceUpdate) {
        if (this.proxyStorage == null) {
            this.proxyStorage = new ProxyStorage();
        }
        this.proxyStorage.setForceUpdateFromDb(forceUpdate);
    }

}
