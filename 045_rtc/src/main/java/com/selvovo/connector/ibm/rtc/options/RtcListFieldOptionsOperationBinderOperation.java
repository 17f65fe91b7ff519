/*
 * Registers which options operation serves each list-valued field, for each binding context.
 * Schema scopes get the four common bindings: project, type, status and resolution. Artifacts get
 * those plus a per-field binding for each remaining ValueWithLabel field of their schema, while
 * search definitions, worklogs and transitions get their own small sets. Because shouldBind skips
 * fields that already have a binding, the common bindings must be made before bindAdditionalFields
 * runs.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldTemplates;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldTypeIds;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;
import com.selvovo.connector.ibm.rtc.search.RtcListQueriesOperation;

public class RtcListFieldOptionsOperationBinderOperation extends
        ListArtifactFieldOptionsOperationBinderOperation {

    @Override
    protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
            ListFieldOptionsOperationBinder binder) {
        bindCommonOptionsOperations(binder);
    }

    @Override
    protected void bindListFieldOptionsOperations(Artifact artifact, ListFieldOptionsOperationBinder binder) {
        bindCommonOptionsOperations(binder);
        // Runs after the common bindings, so PROJECT, TYPE, STATUS and RESOLUTION are filtered out
        // by shouldBind and keep their dedicated operations.
        bindAdditionalFields(artifact, binder);
    }

    @Override
    protected void bindListFieldOptionsOperations(SearchDefinition sd, ListFieldOptionsOperationBinder binder) {
        // search
        binder.bind(RtcListProjectOptions.class, RtcFields.PROJECT);
        binder.bind(RtcListQueriesOperation.class, RtcFields.SEARCH_PREDEFINED_QUERY);
        binder.bind(RtcListArtifactTypeOptionsOperation.class, RtcFields.SEARCH_TYPE);
    }

    @Override
    protected void bindListFieldOptionsOperations(Worklog worklog, ListFieldOptionsOperationBinder binder) {
        binder.bind(RtcWorklogsListTimeCodeOperation.class, RtcFieldTemplates.TIME_CODE);
    }

    @Override
    protected void bindListFieldOptionsOperations(Transition transition, ListFieldOptionsOperationBinder binder) {
        bindCommonOptionsOperations(binder);
        // Transitions also bind the transition resolution field to the same resolutions operation
        // that serves RESOLUTION.
        binder.bind(RtcListResolutionsOperation.class, RtcListArtifactTransitionsOperation.TRANSITION_RESOLUTION);
    }

    private void bindCommonOptionsOperations(ListFieldOptionsOperationBinder binder) {
        binder.bind(RtcListProjectOptions.class, RtcFields.PROJECT);
        binder.bind(RtcListArtifactTypeOptionsOperation.class, RtcFields.TYPE);
        binder.bind(RtcListStatusesOperation.class, RtcFields.STATUS);
        binder.bind(RtcListResolutionsOperation.class, RtcFields.RESOLUTION);
    }

    /**
     * Visits every field of the entity's schema and binds only those that pass shouldBind.
     */
    private void bindAdditionalFields(Entity entity, ListFieldOptionsOperationBinder binder) {
        entity.getSchema().getFields().stream() //
                .filter((Field<?> field) -> shouldBind(field, binder)) //
                .forEach((Field<?> field) -> bindField(field, binder));
    }

    /**
     * Checks run in a fixed order and the first match wins: tag, category, area list, multi-value,
     * and then the single-value RtcListFieldOptionsOperation. For example, a multi-value field
     * flagged IS_TAG gets the existing-tags operation, not the multi-value one.
     */
    private void bindField(Field<?> field, ListFieldOptionsOperationBinder binder) {

        if (field.hasProperty(RtcFieldProperties.IS_TAG)
                && field.getPropertyChecked(RtcFieldProperties.IS_TAG)) {
            binder.bind(RtcListExistingTagsOperation.class, field);
        } else if (field.hasProperty(RtcFieldProperties.IS_CATEGORY)
                && field.getPropertyChecked(RtcFieldProperties.IS_CATEGORY)) {
            binder.bind(RtcListCategoryFieldOptionsOperation.class, field);
        } else if (isAreaListField(field)) {
            binder.bind(RtcListAreaListFieldOptionsOperation.class, field);
        } else if (field.isMultiValue()) {
            binder.bind(RtcListMultiValueFieldOptionsOperation.class, field);
        } else {
            binder.bind(RtcListFieldOptionsOperation.class, field);
        }
    }

    /**
     * Accepts single ValueWithLabel fields and collections of them, checked through the component
     * type. It rejects any field the binder already covers, so no field is bound twice.
     */
    private boolean shouldBind(Field<?> field, ListFieldOptionsOperationBinder binder) {
        return (field.getType() == ValueWithLabel.class || field.getComponentType() == ValueWithLabel.class)
                && !binder.hasOperationBinding(field);
    }

    /**
     * A field counts as an area list only if it has a TYPE_ID that RtcFieldTypeIds classifies as
     * an area-list type. Fields without TYPE_ID never match.
     */
    private boolean isAreaListField(Field<?> field) {
        return field.hasProperty(RtcFieldProperties.TYPE_ID)
                && RtcFieldTypeIds.isAreaListFieldType(field
                        .getPropertyChecked(RtcFieldProperties.TYPE_ID));
    }

}
