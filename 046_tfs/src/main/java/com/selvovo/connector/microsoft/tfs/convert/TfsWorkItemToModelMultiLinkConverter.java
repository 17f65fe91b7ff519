/*
 * Turns one multi-valued link field into relation operations by diffing its desired relations
 * against the work item's existing ones. For each field, the instance clears its three working
 * lists and converts the field to a list of relations. Each desired relation is classified against
 * the existing list. A match is kept, with a comment replace when its label differs, and an
 * unmatched one is added. Existing relations of the field's rel that no desired relation matches
 * are then removed by index. The existing list and its positions are the same ones the caller uses
 * for its own /relations/<n> paths.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemFieldOperation;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemRelation;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class TfsWorkItemToModelMultiLinkConverter {

    private final ToModelValueConversion conversion;
    /**
     * Existing relations of the work item; list positions are relation indices.
     */
    private final List<TfsWorkItemRelation> relations;
    private final List<TfsWorkItemRelation> relationsToAdd;
    /**
     * Pairs of existing relation index and the desired relation whose comment should replace it.
     */
    private final List<Map.Entry<Integer, TfsWorkItemRelation>> relationsToUpdate;
    /**
     * Desired relations that matched an existing one; they spare matching existing relations from
     * removal.
     */
    private final List<TfsWorkItemRelation> relationsNotToRemove;

    TfsWorkItemToModelMultiLinkConverter(ToModelValueConversion conversion, List<TfsWorkItemRelation> relations) {
        this.conversion = conversion;
        this.relations = relations;
        this.relationsToAdd = new ArrayList<>();
        this.relationsToUpdate = new ArrayList<>();
        this.relationsNotToRemove = new ArrayList<>();
    }

    List<TfsWorkItemFieldOperation> convertMultiLinksValue(Field<?> field) {
        List<TfsWorkItemRelation> relationsInField = conversion.convertValueOf(field)
                .toListOf(TfsWorkItemRelation.class);

        // Reset per field, so classifications from an earlier field never leak into this one.
        relationsToAdd.clear();
        relationsToUpdate.clear();
        relationsNotToRemove.clear();

        classifyRelationsInField(relationsInField);
        return createWorkItemFieldsFromRelations(field);
    }

    private void classifyRelationsInField(List<TfsWorkItemRelation> relationsInField) {
        for (TfsWorkItemRelation relInField : relationsInField) {
            classifyRelationInField(relInField);
        }
    }

    private void classifyRelationInField(TfsWorkItemRelation relInField) {

        boolean foundExisting = false;
        for (int i = 0; i < relations.size(); i++) {
            TfsWorkItemRelation rel = relations.get(i);

            // Only the first existing relation for which hasSameUrlRel holds is considered; the
            // loop stops there.
            if (rel.hasSameUrlRel(relInField)) {
                classifyPreexistingRelation(relInField, i, rel);
                foundExisting = true;
                break;
            }
        }

        if (!foundExisting) {
            relationsToAdd.add(relInField);
        }
    }

    private void classifyPreexistingRelation(TfsWorkItemRelation relInField, int i, TfsWorkItemRelation rel) {
        relationsNotToRemove.add(relInField);

        // When the label differs, only the comment attribute is updated in place, not the whole
        // relation.
        if (!rel.hasSameUrlRelAndLabel(relInField)) {
            relationsToUpdate.add(new AbstractMap.SimpleImmutableEntry<Integer, TfsWorkItemRelation>(i, relInField));
        }
    }

    /**
     * Example: existing [Hyperlink u1, Hyperlink u2] and desired [u2 with a new label, u3]. The
     * result is add /relations/- for u3, replace /relations/1/attributes/comment, and remove
     * /relations/0.
     */
    private List<TfsWorkItemFieldOperation> createWorkItemFieldsFromRelations(Field<?> field) {
        List<TfsWorkItemFieldOperation> fields = new ArrayList<>();

        for (TfsWorkItemRelation relation : relationsToAdd) {
            fields.add(new TfsWorkItemFieldOperation(TfsWorkItemToModelConverter.CREATE_OP,
                    TfsWorkItemToModelConverter.RELATIONS_PATH, relation));
        }

        for (Map.Entry<Integer, TfsWorkItemRelation> relation : relationsToUpdate) {
            // The value is the desired relation's "comment" attribute as returned by the map,
            // which is null if the key is absent.
            fields.add(new TfsWorkItemFieldOperation(TfsWorkItemToModelConverter.REPLACE_OP,
                    TfsWorkItemToModelConverter.RELATIONS_BASE_PATH + relation.getKey() + "/attributes/comment", //$NON-NLS-1$
                    relation.getValue().getAttributes().get("comment"))); //$NON-NLS-1$
        }

        // Indices come out ascending here; the model converter's orderPayload later reorders
        // removes to descending.
        for (Integer relationNumber : getNumbersOfRelationsToRemove(field, relations, relationsNotToRemove)) {
            fields.add(new TfsWorkItemFieldOperation(TfsWorkItemToModelConverter.REMOVE_OP,
                    TfsWorkItemToModelConverter.RELATIONS_BASE_PATH + relationNumber, null));
        }

        return fields;
    }

    private static List<Integer> getNumbersOfRelationsToRemove(Field<?> field, List<TfsWorkItemRelation> relations,
            List<TfsWorkItemRelation> relationsToNotRemove) {

        List<Integer> matchingRelations = new ArrayList<>();
        for (int i = 0; i < relations.size(); i++) {
            TfsWorkItemRelation relation = relations.get(i);
            if (foundMatchingRelationToRemove(field, relationsToNotRemove, relation)) {
                matchingRelations.add(i);
            }
        }
        return matchingRelations;
    }

    private static boolean foundMatchingRelationToRemove(Field<?> field,
            List<TfsWorkItemRelation> relationsToNotRemove, @Nullable TfsWorkItemRelation relation) {
        // Web-link template fields match relations whose rel is "Hyperlink". Other fields use
        // their identity, with a leading "$" ignored by foundMatchingRelation.
        return relation != null && TfsWorkItemToModelConverter.foundMatchingRelation(relation,
                TfsFieldTemplates.WEBLINKS.equals(field.getFieldTemplate()) ? "Hyperlink" //$NON-NLS-1$
                        : field.getIdentity())
                && canRemoveRelation(relation, relationsToNotRemove);
    }

    /**
     * An existing relation may be removed only if no kept desired relation satisfies hasSameUrlRel
     * with it.
     */
    private static boolean canRemoveRelation(TfsWorkItemRelation relation,
            List<TfsWorkItemRelation> relationsToNotRemove) {
        //@formatter:off
        return relationsToNotRemove.stream()
                .filter(rel -> rel.hasSameUrlRel(relation))
                .findFirst()
                .isPresent() == false;
        //@formatter:on
    }

}
