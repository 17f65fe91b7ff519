/*
 * Supplies artifact format options for a field and keeps only those that belong to the artifact
 * format category set on the context entity. When the field carries a range URI, the parent
 * operation's listing is used. Otherwise the project's types page is fetched as RDF/XML through
 * the private API, and its ArtifactFormats list becomes options. Either list then goes through one
 * predicate. It is built from the category option, maps each option to a format value and asks the
 * category whether it contains it.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.oslc.operation.RrcListFieldOptionsOperation;
import com.selvovo.connector.ibm.rrc.RrcUriConstants;
import com.selvovo.connector.ibm.rrc.RrcUrl;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatCategoryValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcArtifactFormatField;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;
import com.selvovo.connector.ibm.rrc.models.RrcAttributeTypeQueryResult;
import com.selvovo.connector.ibm.rrc.models.RrcRdfListItem;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlResponseProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides the list of Artifact Formats as options for the Artifact Format field, filtered by the selected Artifact
 * Format Category.
 */
public class RrcArtifactFormatOptionsOperation extends RrcListFieldOptionsOperation {

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {

        List<ValueWithLabel> formatOptions = null;

        if (field.hasProperty(OslcConstants.PROPERTY_KEY_RANGE_URI)) {
            formatOptions = super.listOptions(field);
        } else {
            // the field has no range, so the options are fetched from the types page of the project
            formatOptions = getArtifactFormatOptionsWithoutRange(field);
        }
        // Filtering applies to both sources, so a format outside the selected category is dropped
        // even when the server lists it.
        return filterSupportedArtifactFormats(formatOptions);
    }

    private List<ValueWithLabel> getArtifactFormatOptionsWithoutRange(Field<?> field) {
        List<RrcRdfListItem> items = fetchOptions(field);
        List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();
        for (RrcRdfListItem item : items) {
            Map<String, String> additionalProperties = new HashMap<String, String>();
            additionalProperties.put("com.selvovo.connector.ibm.oslc.resourceUri", item.getEntryId());
            // Each item's value becomes the option id and its label the option label; the item's
            // entry id is kept as the resource URI property.
            options.add(ValueWithLabel.create(item.getValue(), item.getLabel(), additionalProperties));
        }
        return options;
    }

    private List<RrcRdfListItem> fetchOptions(Field<?> field) {
        // The field must carry a project URI property; getPropertyChecked is used because the
        // types page URL is derived from it.
        String pageUrl = RrcUrl.fetchTypesPageUrl(field.getPropertyChecked(RrcUriConstants.PROJECT_URI));
        RrcAttributeTypeQueryResult result = client.with(new RrcXmlResponseProcessor()).forPrivateApi().acceptsRdfXml()
                .doGet(getContext(), pageUrl, RrcAttributeTypeQueryResult.class).getPayload();
        // Only items in the list with this identifier are returned; other lists on the types page
        // are ignored.
        return result.getItemsById("http://www.ibm.com/xmlns/rdm/types/ArtifactFormats");
    }

    private List<ValueWithLabel> filterSupportedArtifactFormats(@Nullable List<ValueWithLabel> artifactFormats) {
        ValueWithLabel formatCategory = getContext()
                .getAttributeChecked(RrcFieldTemplates.ARTIFACT_FORMAT_CATEGORY);
        return FluentIterable.from(artifactFormats).filter(new SupportedArtifactFormatPredicate(formatCategory))
                .toList();
    }

    private static class SupportedArtifactFormatPredicate implements Predicate<ValueWithLabel> {
        private final ArtifactFormatCategoryValue category;

        SupportedArtifactFormatPredicate(ValueWithLabel formatCategoryOption) {
            // The category option is resolved to a category value once per filter, not once per
            // format.
            this.category = ArtifactFormatCategoryValue.forOption(formatCategoryOption);
        }

        @Override
        public boolean apply(@Nullable ValueWithLabel input) {
            // checkNotNull makes a null option fail at once; each format option is converted to
            // its format value before the containment check.
            ArtifactFormatValue format = RrcArtifactFormatField.getArtifactFormatValue(Preconditions.checkNotNull(input));
            return category.contains(format);
        }
    }
}
