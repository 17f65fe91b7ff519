/*
 * Turns a TransitionDelta into a Jira transition request and splits off any sprint value so it can
 * be handled separately. The constructor does all the work once. It converts the delta's changed
 * fields, removes the first assigned-sprint value from that list, then builds the request from the
 * transition id, an optional comment update and the remaining field values. The two getters return
 * those precomputed results.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.selvovo.artifacts.EntityDelta;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.connector.atlassian.jira.convert.JiraDeltaToIssueConverter;
import com.selvovo.connector.atlassian.jira.model.JiraAddOperation;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;
import com.selvovo.connector.atlassian.jira.model.JiraTransitionComment;
import com.selvovo.connector.atlassian.jira.model.JiraTransitionRequest;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class JiraTransitionRequestBuilder {

    private final JiraTransitionRequest request;
    private final Optional<JiraFieldValue> sprintValue;

    public JiraTransitionRequestBuilder(TransitionDelta delta, Conversions conversions) {
        Transition transition = delta.toTransition();
        ToModelValueConversion conversion = conversions.forEntity(transition);
        List<JiraFieldValue> transitionValues = buildTransitionValues(conversion, delta);

        // Must run before buildRequest so the sprint value is not sent with the field values; when
        // a sprint is present the list is changed in place, so it must allow removal.
        sprintValue = removeSprintValue(transitionValues);

        request = buildRequest(conversion, transitionValues, transition);
    }

    private List<JiraFieldValue> buildTransitionValues(ToModelValueConversion conversion, TransitionDelta delta) {
        // The cast requires the TransitionDelta to also be an EntityDelta, otherwise a
        // ClassCastException is thrown.
        JiraDeltaToIssueConverter toIssueConverter = new JiraDeltaToIssueConverter(conversion, (EntityDelta) delta);
        return toIssueConverter.getChangedJiraFieldValues();
    }

    private JiraTransitionRequest buildRequest(ToModelValueConversion conversion,
            List<JiraFieldValue> transitionValues,
            Transition transition) {
        String transitionId = conversion.convertValueOf(TransitionFields.ID).to(String.class);
        List<JiraFieldValue> updateValues = getUpdateValues(transition, conversion);

        return new JiraTransitionRequest(transitionId, updateValues, transitionValues);
    }

    private Optional<JiraFieldValue> removeSprintValue(List<JiraFieldValue> transitionValues) {
        // Only the first entry with the sprint identity is taken and removed; any further entry
        // with that identity stays in the list.
        Optional<JiraFieldValue> sprint = transitionValues.stream()
                .filter(value -> JiraFieldTemplates.ASSIGNED_SPRINT.getIdentity().equals(value.getId()))
                .findFirst();

        if (sprint.isPresent()) {
            transitionValues.remove(sprint.get());
        }

        return sprint;
    }

    private List<JiraFieldValue> getUpdateValues(Transition transition, ToModelValueConversion conversion) {
        // Stays an empty immutable list when there is no comment, so the request then carries no
        // update entries.
        List<JiraFieldValue> updateValues = Collections.emptyList();
        Field<?> commentField = transition.getSchema().getField(TransitionFields.COMMENT);
        // A schema without a COMMENT field, or a transition whose comment is empty, yields no
        // update.
        if (commentField != null && !transition.isAttributeEmpty(commentField)) {
            JiraTransitionComment transitionComment = conversion.convertValueOf(commentField)
                    .to(JiraTransitionComment.class);
            // The comment is wrapped as a single add operation under the comment field's identity,
            // the shape "comment":[{"add":{...}}].
            JiraFieldValue fieldValue = new JiraFieldValue(
                    commentField.getIdentity(),
                    Collections.singletonList(new JiraAddOperation(transitionComment)));

            updateValues = Collections.singletonList(fieldValue);
        }
        return updateValues;
    }

    public JiraTransitionRequest getTransitionRequest() {
        return request;
    }

    public Optional<JiraFieldValue> getSprintValue() {
        return sprintValue;
    }
}
