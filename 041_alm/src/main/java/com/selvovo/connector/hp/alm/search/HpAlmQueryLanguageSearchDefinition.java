package com.selvovo.connector.hp.alm.search;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.search.ConditionOperator;
import com.selvovo.artifacts.search.LogicalExpressionCapabilities;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.search.DefineQueryLanguageSearchDefinitionOperation;
import com.selvovo.artifacts.spi.search.OperatorCapabilities;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.crud.HpAlmSchemaFetcher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

/**
 * Declares what a query-language search over ALM accepts: which fields, which operators per field,
 * and only AND combinations. Fields come from the ALM schema via `HpAlmSchemaFetcher`, using the
 * injected client and state provider, plus a synthetic entity-id field. All of them then pass
 * through the same chain of filters. The supported operators match those
 * `HpAlmQueryLanguageBuilder` can render, and AND-only matches its rejection of subexpressions.
 */
public class HpAlmQueryLanguageSearchDefinition extends DefineQueryLanguageSearchDefinitionOperation {

    /**
     * Long entity-id field limited to 0 to 999999999 and mapped to the ENTITY_ID template; it is
     * added after the schema fetch, so it passes through the same filters as the fetched fields.
     */
    private static final Field<Long> ENTITY_ID = Fields.newLongField().minValue(0l).maxValue(999999999l)
            .mapsTo(HpAlmFieldTemplates.ENTITY_ID).create();
    /**
     * Field identities dropped from search by `isAlmSupportedFilterField`, whatever their type.
     */
    private static final List<String> UNSUPPORTED_FILTER_FIELDS = ImmutableList.of("TC_BPTA_CHANGE_AWARENESS",
            "RQ_VC_CHECKOUT_DATE", "RQ_VC_CHECKOUT_TIME", "RQ_VC_VERSION_NUMBER", "RQ_TARGET_RCYC", "TSC_TEST_NAME",
            "CF_VIEW_ORDER", "TS_VC_DATE", "TS_VC_VERSION_NUMBER", "TS_VC_TIME", "CY_TREE_PATH", "BG_SUBJECT",
            "RN_PINNED_BASELINE", "TS_TREE_PATH");

    @Inject
    private RestClient client;
    @Inject
    private RepositoryStateProvider stateProvider;

    @Override
    protected List<Field<?>> defineSearchDefinition(ArtifactSchemaScope scope) {
        final List<Field<?>> fields = new ArrayList<>();
        fields.addAll(getSupportedSearchFields(scope));
        return fields;
    }

    @Override
    protected LogicalExpressionCapabilities defineSupportedExpressions(ArtifactSchemaScope scope) {
        return newLogicalExpressionCapabilities().supportsAnd().create();
    }

    @Override
    protected OperatorCapabilities defineSupportedOperators(ArtifactSchemaScope scope, Field<?> field) {
        // Order matters: the equals-only check runs first, so a labelled-value field never gets
        // CONTAINS; strings add CONTAINS, and every other type (for example Long or Date) gets the
        // two comparisons instead.
        if (supportsEqualsAndNotEqualsOnly(field)) {
            return OperatorCapabilities.supports(ConditionOperator.EQUALS, ConditionOperator.NOT_EQUALS);
        }
        if (String.class.equals(field.getType())) {
            return OperatorCapabilities.supports(ConditionOperator.EQUALS, ConditionOperator.NOT_EQUALS,
                    ConditionOperator.CONTAINS);
        }

        return OperatorCapabilities.supports(ConditionOperator.EQUALS, ConditionOperator.NOT_EQUALS,
                ConditionOperator.GREATER_THAN, ConditionOperator.LESS_THAN);
    }

    private boolean supportsEqualsAndNotEqualsOnly(Field<?> field) {
        final Class<?> type = field.getType();
        final Class<?> component = field.getComponentType();

        // The two named identities are limited to equality checks regardless of their declared
        // type.
        return PersonHandle.class.equals(type) || ContainerLink.class.equals(type)
                || ValueWithLabel.class.equals(type) || ValueWithLabel.class.equals(component)
                || field.getIdentity().equals("TC_PLAN_SCHEDULING_TIME") || field.getIdentity().equals("RN_EXECUTION_TIME");
    }

    private List<? extends Field<?>> getSupportedSearchFields(ArtifactSchemaScope scope) {
        // The fetched list must be mutable, because ENTITY_ID is appended to it.
        final List<Field<?>> fields = new HpAlmSchemaFetcher(client, stateProvider).fetchSchema(scope,
                HpAlmSchemaFetcher.SchemaType.QUERY_LANGUAGE_SEARCH);
        fields.add(ENTITY_ID);

        // A field survives only if it is not read-only, not required, and not already in the
        // scope's schema; the stream steps then keep only supported types and drop listed
        // identities and the sub-type field.
        return FieldIterable.from(fields).filter(FieldPredicates.not(FieldPredicates.readOnly()))
                .filter(FieldPredicates.not(FieldPredicates.required()))
                .filter(FieldPredicates.not(FieldPredicates.intersecting(scope.getSchema().getFields()))).stream()
                .filter(this::isSupportedType).filter(this::isAlmSupportedFilterField).collect(Collectors.toList());
    }

    private boolean isSupportedType(Field<?> field) {
        // Multi-valued fields whose component type is ValueWithLabel are accepted; any other type
        // outside this set, for example Boolean, is dropped.
        final Set<Class<?>> supportedQueryLanguageSearchFieldTypes = ImmutableSet.of(Date.class, String.class,
                Long.class, PersonHandle.class, ValueWithLabel.class);
        return (ValueWithLabel.class.equals(field.getComponentType()) || supportedQueryLanguageSearchFieldTypes
                .contains(field.getType()));
    }

    private boolean isAlmSupportedFilterField(Field<?> field) {
        // Sub-type is excluded because the builder already takes it from the definition's SUB_TYPE
        // attribute when it starts the query.
        return !UNSUPPORTED_FILTER_FIELDS.contains(field.getIdentity())
                && !HpAlmFieldTemplates.SUB_TYPE.equals(field.getFieldTemplate());
    }
}
