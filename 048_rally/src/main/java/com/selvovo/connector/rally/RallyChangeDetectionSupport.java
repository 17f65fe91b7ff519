package com.selvovo.connector.rally;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.List;
import java.util.Optional;

/**
 * Provides a shared source of truth for Rally Fields - Field Templates that do not trigger a
 * Revision Change when updated to the Rally server. Using this as the sole source of truth
 * will safeguard against Fields <i>incorrectly</i> set which do, or do not <i>actually</i> contribute to
 * a history of revisions, i.e. a Revision Change.
 */
public class RallyChangeDetectionSupport {

    /**
     * A field whose template is listed here is reported as undetectable by the service
     * capabilities and never counts as a revision change. Adding a template affects both uses at
     * once.
     */
    private static final ImmutableList<FieldTemplate<?>> FIELD_TEMPLATES_WITHOUT_CHANGE_DETECTION_SUPPORT =
        ImmutableList.of(
            RallyFieldTemplates.CHANGES,
            ArtifactFields.WORKLOGS
        );

    /**
     * Returns the shared immutable list itself, so callers cannot alter it.
     */
    static List<FieldTemplate<?>> getFieldTemplatesWithoutChangeDetectionSupport() {
        return FIELD_TEMPLATES_WITHOUT_CHANGE_DETECTION_SUPPORT;
    }

    /**
     * @return true if the given Rally Field is <i>capable</i> of triggering a Revision Change
     */
    public static boolean triggersRevisionChange(final Field<?> field) {
        // A field with a null template, or one not in the list, counts as triggering a revision
        // change.
        return !Optional.ofNullable(field.getFieldTemplate())
            .filter(FIELD_TEMPLATES_WITHOUT_CHANGE_DETECTION_SUPPORT::contains)
            .isPresent();
    }
}
