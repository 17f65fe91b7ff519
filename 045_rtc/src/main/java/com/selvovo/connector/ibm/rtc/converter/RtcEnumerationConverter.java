/*
 * Resolves an RDF resource node that holds an enumeration value into a ValueWithLabel from the
 * field's options. How the option is found depends on the field. Multi-valued fields, RESOLUTION
 * and STATUS look the option up by the id at the end of the resource URI. Every other field
 * matches the whole URI against an option property.
 */
package com.selvovo.connector.ibm.rtc.converter;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.OslcUrl;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcValueWithLabelConverter;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import org.apache.jena.rdf.model.Resource;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts an enumeration value stored in a resource node in an RDF model.
 */
class RtcEnumerationConverter extends OslcValueWithLabelConverter {

    @Override
    protected @Nullable
    ValueWithLabel unmarshalRdfResourceWithOptions(Resource rdfResource, Field<?> field, Entity entity,
            ArtifactOptionsProvider optionsProvider) {
        // The options are fetched for this specific entity and field, so the same URI can resolve
        // differently for different fields.
        ArtifactOptions options = optionsProvider.getOptions(entity, field);
        String resourceUri = rdfResource.getURI();
        if (canGetIdFromUri(field)) {
            return getValueWithLabelFromUri(field, options, resourceUri);
        } else {
            // For fields not named by canGetIdFromUri, the full resource URI is the lookup key.
            return options.getOrCreateByProperty(
                    "com.selvovo.connector.ibm.oslc.resourceUri", resourceUri);
        }
    }

    private @Nullable
    ValueWithLabel getValueWithLabelFromUri(Field<?> field, ArtifactOptions options, String resourceUri) {
        String resourceId = OslcUtil.getResourceIdFromUri(resourceUri);
        // Fields marked with ENUMERATION_LIST compare the raw id with an option property. Others
        // URL-decode the id and use it directly as the option id.
        if (field.hasProperty(RtcFieldProperties.ENUMERATION_LIST)) {
            return options.getOrCreateByProperty("enumerationValueResourceId", resourceId);
        } else {
            return options.getOrCreateById(OslcUrl.decode(resourceId));
        }
    }

    private boolean canGetIdFromUri(Field<?> field) {
        // True for any multi-valued field, and for the single-valued RESOLUTION and STATUS fields.
        return field.isMultiValue() || (field.equals(RtcFields.RESOLUTION) || field.equals(RtcFields.STATUS));
    }
}
