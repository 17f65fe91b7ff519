/*
 * Loads the test steps that belong to one ALM entity and stores them, as TestStep values, in a
 * single list attribute of that entity's working copy. The static factory picks a subclass from
 * the working copy's step type, and the subclass supplies the paged URL and the target field
 * template. retrieveTestSteps queries by parent id and fetches every page. It builds each step by
 * first copying matching attributes from the working copy and then overlaying the entity's own
 * fields, matched by their API-name property. Steps whose ID is 0 are dropped before the list is
 * stored.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.testmanagement.TestManagementStandardFields;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.HpAlmPaginationStrategy;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.HpAlmField;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public abstract class HpAlmTestStepsFetcher {
    private final RestClient client;
    private final Conversions conversions;
    /**
     * Package-visible so subclasses can read it; it is both the source of the parent id and the
     * target that receives the finished step list.
     */
    final ArtifactWorkingCopy workingCopy;
    private final NewTestStepBuilderFunction testStepBuilderFunction;
    private final NewArtifactLinkFunction newArtifactLinkFunction;

    public static HpAlmTestStepsFetcher create(RestClient client, Conversions conversions,
            ArtifactWorkingCopy workingCopy, NewTestStepBuilderFunction newTestStepBuilderFunction,
            NewArtifactLinkFunction newArtifactLinkFunction) {

        // Only "design-step" selects the design-step fetcher; any other value, null included,
        // falls through to the run-step fetcher.
        String testStepType = HpAlmEntityType.getTestStepTypeForEntity(workingCopy);
        if ("design-step".equals(testStepType)) {
            return new HpAlmDesignStepsFetcher(client, conversions, workingCopy, newTestStepBuilderFunction,
                    newArtifactLinkFunction);
        }
        return new HpAlmRunStepsFetcher(client, conversions, workingCopy, newTestStepBuilderFunction,
                newArtifactLinkFunction);
    }

    public void retrieveTestSteps() {
        // For an entity whose ID is 42 the filter reads "{parent-id[=42]}".
        String query = "{parent-id[=" + workingCopy.getAttributeChecked(HpAlmArtifactHandleSchema.ENTITY_ID) + "]}";
        HpAlmPagedUrlBuilder urlBuilder = getUrlBuilder(query);

        // The same builder is passed to the pagination strategy, so later page URLs are derived
        // from this query; the result holds the entities of every page in one list.
        List<HpAlmEntity> steps = client.doGetPaged(urlBuilder.toUrl(), Entities.class,
                new HpAlmPaginationStrategy(urlBuilder), Entities::getEntities);

        // The whole attribute is replaced, and steps keep the order the server returned them in.
        // The ID filter runs after create(), so it sees the ID converted from the entity's fields.
        workingCopy.setAttribute(getTestManagementTemplate(), steps.stream().map(step -> {
            return convertFromTestStepEntity(step).create();
        }).filter(filterInvalidSteps()).collect(Collectors.toList()));
    }

    abstract HpAlmPagedUrlBuilder getUrlBuilder(String query);

    abstract FieldTemplate<List<TestStep>> getTestManagementTemplate();

    private TestStepBuilder convertFromTestStepEntity(HpAlmEntity entity) {
        TestStepBuilder stepBuilder = testStepBuilderFunction.newTestStepBuilder(workingCopy);
        // Working-copy values are copied first, so any field the entity also carries overrides the
        // copied value in convertTestStepField.
        EntityAttributeCopier.from(workingCopy).to(stepBuilder).equivalentFieldsOnly().skipMissingTargetFields().copy();
        for (HpAlmField field : entity.getFields()) {
            convertTestStepField(entity, stepBuilder, field);
        }
        return stepBuilder;
    }

    private void convertTestStepField(HpAlmEntity entity, TestStepBuilder stepBuilder, HpAlmField field) {
        // Entity fields with no schema field carrying the same API name are ignored.
        Field<?> fieldToSet = getFieldByApiName(stepBuilder.getSchema(), field.getName());
        if (fieldToSet != null) {
            String stringValue = entity.getFieldValue(field.getName());

            // A null or empty value clears the attribute, which also removes any value copied from
            // the working copy for that field.
            if (Strings.isNullOrEmpty(stringValue)) {
                stepBuilder.clearAttribute(fieldToSet);
            } else {
                convertNonEmptyTestStepField(stepBuilder, fieldToSet, Preconditions.checkNotNull(stringValue));
            }
        }
    }

    private @Nullable Field<?> getFieldByApiName(Schema schema, String fieldName) {
        return FieldIterable.from(schema)
                .filter(FieldPredicates.withPropertyValue(HpAlmConstants.FIELD_PROPERTY_API_NAME, fieldName))
                .firstField();
    }

    private void convertNonEmptyTestStepField(TestStepBuilder stepBuilder, Field<?> fieldToSet, String stringValue) {
        // Link-typed fields hold a numeric id, so the string is parsed with Long.parseLong and
        // throws NumberFormatException if it is not a number.
        if (ArtifactLink.class.equals(fieldToSet.getType())) {
            stepBuilder.setAttribute((Field<ArtifactLink>) fieldToSet,
                    newArtifactLinkFunction.newArtifactLink(stepBuilder, fieldToSet, Long.parseLong(stringValue)));
        } else {
            // Every other type goes through the generic string conversion for the builder's
            // entity.
            conversions.forEntity(stepBuilder).convert(stringValue).applyTo(fieldToSet);
        }
    }

    private Predicate<? super TestStep> filterInvalidSteps() {
        return step -> {
            // Drop steps whose ID is 0.
            return (Long) step.getAttributeChecked(TestManagementStandardFields.TEST_STEP_ID) != 0;
        };
    }

    /**
     * Package-private: instances come from create() via the subclasses.
     */
    HpAlmTestStepsFetcher(RestClient client, Conversions conversions, ArtifactWorkingCopy workingCopy,
            NewTestStepBuilderFunction newTestStepBuilderFunction, NewArtifactLinkFunction newArtifactLinkFunction) {
        this.client = client;
        this.conversions = conversions;
        this.workingCopy = workingCopy;
        this.testStepBuilderFunction = newTestStepBuilderFunction;
        this.newArtifactLinkFunction = newArtifactLinkFunction;
    }

    @FunctionalInterface
    interface NewTestStepBuilderFunction {
        TestStepBuilder newTestStepBuilder(ArtifactWorkingCopy target);
    }

    @FunctionalInterface
    interface NewArtifactLinkFunction {
        ArtifactLink newArtifactLink(MutableEntity builder, Field<?> fieldToSet, long value);
    }
}
