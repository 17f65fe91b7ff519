package com.selvovo.sync.core.persistence;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.selvovo.sync.core.persistence package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema
 * derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this
 * class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _CasterConfigurationAny_QNAME = new QName("http://selvovo.com/xml/ns/sync/model", "any");
    private final static QName _CasterConfigurationTargetFormat_QNAME = new QName("http://selvovo.com/xml/ns/sync/model",
            "target-format");
    private final static QName _CasterConfigurationSourceFormat_QNAME = new QName("http://selvovo.com/xml/ns/sync/model",
            "source-format");
    private final static QName _CasterConfigurationMap_QNAME = new QName("http://selvovo.com/xml/ns/sync/model", "map");
    private final static QName _CasterConfigurationGroupDefaultAttributeId_QNAME = new QName(
            "http://selvovo.com/xml/ns/sync/model", "group-default-attribute-id");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.selvovo.sync.core.persistence
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AttributeMapping }
     * 
     */
    public AttributeMapping createAttributeMapping() {
        return new AttributeMapping();
    }

    /**
     * Create an instance of {@link TimeWorked }
     * 
     */
    public TimeWorked createTimeWorked() {
        return new TimeWorked();
    }

    /**
     * Create an instance of {@link AttachmentMapping }
     * 
     */
    public AttachmentMapping createAttachmentMapping() {
        return new AttachmentMapping();
    }

    /**
     * Create an instance of {@link RepositoryUrl }
     * 
     */
    public RepositoryUrl createRepositoryUrl() {
        return new RepositoryUrl();
    }

    /**
     * Create an instance of {@link Job }
     * 
     */
    public Job createJob() {
        return new Job();
    }

    /**
     * Create an instance of {@link CasterConfiguration }
     * 
     */
    public CasterConfiguration createCasterConfiguration() {
        return new CasterConfiguration();
    }

    /**
     * Create an instance of {@link CasterConfiguration.Map }
     * 
     */
    public CasterConfiguration.Map createCasterConfigurationMap() {
        // Nested content types get their own creators, named after the outer class plus the nested
        // class.
        return new CasterConfiguration.Map();
    }

    /**
     * Create an instance of {@link Documented }
     * 
     */
    public Documented createDocumented() {
        return new Documented();
    }

    /**
     * Create an instance of {@link AttributeMapping.Attribute }
     * 
     */
    public AttributeMapping.Attribute createAttributeMappingAttribute() {
        return new AttributeMapping.Attribute();
    }

    /**
     * Create an instance of {@link Scope }
     * 
     */
    public Scope createScope() {
        return new Scope();
    }

    /**
     * Create an instance of {@link Field }
     * 
     */
    public Field createField() {
        return new Field();
    }

    /**
     * Create an instance of {@link TimeWorked.Repository }
     * 
     */
    public TimeWorked.Repository createTimeWorkedRepository() {
        return new TimeWorked.Repository();
    }

    /**
     * Create an instance of {@link SyncHistoryTrimmingPolicy }
     * 
     */
    public SyncHistoryTrimmingPolicy createSyncHistoryTrimmingPolicy() {
        return new SyncHistoryTrimmingPolicy();
    }

    /**
     * Create an instance of {@link Query }
     * 
     */
    public Query createQuery() {
        return new Query();
    }

    /**
     * Create an instance of {@link AttachmentFilesizeFilter }
     * 
     */
    public AttachmentFilesizeFilter createAttachmentFilesizeFilter() {
        return new AttachmentFilesizeFilter();
    }

    /**
     * Create an instance of {@link TaskMapping }
     * 
     */
    public TaskMapping createTaskMapping() {
        return new TaskMapping();
    }

    /**
     * Create an instance of {@link Repository }
     * 
     */
    public Repository createRepository() {
        return new Repository();
    }

    /**
     * Create an instance of {@link Property }
     * 
     */
    public Property createProperty() {
        return new Property();
    }

    /**
     * Create an instance of {@link Source }
     * 
     */
    public Source createSource() {
        return new Source();
    }

    /**
     * Create an instance of {@link Task }
     * 
     */
    public Task createTask() {
        return new Task();
    }

    /**
     * Create an instance of {@link ProxyStorage }
     * 
     */
    public ProxyStorage createProxyStorage() {
        return new ProxyStorage();
    }

    /**
     * Create an instance of {@link Condition }
     * 
     */
    public Condition createCondition() {
        return new Condition();
    }

    /**
     * Create an instance of {@link Expression }
     * 
     */
    public Expression createExpression() {
        // Expression is a concrete class, so it can be instantiated. A plain Expression placed in
        // Nary's list has no element mapping there and cannot be marshalled.
        return new Expression();
    }

    /**
     * Create an instance of {@link Nary }
     * 
     */
    public Nary createNary() {
        return new Nary();
    }

    /**
     * Create an instance of {@link AttachmentMapping.Repository }
     * 
     */
    public AttachmentMapping.Repository createAttachmentMappingRepository() {
        return new AttachmentMapping.Repository();
    }

    /**
     * Create an instance of {@link AttributeHandler }
     * 
     */
    public AttributeHandler createAttributeHandler() {
        return new AttributeHandler();
    }

    /**
     * Create an instance of {@link Notification }
     * 
     */
    public Notification createNotification() {
        return new Notification();
    }

    /**
     * Create an instance of {@link Email }
     * 
     */
    public Email createEmail() {
        return new Email();
    }

    /**
     * Create an instance of {@link Caster }
     * 
     */
    public Caster createCaster() {
        return new Caster();
    }

    /**
     * Create an instance of {@link RepositoryUrl.Url }
     * 
     */
    public RepositoryUrl.Url createRepositoryUrlUrl() {
        return new RepositoryUrl.Url();
    }

    /**
     * Create an instance of {@link Job.JobParameter }
     * 
     */
    public Job.JobParameter createJobJobParameter() {
        return new Job.JobParameter();
    }

    /**
     * Create an instance of {@link CasterConfiguration.Any }
     * 
     */
    public CasterConfiguration.Any createCasterConfigurationAny() {
        // The no-argument form creates the content object. The one-argument overload below wraps
        // an existing one as an "any" element.
        return new CasterConfiguration.Any();
    }

    /**
     * Create an instance of {@link PersonMapping }
     * 
     */
    public PersonMapping createPersonMapping() {
        return new PersonMapping();
    }

    /**
     * Create an instance of {@link SyncModel }
     * 
     */
    public SyncModel createSyncModel() {
        return new SyncModel();
    }

    /**
     * Create an instance of {@link CasterConfiguration.Map.Entry }
     * 
     */
    public CasterConfiguration.Map.Entry createCasterConfigurationMapEntry() {
        return new CasterConfiguration.Map.Entry();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CasterConfiguration.Any }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://selvovo.com/xml/ns/sync/model", name = "any", scope = CasterConfiguration.class)
    public JAXBElement<CasterConfiguration.Any> createCasterConfigurationAny(final CasterConfiguration.Any value) {
        // The JAXBElement wrapper carries the element name together with its value. In mixed
        // content this is what tells the "any" element apart from the others.
        return new JAXBElement<CasterConfiguration.Any>(_CasterConfigurationAny_QNAME,
                CasterConfiguration.Any.class, CasterConfiguration.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://selvovo.com/xml/ns/sync/model", name = "target-format", scope = CasterConfiguration.class)
    public JAXBElement<String> createCasterConfigurationTargetFormat(final String value) {
        return new JAXBElement<String>(_CasterConfigurationTargetFormat_QNAME, String.class,
                CasterConfiguration.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://selvovo.com/xml/ns/sync/model", name = "source-format", scope = CasterConfiguration.class)
    public JAXBElement<String> createCasterConfigurationSourceFormat(final String value) {
        return new JAXBElement<String>(_CasterConfigurationSourceFormat_QNAME, String.class,
                CasterConfiguration.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link CasterConfiguration.Map }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://selvovo.com/xml/ns/sync/model", name = "map", scope = CasterConfiguration.class)
    public JAXBElement<CasterConfiguration.Map> createCasterConfigurationMap(final CasterConfiguration.Map value) {
        return new JAXBElement<CasterConfiguration.Map>(_CasterConfigurationMap_QNAME,
                CasterConfiguration.Map.class, CasterConfiguration.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://selvovo.com/xml/ns/sync/model", name = "group-default-attribute-id", scope = CasterConfiguration.class)
    public JAXBElement<String> createCasterConfigurationGroupDefaultAttributeId(final String value) {
        // group-default-attribute-id is wrapped the same way, with a String value scoped to
        // CasterConfiguration.
        return new JAXBElement<String>(_CasterConfigurationGroupDefaultAttributeId_QNAME, String.class,
                CasterConfiguration.class, value);
    }

}
