/*
 * Classifies schema fields and work item field descriptors for the connector. Static boolean tests
 * inspect a field's value type, template, identity or properties. Three factory methods wrap such
 * tests in FieldPredicate objects whose toString returns a fixed name. Three fixed sets drive much
 * of the logic: templates whose fields are derived, reference names always treated as read-only,
 * and attribute IDs excluded from the schema. The descriptor tests isSingleSelect and isEditable
 * look at a TfsWorkItemFieldDescriptor's type, allowed values and read-only flag rather than at a
 * built Field.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;

public final class TfsFieldPredicates {
    /**
     * Templates that mark a field as derived: the collection, the formatted ID, and the handle
     * project, type, test plan, suite and run templates. isDerivedField tests membership here, and
     * mapsToFieldOnWorkItem therefore rejects these fields.
     */
    private static final Set<FieldTemplate<?>> DERIVED_FIELDS = Collections
            .unmodifiableSet(Stream
                    .of(TfsFieldTemplates.COLLECTION, TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT,
                            TfsFieldTemplates.ARTIFACT_HANDLE_TEST_PLAN, TfsFieldTemplates.ARTIFACT_HANDLE_TEST_SUITE,
                            TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN, TfsFieldTemplates.ARTIFACT_HANDLE_TYPE,
                            ArtifactFields.FORMATTED_ID)
                    .collect(Collectors.toSet()));

    /**
     * Reference names that isEditable reports as non-editable even when the descriptor itself is
     * writable.
     */
    private static final Set<String> READONLY_FIELD_IDS = Collections.unmodifiableSet(Stream.of("System.ChangedBy",
            "System.ChangedDate", "System.CreatedDate", "Microsoft.VSTS.Common.ClosedDate", "Microsoft.VSTS.TCM.Steps",
            "Microsoft.VSTS.Common.ClosedBy", "Microsoft.VSTS.TCM.TestSuiteTypeId",
            "Microsoft.VSTS.TCM.TestSuiteType", "Microsoft.VSTS.Common.StateChangeDate", "System.IsDeleted",
            "Microsoft.VSTS.Common.ActivatedBy", "Microsoft.VSTS.Common.ActivatedDate",
            "Microsoft.VSTS.Common.ResolvedDate", "Microsoft.VSTS.Common.ResolvedBy",
            "Microsoft.VSTS.Common.ResolvedReason").collect(Collectors.toSet()));

    /**
     * Attribute IDs for which isSchemaAttribute returns false; any ID not listed, including
     * unknown ones, counts as a schema attribute.
     */
    private static final Set<String> NON_SCHEMA_ATTRIBUTE_IDS = Collections.unmodifiableSet(Stream.of("System.NodeName",
            "Microsoft.VSTS.TCM.AutomationStatus", "Microsoft.VSTS.TCM.AutomatedTestId",
            "Microsoft.VSTS.TCM.AutomatedTestName", "Microsoft.VSTS.TCM.AutomatedTestStorage",
            "Microsoft.VSTS.TCM.AutomatedTestType", "System.AreaLevel1", "System.AreaLevel2", "System.AreaLevel3",
            "System.AreaLevel4", "System.AreaLevel5", "System.AreaLevel6", "System.AreaLevel7", "System.AttachedFiles",
            "System.BISLinks", "System.IterationLevel1", "System.IterationLevel2", "System.IterationLevel3",
            "System.IterationLevel4", "System.IterationLevel5", "System.IterationLevel6", "System.IterationLevel7",
            "System.LinkedFiles", "System.RelatedLinks").collect(Collectors.toSet()));

    public static boolean isAttachmentField(Field<?> field) {
        // Matches both a single Attachment field and a multi-valued one whose component type is
        // Attachment.
        return Attachment.class.equals(field.getType()) || Attachment.class.equals(field.getComponentType());
    }

    public static boolean isCommentField(Field<?> field) {
        return Comment.class.equals(field.getType()) || Comment.class.equals(field.getComponentType());
    }

    public static boolean isLinkField(Field<?> field) {
        // ArtifactLink matches as a single type or as a component type, but WebLink only as a
        // component type. So a list of web links matches, while a field typed WebLink alone does
        // not.
        return ArtifactLink.class.equals(field.getType()) || ArtifactLink.class.equals(field.getComponentType())
                || WebLink.class.equals(field.getComponentType());
    }

    public static boolean isLocationField(Field<?> field) {
        return ArtifactFields.LOCATION.equals(field.getFieldTemplate());
    }

    /**
     * A single-select field is one that has {@link Field#getOptions()} which is not a test item api field, is not a
     * scope field, has no supplemental attribute id and is neither the tags field nor the board column field.
     */
    public static boolean isRegularSingleSelect(Field<?> field) {
        // Any one failing check rules the field out. For example, a tags field with options
        // returns false because of isTagsField.
        return field.hasOptions() && !isTestItemApiField(field) && !isScopeField(field.getIdentity())
                && !hasSupplementalAttributeId(field) && !isTagsField(field.getFieldTemplate())
                && !isBoardColumnField(field.getFieldTemplate());
    }

    private static boolean isTagsField(@Nullable FieldTemplate<?> fieldTemplate) {
        // The constant is the receiver of equals, so a null template simply yields false.
        return TfsFieldTemplates.TAGS.equals(fieldTemplate);
    }

    private static boolean isBoardColumnField(@Nullable FieldTemplate<?> fieldTemplate) {
        return TfsFieldTemplates.BOARD_COLUMN.equals(fieldTemplate);
    }

    private static boolean hasSupplementalAttributeId(Field<?> field) {
        // Any non-null value for the supplementary attribute key counts, whatever its content.
        return field.getProperty(TfsFieldPropertyKeys.SUPPLEMENTARY_ATTRIBUTE_ID) != null;
    }

    public static boolean isScopeField(String fieldId) {
        // A null fieldId yields false, because the scope identity is the receiver of each equals
        // call.
        return TfsArtifactSchemaScope.COLLECTION.getIdentity().equals(fieldId)
                || TfsArtifactSchemaScope.PROJECT.getIdentity().equals(fieldId)
                || TfsArtifactSchemaScope.TYPE.getIdentity().equals(fieldId);
    }

    /**
     * Returns <code>true</code> if <code>fieldDescriptor</code> has a specific set of potential values to choose from.
     * Returns <code>false</code> otherwise.
     */
    public static boolean isSingleSelect(TfsWorkItemFieldDescriptor fieldDescriptor) {
        TfsFieldType fieldType = fieldDescriptor.getType();
        // Example: an INTEGER field with allowed values gives false, while a STRING or BOOLEAN
        // field with allowed values gives true.
        boolean isSimpleType = TfsFieldType.DOUBLE.equals(fieldType) || TfsFieldType.DATETIME.equals(fieldType)
                || TfsFieldType.INTEGER.equals(fieldType);
        return !isSimpleType && fieldDescriptor.hasAllowedValues();
    }

    public static boolean isEditable(TfsWorkItemFieldDescriptor fieldDescriptor) {
        // The fixed list is checked first, so it overrides the descriptor's flag in one direction
        // only: it can make a field non-editable but never editable.
        if (READONLY_FIELD_IDS.contains(fieldDescriptor.getReferenceName())) {
            return false;
        }
        return !fieldDescriptor.isReadOnly();
    }

    /**
     * Returns a predicate for fields that map to a work item field instance
     */
    public static FieldPredicate mapsToFieldOnWorkItem() {
        return new FieldPredicate() {
            @Override
            public boolean accept(Field<?> field) {
                // Rejects test-item-API, derived, comment, attachment and location fields; every
                // other field passes, link fields included.
                return !isTestItemApiField(field) && !isDerivedField(field) && !isCommentField(field) && !isAttachmentField(field) && !isLocationField(field);
            }

            @Override
            public String toString() {
                return "mapsToFieldOnWorkItem";
            }

        };
    }

    /**
     * Returns a predicate for fields that are linking fields
     */
    public static FieldPredicate isLinkField() {
        return new FieldPredicate() {
            @Override
            public boolean accept(Field<?> field) {
                // Resolves to the static isLinkField(Field) overload rather than this factory,
                // because an argument is passed.
                return isLinkField(field);
            }

            @Override
            public String toString() {
                return "isLinkField";
            }

        };
    }

    /**
     * Returns a predicate for all fields that are noted in the supplied {@link ArtifactFieldProfile} as one that
     * should be retrieved.
     */
    public static FieldPredicate shouldRetrieveField(final ArtifactFieldProfile fieldProfile) {
        return new FieldPredicate() {
            @Override
            public boolean accept(Field<?> field) {
                // The profile is captured, so each accept call asks it afresh instead of reusing
                // an earlier answer.
                return fieldProfile.shouldRetrieve(field);
            }

            @Override
            public String toString() {
                return "shouldRetrieveField";
            }
        };
    }

    public static boolean isTestItemApiField(Field<?> field) {
        // Objects.equals against Boolean.TRUE treats a missing property and an explicit false
        // alike, both giving false.
        return Objects.equals(field.getProperty(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD), Boolean.TRUE);
    }

    public static boolean isSchemaAttribute(String attributeId) {
        return !NON_SCHEMA_ATTRIBUTE_IDS.contains(attributeId);
    }

    public static boolean isDerivedField(Field<?> field) {
        FieldTemplate<?> template = field.getFieldTemplate();
        // A field without a template is never derived.
        return template != null && DERIVED_FIELDS.contains(template);
    }
}
