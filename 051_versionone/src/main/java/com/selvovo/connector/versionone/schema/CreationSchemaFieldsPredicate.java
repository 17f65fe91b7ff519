/*
 * Decides which fields go into the creation schema. It rejects null fields, fields built from a
 * fixed set of templates (identity, revision, attachments, comments, links, tags and similar),
 * read-only project or iteration fields, and the rollup-state field. The retriever uses it as a
 * Guava filter over the full field list.
 */
package com.selvovo.connector.versionone.schema;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

class CreationSchemaFieldsPredicate implements Predicate<Field<?>> {

    /**
     * Membership is tested against each field's template, so any field built from one of these
     * templates is dropped whatever its label or properties.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private final Set<FieldTemplate<?>> FIELDS_TO_EXCLUDE = ImmutableSet.of(VersionOneFieldTemplates.ID,
            ArtifactFields.FORMATTED_ID, ArtifactFields.REVISION, ArtifactFields.ATTACHMENTS,
            ArtifactFields.COMMENTS, ArtifactFields.LOCATION, ArtifactFields.WORKLOGS, VersionOneFieldTemplates.LINKS,
            VersionOneFieldTemplates.TAGS, ArtifactFields.CLOSED);

    @Override
    public boolean apply(@Nullable Field<?> field) {
        if (field == null) {
            return false;
        }
        return !FIELDS_TO_EXCLUDE.contains(field.getFieldTemplate()) && !isReadOnlyProjectOrIteration(field)
                && !isRollupState(field);
    }

    /**
     * A writable project or iteration field stays in the creation schema; only the read-only
     * variant is removed.
     */
    private boolean isReadOnlyProjectOrIteration(Field<?> field) {
        return (VersionOneFieldTemplates.ITERATION.equals(field.getFieldTemplate()) || VersionOneFieldTemplates.PROJECT
                .equals(field.getFieldTemplate())) && field.isReadOnly();
    }

    private boolean isRollupState(Field<?> field) {
        // Compares the whole field rather than its template, so only a field equal to this
        // constant is rejected.
        return field.equals(VersionOneFields.ROLLUP_STATE);
    }
}
