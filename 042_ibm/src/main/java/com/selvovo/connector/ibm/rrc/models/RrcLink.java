package com.selvovo.connector.ibm.rrc.models;

import com.google.common.base.Charsets;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.apache.jena.shared.NotFoundException;
import org.apache.jena.shared.PropertyNotFoundException;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A model of an RRC RDF link.
 */
public class RrcLink extends RdfModel {

    private static final String HAS_ATTRIBUTE_DEF_PROPERTY_URI = "http://www.ibm.com/xmlns/rdm/rdf/hasAttrDef";
    private static final String ATTRIBUTE_VALUE_PROPERTY_URI = "http://www.w3.org/1999/02/22-rdf-syntax-ns#value";
    private static final String HAS_ATTRIBUTE_VALUE_PROPERTY_URI = "http://www.ibm.com/xmlns/rdm/rdf/hasAttrVal";
    static final String LINK_RESOURCE_TYPE_URI = "http://www.ibm.com/xmlns/rdm/rdf/Link";
    private static final String PROPERTY_URI_PREDICATE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#predicate";
    private static final String PROPERTY_URI_OBJECT = "http://www.w3.org/1999/02/22-rdf-syntax-ns#object";
    private static final String PROPERTY_URI_SUBJECT = "http://www.w3.org/1999/02/22-rdf-syntax-ns#subject";

    private final static Logger LOGGER = LoggerFactory.getLogger(RrcLink.class);

    private final Resource linkResource;

    /**
     * Creates a new RRC link, based on the given data.
     * @param linkTypeUri The value of the {@code rdf:predicate} property in the link resource.
     * @param subjectUri The value of the {@code rdf:subject} property in the link resource.
     * @param objectUri The value of the {@code rdf:object} property in the link resource.
     * @return The newly created link resource.
     */
    public static RrcLink createNew(String linkTypeUri, String subjectUri, String objectUri) {
        // Builds a fresh model holding one blank-node link, so getLinkUri returns null for it. The
        // rm prefix makes the link serialize as <rm:Link>, which forceEmptyAboutAttribute depends
        // on.
        Model initialModel = ModelFactory.createDefaultModel();
        initialModel.setNsPrefix("rm", "http://www.ibm.com/xmlns/rdm/rdf/");
        Resource newResource = initialModel.createResource();
        newResource.addProperty(initialModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"),
                initialModel.getResource(LINK_RESOURCE_TYPE_URI));
        newResource.addProperty(initialModel.getProperty(PROPERTY_URI_SUBJECT),
                initialModel.getResource(subjectUri));
        newResource.addProperty(initialModel.getProperty(PROPERTY_URI_OBJECT),
                initialModel.getResource(objectUri));
        newResource.addProperty(initialModel.getProperty(PROPERTY_URI_PREDICATE),
                initialModel.getResource(linkTypeUri));

        return new RrcLink(initialModel);
    }

    /**
     * Creates a new RRC link model based on the given RDF model.
     * @param rdfModel The RDF model for the new RRC link.
     *        Must contain exactly one resource statement (triple) with the property {@code rdf:type} and value {@code http://www.ibm.com/xmlns/rdm/rdf/Link}.
     */
    @SuppressWarnings("null")
    public RrcLink(Model rdfModel) {
        super(rdfModel);
        // Throws NotFoundException when the model holds no link or more than one.
        this.linkResource = getSingleLinkChecked();
    }

    /**
     * Each of these getters needs the matching rdf statement with a resource as object, and throws
     * when it is missing.
     */
    public String getSubjectUri() {
        return rdfModel.getProperty(linkResource, rdfModel.getProperty(PROPERTY_URI_SUBJECT)).getResource().getURI();
    }

    public String getObjectUri() {
        return rdfModel.getProperty(linkResource, rdfModel.getProperty(PROPERTY_URI_OBJECT)).getResource().getURI();
    }

    public String getLinkUri() {
        return linkResource.getURI();
    }

    public String getLinkTypeUri() {
        return rdfModel.getProperty(linkResource, rdfModel.getProperty(PROPERTY_URI_PREDICATE)).getResource()
                .getURI();
    }

    /**
     * Returns null instead of throwing when the link has no title. The exception is logged at
     * debug level only.
     */
    @Nullable
    public String getLabel() {
        try {
            return getTitle(linkResource);
        } catch (PropertyNotFoundException e) {
            LOGGER.debug(MessageFormat.format("Title property not found for linked resource {0}",
                    linkResource.getURI()), e);
            return null;
        }
    }

    /**
     * A null label leaves the model unchanged. Each call adds statements without removing earlier
     * ones, so calling twice leaves two titles.
     */
    public void setLabel(String titleAttributeTypeUri, @Nullable String label) {
        // Set a null label ==> do nothing
        if (label != null) {
            Literal labelLiteral = ResourceFactory.createPlainLiteral(label);

            Property hasAttrDefProperty = rdfModel.getProperty(HAS_ATTRIBUTE_DEF_PROPERTY_URI);
            Property hasAttrValProperty = rdfModel.getProperty(HAS_ATTRIBUTE_VALUE_PROPERTY_URI);
            Property valueProperty = rdfModel.getProperty(ATTRIBUTE_VALUE_PROPERTY_URI);
            // A blank node that ties the attribute definition to the label literal.
            Resource titleAttribute = rdfModel.createResource();
            titleAttribute.addProperty(hasAttrDefProperty, rdfModel.getResource(titleAttributeTypeUri));
            titleAttribute.addProperty(valueProperty, labelLiteral);
            // Store the title both as an rm:hasAttrVal attribute value and as the title property
            linkResource.addProperty(hasAttrValProperty, titleAttribute);
            linkResource.addProperty(getTitleProperty(), labelLiteral);
        }

    }

    /**
     * Throws PropertyNotFoundException when dcterms:created is absent. The lexical form is parsed
     * as an XML Schema dateTime.
     */
    public Date getCreated() {
        Literal literal = linkResource.getRequiredProperty(rdfModel.getProperty("http://purl.org/dc/terms/created"))
                .getLiteral();
        return DatatypeConverter.parseDateTime(literal.getLexicalForm()).getTime();
    }

    private Resource getSingleLinkChecked() {
        // Only resources typed rm:Link count; other resources in the model are ignored.
        List<Resource> links = rdfModel.listSubjectsWithProperty(
                rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"),
                rdfModel.getResource(LINK_RESOURCE_TYPE_URI)).toList();
        if (links.isEmpty()) {
            throw new NotFoundException("No link found in rdfModel.");
        }
        if (links.size() > 1) {
            throw new NotFoundException("Expected only one link in rdfModel.");
        }
        return links.get(0);
    }

    @NonNull
    @Override
    public byte[] toXmlBytes() {
        // Adds an empty rdf:about attribute to the serialized <rm:Link> element
        return forceEmptyAboutAttribute(super.toXmlBytes());
    }

    /**
     * A plain text replacement on the UTF-8 output that changes every exact "<rm:Link>" tag. It
     * depends on the rm prefix and on the element having no other attributes.
     */
    private byte[] forceEmptyAboutAttribute(byte[] xmlBytes) {
        return new String(xmlBytes, Charsets.UTF_8).replace("<rm:Link>", "<rm:Link rdf:about=\"\">")
                .getBytes(Charsets.UTF_8);
    }

    @Override
    public String toString() {
        // Calls all the getters, so it throws when subject, object or predicate is missing.
        return "RrcLink [source: " + getSubjectUri() + ", target: " + getObjectUri()
                + ", uri: " + getLinkUri()
                + ", linkType: " + getLinkTypeUri() + "]";
    }
}
