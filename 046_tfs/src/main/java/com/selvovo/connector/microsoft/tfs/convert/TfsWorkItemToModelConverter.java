/*
 * Builds a JSON Patch style operation list for updating a TFS work item from changed entity
 * fields. The constructor keeps only changed fields that map to the work item, are writable and
 * are schema attributes. buildWorkItem may emit a "test" operation on the revision, then converts
 * each field. Multi-valued links go to the multi-link converter, which diffs them against the
 * existing relations. Other fields become add operations under /fields/, except that single
 * artifact links become relation removes and adds. orderPayload moves relation removes and
 * replaces to the front and appends person-handle operations last.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.microsoft.tfs.TfsPreconditions;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemFieldOperation;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelation;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPredicates;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jdt.annotation.Nullable;

public class TfsWorkItemToModelConverter {

    /**
     * Op names follow JSON Patch. Field values are written with "add", which on an existing member
     * replaces its value.
     */
    public static final String CREATE_OP = "add"; //$NON-NLS-1$
    public static final String REMOVE_OP = "remove"; //$NON-NLS-1$
    public static final String REPLACE_OP = "replace"; //$NON-NLS-1$
    public static final String FIELDS_BASE_PATH = "/fields/"; //$NON-NLS-1$
    public static final String RELATIONS_BASE_PATH = "/relations/"; //$NON-NLS-1$
    /**
     * The "-" index appends a new relation at the end of the relations array.
     */
    public static final String RELATIONS_PATH = RELATIONS_BASE_PATH + "-"; //$NON-NLS-1$

    private final ToModelValueConversion conversion;
    /**
     * Filtered once in the constructor and materialized by toList.
     */
    private final Iterable<Field<?>> fields;
    /**
     * When null, no revision test operation is emitted.
     */
    private final @Nullable Field<Revision> revisionField;
    /**
     * Existing relations of the work item; their list positions are the indices used in
     * /relations/<n> paths.
     */
    private final List<TfsWorkItemRelation> relations;

    public TfsWorkItemToModelConverter(ToModelValueConversion conversion, Collection<Field<?>> changedFields) {
        // Without a revision or existing relations, no test operation is sent and single artifact
        // links can only be added, never removed.
        this(conversion, changedFields, null, null);
    }

    public TfsWorkItemToModelConverter(ToModelValueConversion conversion, Collection<Field<?>> changedFields,
            @Nullable Field<Revision> revisionField, @Nullable List<TfsWorkItemRelation> relations) {
        this.conversion = conversion;
        this.fields = writableWorkItemFields(changedFields);
        this.revisionField = revisionField;
        // An empty list means no existing relation can match a field.
        this.relations = relations == null ? Collections.emptyList() : relations;
    }

    /**
     * One multi-link converter serves all fields of a call; it resets its working lists for each
     * field.
     */
    public List<TfsWorkItemFieldOperation> buildWorkItem() {
        List<TfsWorkItemFieldOperation> payload = new ArrayList<>();
        List<TfsWorkItemFieldOperation> personPayload = new ArrayList<>();
        TfsWorkItemToModelMultiLinkConverter multiLinkConverter = new TfsWorkItemToModelMultiLinkConverter(conversion,
                relations);

        if (revisionField != null) {
            convertAndAddRevisionToPayload(revisionField, payload);
        }

        for (Field<?> field : fields) {
            convertToPayload(payload, personPayload, multiLinkConverter, field);
        }
        return orderPayload(payload, personPayload);
    }

    private void convertAndAddRevisionToPayload(Field<?> nonNullRevisionField,
            List<TfsWorkItemFieldOperation> payload) {
        // Under JSON Patch, a failing test aborts the whole patch when the server's /rev differs
        // from this value.
        String value = conversion.convertValueOf(nonNullRevisionField).to(String.class);
        TfsWorkItemFieldOperation testOperation = new TfsWorkItemFieldOperation("test", "/rev", value);
        payload.add(testOperation);
    }

    private void convertToPayload(List<TfsWorkItemFieldOperation> payload,
            List<TfsWorkItemFieldOperation> personPayload, TfsWorkItemToModelMultiLinkConverter multiLinkConverter,
            Field<?> field) {
        // Multi-valued link fields are recognized by component type; single artifact links have
        // ArtifactLink as their type and fall to convertFieldValue.
        if (isMultiLinkField(field)) {
            List<TfsWorkItemFieldOperation> linkFields = multiLinkConverter.convertMultiLinksValue(field);
            payload.addAll(linkFields);
        } else {
            List<TfsWorkItemFieldOperation> convertedValues = convertFieldValue(field);
            // Person-handle operations are collected apart so orderPayload can append them after
            // everything else.
            if (field.getType().equals(PersonHandle.class)) {
                personPayload.addAll(convertedValues);
            } else {
                payload.addAll(convertedValues);
            }
        }
    }

    // Relation remove and replace operations go first, ordered by descending relation number
    private List<TfsWorkItemFieldOperation> orderPayload(List<TfsWorkItemFieldOperation> unorderedPayload,
            List<TfsWorkItemFieldOperation> personPayload) {
        // A LinkedList because relation operations are repeatedly inserted at the front.
        List<TfsWorkItemFieldOperation> payload = new LinkedList<>();
        TreeMap<Integer, TfsWorkItemFieldOperation> fieldMap = new TreeMap<>();

        for (TfsWorkItemFieldOperation field : unorderedPayload) {
            String path = field.getPath();
            // Relation adds use "/relations/-" with op "add" and stay in place, so only removes
            // and replaces are reordered.
            if ((REMOVE_OP.equals(field.getOp()) || (REPLACE_OP.equals(field.getOp())))
                    && path.contains(RELATIONS_BASE_PATH)) {
                // Keyed by relation number, so only one such operation per relation survives; a
                // later one with the same number replaces the earlier.
                fieldMap.put(getRelationNumber(path), field);
            } else {
                payload.add(field);
            }
        }

        // Ascending iteration with insertion at index 0 yields descending order. Removing a higher
        // index therefore never shifts a lower index still to be used. These operations precede
        // everything, including the revision test.
        for (Map.Entry<Integer, TfsWorkItemFieldOperation> entry : fieldMap.entrySet()) {
            payload.add(0, entry.getValue());
        }

        // Set Person Handles last
        payload.addAll(personPayload);

        return payload;
    }

    private int getRelationNumber(String path) {
        // "/relations/3/attributes/comment" splits into ["", "relations", "3", "attributes",
        // "comment"]. "relations" is at index 1, so this parses "3".
        String[] splitPath = path.split("/");
        int relationsPartIndex = Arrays.asList(splitPath).indexOf("relations");
        // A missing number segment or a non-numeric one raises IllegalArgumentException.
        if (relationsPartIndex != -1 && relationsPartIndex + 1 < splitPath.length) {
            try {
                return Integer.parseInt(splitPath[relationsPartIndex + 1]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException(MessageFormat.format("Could not get relation number from path {0}", //$NON-NLS-1$
                        path), e);
            }
        }
        throw new IllegalArgumentException(MessageFormat.format("Could not get relation number from path {0}", path)); //$NON-NLS-1$
    }

    private boolean isMultiLinkField(Field<?> field) {
        // List-valued artifact-link or web-link fields are detected by their component type.
        return ArtifactLink.class.equals(field.getComponentType()) || WebLink.class.equals(field.getComponentType());
    }

    protected List<TfsWorkItemFieldOperation> convertFieldValue(Field<?> field) {
        // A single artifact link is replaced by removing the matched relation and adding the new
        // one.
        if (ArtifactLink.class.equals(field.getType())) {
            return convertArtifactLinkFieldValue(field);
        }

        // The label is written to the supplementary attribute instead of the field's own identity.
        if (ValueWithLabel.class.equals(field.getType())
                && field.hasProperty(TfsFieldPropertyKeys.SUPPLEMENTARY_ATTRIBUTE_ID)) {
            return Collections.singletonList(convertValueWithLabelWithSupplementaryAttributeFieldValue(field));
        }

        // Tags are sent as one string with "replace" on the field's identity path.
        if (TfsFieldTemplates.TAGS.equals(field.getFieldTemplate())) {
            String tags = conversion.convertValueOf(field).to(String.class);
            return Collections.singletonList(new TfsWorkItemFieldOperation(REPLACE_OP,
                    FIELDS_BASE_PATH + field.getIdentity(), tags));
        }

        Object value;
        // Double, Long and Boolean keep their Java type in the operation value; every other type
        // is converted to String.
        if (Double.class.equals(field.getType())) {
            value = conversion.convertValueOf(field).to(Double.class);
        } else if (Long.class.equals(field.getType())) {
            value = conversion.convertValueOf(field).to(Long.class);
        } else if (Boolean.class.equals(field.getType())) {
            value = conversion.convertValueOf(field).to(Boolean.class);
        } else {
            value = conversion.convertValueOf(field).to(String.class);
        }

        // Map null value to the empty string instead
        if (value == null) {
            // Also covers Double, Long and Boolean fields, so a cleared value of any type is sent
            // as the empty string.
            value = ""; //$NON-NLS-1$
        }
        return Collections
                .singletonList(new TfsWorkItemFieldOperation(CREATE_OP, FIELDS_BASE_PATH + field.getIdentity(), value));
    }

    /**
     * Removes the existing relation matching the field, if any, and adds the converted relation, if any.
     */
    private List<TfsWorkItemFieldOperation> convertArtifactLinkFieldValue(Field<?> field) {
        // A null relation means the field was cleared.
        TfsWorkItemRelation relation = conversion.convertValueOf(field).to(TfsWorkItemRelation.class);
        // A null number means no existing relation has a matching rel.
        Integer relationNumber = getRelationNumber(field.getIdentity(), relations);
        // With neither a new relation nor an existing one there is nothing to remove or add, so a
        // ConnectorException is raised.
        if (relation == null && relationNumber == null) {
            throw new ConnectorException(MessageFormat.format("Relation ''{0}'' does not exist", field.getIdentity())); //$NON-NLS-1$
        }

        List<TfsWorkItemFieldOperation> operations = new ArrayList<>();
        if (relationNumber != null) {
            // Removes by index. orderPayload later moves this remove ahead of the add.
            operations.add(new TfsWorkItemFieldOperation(REMOVE_OP, RELATIONS_BASE_PATH + relationNumber, null));
        }
        if (relation != null) {
            operations.add(new TfsWorkItemFieldOperation(CREATE_OP, RELATIONS_PATH, relation));
        }
        return operations;
    }

    private TfsWorkItemFieldOperation convertValueWithLabelWithSupplementaryAttributeFieldValue(Field<?> field) {
        String supplementaryId = field.getPropertyChecked(TfsFieldPropertyKeys.SUPPLEMENTARY_ATTRIBUTE_ID);
        //@formatter:off
        String label = TfsPreconditions.checkNotNull(conversion.convertValueOf(field)
                .to(ValueWithLabel.class))
                .getLabel();
        //@formatter:on
        return new TfsWorkItemFieldOperation(CREATE_OP, FIELDS_BASE_PATH + supplementaryId, label);
    }

    /**
     * Returns the list index of the first non-null relation whose rel matches. For example, field
     * "$Parent" against relations [rel "Child", rel "Parent"] yields 1.
     */
    private static @Nullable Integer getRelationNumber(String fieldName, List<TfsWorkItemRelation> relations) {
        for (int i = 0; i < relations.size(); i++) {
            TfsWorkItemRelation relation = relations.get(i);
            if (relation != null && foundMatchingRelation(relation, fieldName)) {
                return i;
            }
        }
        return null;
    }

    /**
     * @return whether the supplied field name, without a leading "$", equals the rel of the relation
     */
    static boolean foundMatchingRelation(TfsWorkItemRelation relation, String fieldName) {
        if (fieldName.startsWith("$")) { //$NON-NLS-1$
            return fieldName.substring(1).equals(relation.getRel());
        }
        return fieldName.equals(relation.getRel());
    }

    /**
     * Chains three filters and materializes the result, so later iterations see a fixed list.
     */
    private Iterable<Field<?>> writableWorkItemFields(Collection<Field<?>> changedFields) {
        //@formatter:off
        return FieldIterable.from(changedFields)
                .filter(TfsFieldPredicates.mapsToFieldOnWorkItem())
                .filter(FieldPredicates.writeable())
                .filter(TfsSchemaAttributePredicate.isSchemaAttribute())
                .toList();
        //@formatter:on
    }

}
