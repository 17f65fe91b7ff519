/*
 * Base operation that turns a Rally allowed-values endpoint into field options. listOptions builds
 * a URL with getUrlBuilder, fetches every page and flattens them, then drops empty entries and
 * duplicates. Subclasses change only the URL, taking the workspace and project from the options
 * context. Static helpers store and read an ObjectID property on fields; the binder checks that
 * property and the default URL uses it.
 */
package com.selvovo.connector.rally.options;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.convert.fields.RallyFieldProperties;
import com.selvovo.connector.rally.model.AllowedAttributeValue;
import com.selvovo.connector.rally.model.AllowedValuesResponse;
import com.selvovo.connector.rally.model.RallyMigratableSearchFieldResolver;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.rest.RallyResponseUtil;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class RallyListOptionsOperation extends ListFieldOptionsOperation {
    /**
     * Field property written at schema-build time through setObjectId; its presence is what makes
     * a field eligible for the generic operation.
     */
    private static final FieldPropertyKey<String> FIELD_PROPERTY_OBJECTID = FieldPropertyKey.stringProperty("ObjectID");
    @Inject
    private RestClient client;
    @Inject
    private ArtifactRepository repository;
    @Inject
    private RallyMigratableSearchFieldResolver migratableFieldValueResolver;

    /**
     * Final, so subclasses cannot skip the filtering and de-duplication; they customize the
     * request by overriding getUrlBuilder.
     */
    @Blocking
    @Override
    protected final List<ValueWithLabel> listOptions(Field<?> field) {
        RallyUrlBuilder urlBuilder = getUrlBuilder(field);
        List<AllowedAttributeValue> results = listAllowedAttributeValues(urlBuilder);
        return convertAllowedAttributeValues(results, field);
    }

    /**
     * An entry is kept when either its string value or its reference object name is non-empty.
     * Custom fields convert each entry with toValueWithLabelReplaceIdWithLabel, and others go
     * through ValueWithLabels.fromObjects. Both paths drop later duplicates by equals while
     * keeping first-seen order, and an empty input gives an empty list.
     */
    protected List<ValueWithLabel> convertAllowedAttributeValues(List<AllowedAttributeValue> results, Field<?> field) {
        List<? extends AllowedAttributeValue> valuesToConvert = results.stream()//
                .filter(this::isNonEmpty)//
                .collect(Collectors.toList());
        if (isCustom(field)) {
            return createValuesWithLabelsReplaceIdsWithLabels(valuesToConvert);
        } else {
            return ValueWithLabels.fromObjects(valuesToConvert)//
                    .stream()//
                    .distinct()//
                    .collect(Collectors.toList());
        }
    }

    /**
     * Checks that the property is present first, so a field without the custom flag counts as not
     * custom.
     */
    private boolean isCustom(Field<?> field) {
        return field.hasProperty(RallyFieldProperties.FIELD_PROPERTY_IS_CUSTOM) && //
                field.getPropertyChecked(RallyFieldProperties.FIELD_PROPERTY_IS_CUSTOM);
    }

    /**
     * Default URL: the allowed values for the field's ObjectID within the context's workspace.
     */
    protected RallyUrlBuilder getUrlBuilder(Field<?> field) {
        return RallyUrlBuilder.forAllowedValues(getObjectId(field)).onWorkspace(repository, getWorkspace());
    }

    /**
     * The pagination strategy is built from the same builder as the first URL, and
     * RallyResponseUtil.getAllResults merges the results of all pages into one list.
     */
    protected List<AllowedAttributeValue> listAllowedAttributeValues(RallyUrlBuilder urlBuilder) {
        List<AllowedValuesResponse> responses = client.doGetPaged(urlBuilder.toUrl(), AllowedValuesResponse.class,
                new RallyPaginationStrategy(urlBuilder));
        return RallyResponseUtil.getAllResults(responses);
    }

    private List<ValueWithLabel> createValuesWithLabelsReplaceIdsWithLabels(//
            List<? extends AllowedAttributeValue> valuesToConvert) {
        return valuesToConvert.stream()
                .map(value -> value.toValueWithLabelReplaceIdWithLabel())
                .distinct()
                .collect(Collectors.toList());
    }

    private boolean isNonEmpty(AllowedAttributeValue r) {
        return !Strings.isNullOrEmpty(r.getStringValue()) || !Strings.isNullOrEmpty(r.getReferenceObjectName());
    }

    /**
     * Reads the workspace straight from the context attribute, while getProject goes through the
     * migratable resolver.
     */
    protected ValueWithLabel getWorkspace() {
        return getContext().getAttributeChecked(RallyFieldTemplates.WORKSPACE);
    }

    protected ValueWithLabel getProject() {
        return migratableFieldValueResolver.getProject(getContext());
    }

    /**
     * Returns OptionsOrdering.none(), unlike the label ordering used by the project and type
     * operations.
     */
    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

    public static void setObjectId(FieldBuilder<?, ?> builder, String objectId) {
        builder.property(FIELD_PROPERTY_OBJECTID, objectId);
    }

    public static boolean hasObjectId(Field<?> field) {
        return field.hasProperty(FIELD_PROPERTY_OBJECTID);
    }

    public static String getObjectId(Field<?> field) {
        return field.getPropertyChecked(FIELD_PROPERTY_OBJECTID);
    }
}
