/*
 * Writes a TestStepsDelta for one parent entity back to ALM as bulk REST calls. It deletes removed
 * steps first, then posts new steps, then sends one PUT that carries changed steps together with
 * renumbered unchanged steps. The factory picks a design-step or run-step subclass, which supplies
 * the entity type and the API names of the id and order fields. Each step's position is its
 * 1-based index in the final list, computed once before any call. An
 * HpAlmBulkOperationSucceededException from the delete or the PUT is treated as success.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.TestStepsDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.testmanagement.TestManagementStandardFields;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.connector.hp.alm.HpAlmBulkOperationSucceededException;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.HpAlmParentNotFoundException;
import com.selvovo.connector.hp.alm.convert.HpAlmConversionSupport;
import com.selvovo.connector.hp.alm.model.Entities;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.HpAlmField;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public abstract class HpAlmTestStepsWriter {
    private final HpAlmEntityBuilder builder;
    private final RestClient client;
    /**
     * String form of the parent's ENTITY_ID; it is written into the parent field of every created
     * step.
     */
    private final String parentId;

    public static HpAlmTestStepsWriter create(HpAlmEntityBuilder builder, RestClient client,
            ArtifactHandle parentHandle) {
        // As in the fetcher, only "design-step" selects the design-step writer; anything else gets
        // the run-step writer.
        String testStepType = HpAlmEntityType.getTestStepTypeForEntity(parentHandle);
        if ("design-step".equals(testStepType)) {
            return new HpAlmDesignStepsWriter(builder, client, parentHandle);
        }
        return new HpAlmRunStepsWriter(builder, client, parentHandle);
    }

    HpAlmTestStepsWriter(HpAlmEntityBuilder builder, RestClient client, ArtifactHandle parentHandle) {
        this.builder = builder;
        this.client = client;
        // The parent's ENTITY_ID must hold a Long, or reading it throws ClassCastException.
        this.parentId = parentHandle.getAttributeChecked(HpAlmFieldTemplates.ENTITY_ID).toString();
    }

    public void updateTestSteps(TestStepsDelta stepsDelta) {
        // Positions come from the complete new list before anything is deleted, so removed steps
        // never shift the numbering. For a new list [A, B, C] the map holds A=1, B=2, C=3.
        Map<TestStep, Long> stepToPositionMap = getStepPositions(stepsDelta.getAllNewValues());
        deleteSteps(stepsDelta.getRemovedValues());
        createSteps(stepsDelta.getNewValues(), stepToPositionMap);
        updateAndReorderSteps(stepsDelta, stepToPositionMap);
    }

    Map<TestStep, Long> getStepPositions(List<TestStep> allNewValues) {
        // Keys are compared by identity, so later get() calls find a position only for the very
        // instances in getAllNewValues; an equal but distinct object returns null.
        Map<TestStep, Long> stepToPositionMap = new IdentityHashMap<>();
        for (int i = 0; i < allNewValues.size(); i++) {
            stepToPositionMap.put(allNewValues.get(i), i + 1L);
        }
        return stepToPositionMap;
    }

    void deleteSteps(List<TestStep> removedValues) {
        if (!removedValues.isEmpty()) {
            // Removed steps 5 and 9 produce ids "5,9", and all of them are deleted in one request.
            String ids = removedValues.stream()
                    .map(testStep -> String.valueOf(testStep.getAttributeChecked(TestManagementStandardFields.TEST_STEP_ID)))
                    .collect(Collectors.joining(","));
            try {
                client.createDelete("/rest/domains/{#domain}/projects/{#project}/{endpoint}?ids-to-delete={ids}",
                        getApiEndpoint(), ids).execute(Void.class);
            } catch (HpAlmBulkOperationSucceededException e) {
                // If we got this exception, then the delete succeeded.
                return;
            }
        }
    }

    void createSteps(List<TestStep> newSteps, Map<TestStep, Long> stepToPositionMap) {
        if (!newSteps.isEmpty()) {
            try {
                client.createPost("/rest/domains/{#domain}/projects/{#project}/{endpoint}", getApiEndpoint())
                        .httpHeader("Content-Type", "application/xml;type=collection")
                        .execute(Entities.class, convertNewSteps(newSteps, stepToPositionMap));
            } catch (HpAlmParentNotFoundException ex) {
                // A missing parent is reported to the caller as ArtifactNotFoundException.
                throw new ArtifactNotFoundException("Failed to create design steps.", ex);
            }
        }
    }

    private Entities convertNewSteps(List<TestStep> newSteps, Map<TestStep, Long> stepToPositionMap) {
        Entities entities = new Entities();
        // The parent field is built once from the first step's schema and reused for every
        // payload. newSteps is non-empty here because createSteps checks that first.
        HpAlmField parent = getParentForPayload(newSteps.get(0));
        for (TestStep newStep : newSteps) {
            HpAlmEntity payload = buildTestStep(newStep);
            payload.addFieldValue(parent);
            payload.addFieldValue(getStepPositionForPayload(newStep, stepToPositionMap.get(newStep)));
            entities.addEntityValue(payload);
        }
        return entities;
    }

    private HpAlmField getParentForPayload(TestStep input) {
        Field<ArtifactLink> parent = input.getSchema().getFieldChecked(ArtifactFields.PARENT_ARTIFACT);
        // The value is always this writer's parentId, not any parent link held by the step.
        return HpAlmConversionSupport.createHpAlmField(parent, parentId);
    }

    void updateAndReorderSteps(TestStepsDelta stepsDelta, Map<TestStep, Long> stepToPositionMap) {
        Entities entities = new Entities();
        // Changed and reordered entities go into one collection so a single PUT covers both.
        buildEntitiesToUpdateAndReorder(stepsDelta, stepToPositionMap).stream().forEach((e) -> entities.addEntityValue(e));
        buildEntitiesToReorder(stepsDelta, stepToPositionMap).stream().forEach((e) -> entities.addEntityValue(e));
        // When nothing changed and nothing needs reordering, no request is sent.
        if (entities.getTotalResults() > 0) {
            try {
                client.createPut("/rest/domains/{#domain}/projects/{#project}/{endpoint}", getApiEndpoint())
                    .httpHeader("Content-Type", "application/xml;type=collection")
                    .execute(Entities.class, entities);
            } catch (HpAlmBulkOperationSucceededException e) {
                // If we got this exception, then the update succeeded.
                return;
            }
        }

    }

    private List<HpAlmEntity> buildEntitiesToUpdateAndReorder(TestStepsDelta stepsDelta,
            Map<TestStep, Long> stepToPositionMap) {
        Map<Long, TestStep> idToOriginalStepMap = buildIdToStepMap(stepsDelta.getAllOldValues());
        return stepsDelta.getChangedValues().stream().map(step -> {
            return buildEntityToUpdate(step, idToOriginalStepMap, stepToPositionMap);
        }).collect(Collectors.toList());
    }

    private Map<Long, TestStep> buildIdToStepMap(List<TestStep> steps) {
        // Collectors.toMap throws IllegalStateException if two old steps share an ID.
        return steps.stream().collect(
                Collectors.toMap(step -> (Long) step.getAttributeChecked(TestManagementStandardFields.TEST_STEP_ID),
                        Function.identity()));
    }

    private HpAlmEntity buildEntityToUpdate(TestStep changedStep, Map<Long, TestStep> idToOriginalStepMap,
            Map<TestStep, Long> stepToPositionMap) {
        Long id = (Long) changedStep.getAttributeChecked(TestManagementStandardFields.TEST_STEP_ID);
        // Throws NoSuchElementException when a changed step's ID has no counterpart among the old
        // values.
        TestStep originalStep = findMatchingStep(idToOriginalStepMap, id);

        HpAlmEntity originalEntity = buildTestStep(originalStep);
        HpAlmEntity newEntity = buildTestStep(changedStep);
        HpAlmEntity entityDelta = computeEntityDelta(changedStep, originalEntity, newEntity);
        // The position is always appended, so a changed step is renumbered in the same request.
        entityDelta.addFieldValue(getStepPositionForPayload(changedStep, stepToPositionMap.get(changedStep)));
        return entityDelta;
    }

    private List<HpAlmEntity> buildEntitiesToReorder(TestStepsDelta stepsDelta, Map<TestStep, Long> stepToPositionMap) {
        Set<TestStep> unchangedStepsToReorder = getUnchangedStepsToReorder(stepsDelta, stepToPositionMap);
        return unchangedStepsToReorder.stream().map((step) -> {
            return buildEntityToReorder(step, stepToPositionMap);
        }).collect(Collectors.toList());
    }

    private Set<TestStep> getUnchangedStepsToReorder(TestStepsDelta stepsDelta,
            Map<TestStep, Long> stepToPositionMap) {
        // Every step in the new list, minus changed and new ones, remains. Each of these is
        // re-sent with its position even if that position did not change. Unlike the identity map,
        // removeAll here relies on the steps' equals and hashCode.
        Set<TestStep> unchangedStepsToReorder = new HashSet<TestStep>(stepToPositionMap.keySet());
        unchangedStepsToReorder.removeAll(stepsDelta.getChangedValues());
        unchangedStepsToReorder.removeAll(stepsDelta.getNewValues());
        return unchangedStepsToReorder;
    }

    private HpAlmEntity buildEntityToReorder(TestStep step, Map<TestStep, Long> stepToPositionMap) {
        HpAlmEntity originalEntity = buildTestStep(step);
        Optional<HpAlmField> idField = originalEntity.getFields().stream().filter((field) -> isIdField(field, step))
                .findFirst();
        HpAlmEntity entity = new HpAlmEntity(getTestStepType());
        if (idField.isPresent()) {
            entity.addFieldValue(idField.get());
            entity.addFieldValue(getStepPositionForPayload(step, stepToPositionMap.get(step)));
            return entity;
        }

        // Reached only when the built entity carries no id field, because the PUT could not
        // address it.
        throw new NoSuchElementException(MessageFormat.format("No id found for entity {0}", originalEntity));
    }

    private TestStep findMatchingStep(Map<Long, TestStep> originalStepMap, Long id) {
        TestStep originalStep = originalStepMap.get(id);
        if (originalStep == null) {
            throw new NoSuchElementException("No original step found matching step to update.");
        }
        return originalStep;
    }

    private HpAlmEntity computeEntityDelta(TestStep step, HpAlmEntity originalEntity, HpAlmEntity newEntity) {
        HpAlmEntity entityDelta = new HpAlmEntity(originalEntity.getType());

        List<HpAlmField> newFields = newEntity.getFields();
        Map<String, HpAlmField> originalFieldMap = originalEntity.getFields().stream()
                .collect(Collectors.toMap(HpAlmField::getName, Function.identity()));
        for (HpAlmField newField : newFields) {
            HpAlmField originalField = originalFieldMap.get(newField.getName());
            // The id field is always kept so the PUT can identify the entity; other fields are
            // kept only when their value differs. With an old description "a" and a new one "b",
            // the description is sent, while an unchanged name is left out.
            if (isIdField(newField, step) || !newField.getValue().equals(originalField.getValue())) {
                entityDelta.addFieldValue(newField);
            }
        }
        return entityDelta;
    }

    private boolean isIdField(HpAlmField field, TestStep step) {
        return field.getName().contentEquals(getIdFieldName(step));
    }

    private HpAlmField getStepPositionForPayload(TestStep step, Long position) {
        String stepNumberName = getStepOrderFieldName(step);
        // A position of 3 becomes the field value "3".
        return new HpAlmField(stepNumberName, position.toString());
    }

    abstract String getIdFieldName(TestStep step);

    abstract String getStepOrderFieldName(TestStep step);

    /**
     * Helper for subclasses: it resolves a schema field by identity, throws NullPointerException
     * if the schema lacks it, and returns that field's API-name property.
     */
    String getFieldName(TestStep step, String identity) {
        return Preconditions.checkNotNull(step.getSchema().getFieldByIdentity(identity))
                .getPropertyChecked(HpAlmConstants.FIELD_PROPERTY_API_NAME);
    }

    private String getApiEndpoint() {
        // A type of "design-step" gives the endpoint "design-steps".
        return getTestStepType() + "s";
    }

    private HpAlmEntity buildTestStep(TestStep step) {
        return builder.fromTestStep(step, getTestStepType());
    }

    abstract String getTestStepType();
}
