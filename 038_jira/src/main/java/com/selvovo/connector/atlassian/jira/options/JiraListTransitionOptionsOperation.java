/*
 * Lists the allowed values of one field as it appears on a specific transition of a specific
 * issue. The issue id comes from the injected artifact handle and the transition id from the
 * operation context, so both attributes must be present before listOptions runs. The transition
 * metadata is fetched from the server on every call.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.crud.JiraTransitions;
import com.selvovo.connector.atlassian.jira.model.JiraFieldMeta;
import com.selvovo.connector.atlassian.jira.model.JiraSelectOption;
import com.selvovo.connector.atlassian.jira.model.JiraTransition;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Lists the allowed values of a particular field on a transition.
 */
public class JiraListTransitionOptionsOperation extends ListFieldOptionsOperation {
    @Inject
    private RestClient restClient;
    @Inject
    private ArtifactHandle artifactHandle;

    @Override
    @Blocking
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // The attributes are cast to Long and String, so a value stored under a different type
        // throws ClassCastException here.
        Long issueId = (Long) artifactHandle.getAttributeChecked(JiraFieldTemplates.ISSUE_ID);
        String transitionId = (String) getContext().getAttributeChecked(TransitionFields.ID);

        JiraTransition transition = JiraTransitions.fetch(restClient, issueId, transitionId);
        // The field is looked up in the transition's own field metadata by the platform field's
        // identity.
        JiraFieldMeta jiraField = transition.getField(field.getIdentity());
        List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();
        // Each allowed select option converts itself, and the resulting list keeps the order of
        // the metadata.
        for (JiraSelectOption jiraOption : jiraField.getFieldType().getAllowedValues()) {
            options.add(jiraOption.asValueWithLabel());
        }
        return options;
    }

}
