/*
 * Interprets a Jena model that describes a property's allowed values, producing a descriptor for
 * the property itself and a list of selectable options. Candidates come from one of two sources:
 * subjects typed rdf:Property or, when there are none, subjects carrying an rdfs:label. Among the
 * candidates, the one with an acp accessControl statement is taken as the property descriptor and
 * the rest become options. Each call rebuilds its iterators from the model. Every chosen resource
 * must have an rdfs:label, or getRequiredProperty throws.
 */
package com.selvovo.connector.ibm.jazz.oslc.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;

import java.util.HashMap;
import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.rdf.model.StmtIterator;

/**
 * representation of allowed property ranges.
 * 
 */
public class OslcPropertyRangeInfo extends RdfModel {

    private static final String PROPERTY_URI = "http://www.w3.org/1999/02/22-rdf-syntax-ns#Property";
    private static final String LABEL_URI = "http://www.w3.org/2000/01/rdf-schema#label";

    public OslcPropertyRangeInfo(Model model) {
        super(model);
    }

    public boolean hasOptions() {
        // More than one typed property, or more than one labelled subject, counts as having
        // options. For example, a labelled property subject plus two labelled values gives a
        // description count of 3, which is true.
        return hasMultipleProperties() || hasMultipleDescriptions();
    }

    private boolean hasMultipleDescriptions() {
        // Counts distinct labelled subjects, and this count includes a typed property subject that
        // also has a label.
        return getDescriptionResources().toSet().size() > 1;
    }

    private boolean hasMultipleProperties() {
        // Counts rdf:type rdf:Property statements, which gives one per typed subject.
        return getPropertyStatements().toSet().size() > 1;
    }

    /**
     * Get the property descriptor that describes all of the options.
     */
    public ValueWithLabel getOslcPropertyDescriptor() {
        // Without options the single candidate is the descriptor; with options the accessControl
        // candidate has to be searched for.
        if (hasOptions()) {
            return getPropertyDescriptorForTypeWithOptions();
        } else {
            return getPropertyDescriptorForNoOptions();
        }
    }

    // there were no options. If there is a <rdf:Property> statement then the subject is the property. Otherwise
    // the property is indicated in the <rdf:description> object.
    private ValueWithLabel getPropertyDescriptorForNoOptions() {
        // An empty model fails here with IllegalStateException instead of calling next() on an
        // empty iterator.
        Preconditions.checkState(hasPropertyStatements() || hasDescriptionResources());
        Resource resourceProperty = getSingleResourceProperty();
        return createDescriptor(resourceProperty);
    }

    private Resource getSingleResourceProperty() {
        // rdf:Property typing takes precedence; labelled subjects are used only when no subject is
        // typed.
        if (hasPropertyStatements()) {
            return getSingleProperty();
        } else {
            return getSingleDescription();
        }
    }

    private Resource getSingleDescription() {
        ResIterator descriptionResources = getDescriptionResources();
        Resource resourceProperty = descriptionResources.next();
        // Guards that exactly one labelled subject exists; a false hasOptions already implies at
        // most one.
        Preconditions.checkState(!descriptionResources.hasNext());
        return resourceProperty;
    }

    private Resource getSingleProperty() {
        // only a single type is found. 
        StmtIterator propertyStatements = getPropertyStatements();
        Statement statement = propertyStatements.next();
        // Rejects a second typed property statement, which hasOptions being false already rules
        // out.
        Preconditions.checkState(!propertyStatements.hasNext());
        return statement.getSubject();
    }

    // there appear to be options listed. Find the matching property info if present... 
    private ValueWithLabel getPropertyDescriptorForTypeWithOptions() {
        // Uses the same source choice as getOptions. If hasOptions was true only because several
        // subjects are labelled while exactly one is typed rdf:Property, only that typed subject
        // is examined here.
        if (hasPropertyStatements()) {
            return getDescriptorForProperty();
        } else {
            return getDescriptorForDescription();
        }
    }

    private ValueWithLabel getDescriptorForDescription() {
        ResIterator descriptionResources = getDescriptionResources();
        while (descriptionResources.hasNext()) {
            Resource resourceProperty = descriptionResources.next();
            if (isOslcPropertyDescriptor(resourceProperty)) {
                return createDescriptor(resourceProperty);
            }
        }
        // Reached when no labelled subject has an accessControl statement.
        throw new IllegalStateException("No property info found.");
    }

    // find the property with acp information
    private ValueWithLabel getDescriptorForProperty() {
        StmtIterator propertyStatements = getPropertyStatements();
        while (propertyStatements.hasNext()) {
            Resource resourceProperty = propertyStatements.next().getSubject();

            if (isOslcPropertyDescriptor(resourceProperty)) {
                return createDescriptor(resourceProperty);
            }
        }
        // Reached when no rdf:Property subject has an accessControl statement.
        throw new IllegalStateException("No property info found.");

    }

    private ValueWithLabel createDescriptor(Resource resourceProperty) {
        // The label is required here, so Jena throws PropertyNotFoundException when it is missing.
        // The id comes from the resource URI through OslcUtil.getResourceIdFromUri.
        String label = resourceProperty.getRequiredProperty(rdfModel.getProperty(LABEL_URI)).getString();
        return ValueWithLabel.create(OslcUtil.getResourceIdFromUri(resourceProperty.getURI()), label);
    }

    public List<ValueWithLabel> getOptions() {
        // Options come from the same source the descriptor uses, so a typed-property model never
        // lists its labelled-only subjects as options.
        if (hasPropertyStatements()) {
            return getPropertyOptions();
        } else {
            return getDescriptionOptions();
        }
    }

    private List<ValueWithLabel> getDescriptionOptions() {
        List<ValueWithLabel> options = Lists.newArrayList();
        ResIterator descriptionResources = getDescriptionResources();
        while (descriptionResources.hasNext()) {
            Resource resourceProperty = descriptionResources.next();
            addOption(options, resourceProperty);
        }
        return options;
    }

    private List<ValueWithLabel> getPropertyOptions() {
        List<ValueWithLabel> options = Lists.newArrayList();
        StmtIterator propertyStatements = getPropertyStatements();
        while (propertyStatements.hasNext()) {
            Resource resourceProperty = propertyStatements.next().getSubject();
            addOption(options, resourceProperty);
        }
        return options;
    }

    private void addOption(List<ValueWithLabel> options, Resource resourceProperty) {
        // Skips any resource with accessControl, so the descriptor itself never appears among the
        // options.
        if (isAnOption(resourceProperty)) {
            options.add(createValueWithLabelOption(resourceProperty));
        }
    }

    private boolean hasPropertyStatements() {
        return getPropertyStatements().hasNext();
    }

    private boolean hasDescriptionResources() {
        return getDescriptionResources().hasNext();
    }

    private ValueWithLabel createValueWithLabelOption(Resource resourceProperty) {
        String uri = resourceProperty.getURI();
        String id = OslcUtil.getResourceIdFromUri(uri);
        String label = resourceProperty.getRequiredProperty(rdfModel.getProperty(LABEL_URI)).getString();
        // An expected size of 1 matches the single entry stored below.
        HashMap<String, String> optionParams = Maps.newHashMapWithExpectedSize(1);
        // Keeps the full URI in the option parameters alongside the id derived from it.
        optionParams.put("com.selvovo.connector.ibm.oslc.resourceUri", uri);

        return ValueWithLabel.create(id, label, optionParams);
    }

    private StmtIterator getPropertyStatements() {
        // The null subject acts as a wildcard, matching every subject typed rdf:Property.
        return rdfModel.listStatements(//
                null,
                rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"), //
                rdfModel.getResource(PROPERTY_URI));
    }

    private ResIterator getDescriptionResources() {
        return rdfModel.listResourcesWithProperty(rdfModel.getProperty(LABEL_URI));
    }

    private boolean isOslcPropertyDescriptor(Resource optionResource) {
        // Only the presence of the accessControl property matters, not its value.
        return rdfModel.contains(optionResource, rdfModel.getProperty("http://jazz.net/ns/acp#accessControl"));
    }

    private boolean isAnOption(Resource optionResource) {
        return !isOslcPropertyDescriptor(optionResource);
    }

}
