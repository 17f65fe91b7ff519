/*
 * Lists a field's allowed options as plain strings. It fetches the allowed values for the field's
 * ObjectID in the context workspace and turns each entry's string value into a ValueWithLabel
 * whose value and label are the same text. Unlike the reference-valued variant, it does no URI
 * conversion.
 */
package com.selvovo.connector.rally.options;

import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.AllowedAttributeValue;
import com.selvovo.connector.rally.model.AllowedValuesResponse;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.List;

import javax.inject.Inject;

public class RallyListFieldOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;
    @Inject
    private ArtifactRepository repository;

    @Blocking
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        String objectId = field.getPropertyChecked("ObjectID");
        String url = RallyUrlBuilder.forAllowedValues(objectId).onWorkspace(repository, getWorkspace()).toUrl();
        AllowedValuesResponse response = client.doGet(url, AllowedValuesResponse.class);
        // An empty results list produces an empty option list, not an error.
        List<AllowedAttributeValue> results = response.getResults();

        // Nulls are filtered twice: before transform because the converter rejects null input, and
        // after it because null or empty string values come back as null. For example, values
        // "High", "" and "Low" give two options.
        return FluentIterable.from(results).filter(Predicates.<AllowedAttributeValue> notNull()).transform(new AllowedAttributeValueToValueWithLabel())
                .filter(Predicates.notNull()) // Remove any null values
                .toList();
    }

    private ValueWithLabel getWorkspace() {
        return getContext().getAttributeChecked(RallyFieldTemplates.WORKSPACE);
    }
}
