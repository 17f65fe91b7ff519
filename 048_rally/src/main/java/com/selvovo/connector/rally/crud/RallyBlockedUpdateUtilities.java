/*
 * Decides whether Rally's reply to a create or update left the Blocked and BlockedReason fields
 * out of step with the delta, which means a second update is needed. The fields are compared only
 * when the artifact's schema has both of them. Blocked is compared as a boolean parsed from the
 * reply, and BlockedReason as a string with null treated as empty. Each check applies only when
 * its field is among the delta's changed fields.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Map;
import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Ensures {@link RallyFieldTemplates#BLOCKED} and {@link RallyFieldTemplates#BLOCKED_REASON} are updated as expected.
 */
public class RallyBlockedUpdateUtilities {

    /**
     * Determines if a secondary update is necessary for {@link RallyFieldTemplates#BLOCKED} and/or
     * {@link RallyFieldTemplates#BLOCKED_REASON}. Certain updates require a second call to update the values of the
     * fields. If both fields are unchanged it will return false.
     * 
     * @param delta
     *            a representation of the changed Artifact to send to Rally
     * @param updatedObject
     *            the representation of what was returned from Rally upon creation
     * @return true if another update is necessary to update {@link RallyFieldTemplates#BLOCKED} and/or
     *         {@link RallyFieldTemplates#BLOCKED_REASON}
     */
    @SuppressWarnings({ "unchecked", "unlikely-arg-type" })
    public static boolean isSecondaryBlockedUpdateNecessary(ArtifactDelta delta, Map<String, Object> updatedObject) {
        // Both conditions must hold: the schema defines both fields, and at least one of them
        // differs in the reply.
        Optional<ImmutableList<Field<?>>> blockedFields = getBlockedFields(delta);
        if (blockedFields.isPresent() && didUpdateFail(delta, updatedObject)) {
            return true;
        }
        return false;
    }

    /**
     * Returns both fields only when the schema has both. If either is missing, the result is
     * empty, and isSecondaryBlockedUpdateNecessary then returns false for that artifact.
     */
    public static Optional<ImmutableList<Field<?>>> getBlockedFields(ArtifactDelta delta) {
        Field<?> blockedField = getField(delta, RallyFieldTemplates.BLOCKED);
        Field<?> blockedReasonField = getField(delta, RallyFieldTemplates.BLOCKED_REASON);

        if (blockedField != null && blockedReasonField != null) {
            return Optional.of(ImmutableList.of(blockedField, blockedReasonField));
        }

        return Optional.empty();
    }

    @Nullable
    private static Field<?> getField(ArtifactDelta delta, FieldTemplate<?> fieldTemplate) {
        Artifact artifact = delta.toArtifact();
        return artifact.getSchema().getField(fieldTemplate);
    }

    private static boolean didUpdateFail(ArtifactDelta delta, Map<String, Object> updatedObject) {
        return didFieldUpdateFailForBlocked(delta, updatedObject)
                || didFieldUpdateFailForBlockedReason(delta, updatedObject);
    }

    private static boolean didFieldUpdateFailForBlocked(ArtifactDelta delta, Map<String, Object> updatedObject) {
        // A mismatch means the reply's truth value differs from the delta's. For example, if the
        // delta sets Blocked to true but the reply holds "false", true differs from false, so this
        // returns true.
        return isFieldInDelta(delta, RallyFieldTemplates.BLOCKED)
                && isUpdatedObjectBlockedFieldTrue(updatedObject) != isDeltaBlockedFieldTrue(delta);
    }

    private static boolean isUpdatedObjectBlockedFieldTrue(Map<String, Object> updatedObject) {
        // A missing key, a null value, or any value whose text is not "true" (ignoring case)
        // counts as false.
        return updatedObject.containsKey(RallyFieldTemplates.BLOCKED.getIdentity())
                && updatedObject.get(RallyFieldTemplates.BLOCKED.getIdentity()) != null
                && Boolean.parseBoolean(updatedObject.get(RallyFieldTemplates.BLOCKED.getIdentity()).toString());
    }

    private static boolean isDeltaBlockedFieldTrue(ArtifactDelta delta) {
        Boolean deltaBlocked = delta.toArtifact().getAttribute(RallyFieldTemplates.BLOCKED);
        // A null delta value counts as not blocked.
        return deltaBlocked != null && deltaBlocked;
    }

    private static boolean didFieldUpdateFailForBlockedReason(ArtifactDelta delta, Map<String, Object> updatedObject) {
        // The reason is checked only when it changed and the reply includes its key. Otherwise
        // this check returns false.
        if (isFieldInDelta(delta, RallyFieldTemplates.BLOCKED_REASON)
                && updatedObject.containsKey(RallyFieldTemplates.BLOCKED_REASON.getIdentity())) {
            // A null reason in the reply counts as a failure only if the delta holds a non-empty
            // reason.
            if (updatedObject.get(RallyFieldTemplates.BLOCKED_REASON.getIdentity()) == null) {
                return !delta.toArtifact().isAttributeEmpty(RallyFieldTemplates.BLOCKED_REASON);
            } else {
                // Null and empty are treated alike on both sides. A delta of "Waiting" against a
                // reply of "" is a mismatch, while null against "" is not.
                return !Objects.equal(Strings.nullToEmpty(delta.toArtifact()
                        .getAttribute(RallyFieldTemplates.BLOCKED_REASON)),
                        Strings.nullToEmpty(updatedObject.get(RallyFieldTemplates.BLOCKED_REASON.getIdentity())
                                .toString()));
            }
        }
        return false;
    }

    private static boolean isFieldInDelta(ArtifactDelta delta, FieldTemplate<?> fieldTemplate) {
        // Looks up the field in the schema on each call and checks it against the delta's set of
        // changed fields.
        return delta.getChangedFields().contains(getField(delta, fieldTemplate));
    }

}
