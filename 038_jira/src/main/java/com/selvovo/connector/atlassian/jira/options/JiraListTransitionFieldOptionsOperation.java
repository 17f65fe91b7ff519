/*
 * Lists the allowed values of a field within one Jira workflow transition, taken from the context
 * entity. listOptions reads the transition id, builds a JiraAllowedValuesConverter for the
 * transition and lets it map the requested field to an effective field.
 * createValueWithLabelsFromTransition then fetches the transition over REST and converts the
 * effective field's metadata into options. A transition that the retriever does not find gives an
 * empty list.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.crud.JiraTransitionRetriever;
import com.selvovo.connector.atlassian.jira.model.JiraFieldMeta;
import com.selvovo.connector.atlassian.jira.model.JiraTransition;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Implementation that queries a single transition identified by the location (id) of the operation context.
 * 
 */
public class JiraListTransitionFieldOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Override
    @Blocking
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // The context entity is the transition itself. Its ID attribute must hold a String, or
        // reading it fails.
        Entity transition = getContext();
        String transitionId = transition.getAttributeChecked(TransitionFields.ID);
        JiraAllowedValuesConverter allowedValuesConverter = new JiraAllowedValuesConverter(transition);
        // The effective field is used only to look up the field metadata; the original field is
        // still passed to the converter for the conversion itself.
        Field<?> effectiveField = allowedValuesConverter.effectiveField(field);

        JiraTransitionRetriever transitionRetriever = new JiraTransitionRetriever();
        return createValueWithLabelsFromTransition(field, transitionId,
                allowedValuesConverter, effectiveField, transitionRetriever);
    }
    
    /**
     * Takes the converter and retriever as arguments so tests can supply their own instead of the
     * ones that listOptions creates.
     */
    @VisibleForTesting
    List<ValueWithLabel> createValueWithLabelsFromTransition(Field<?> field, String transitionId,
            JiraAllowedValuesConverter allowedValuesConverter, Field<?> effectiveField,
            JiraTransitionRetriever transitionRetriever) {
        List<ValueWithLabel> returnValue;
        Optional<JiraTransition> transition = transitionRetriever.fetch(client, transitionId);
        if (transition.isPresent()) {
            JiraFieldMeta jiraField = transition.get().getField(effectiveField.getIdentity());
            returnValue = allowedValuesConverter.listValues(field, jiraField);
        } else {
            // A missing transition yields no options rather than an error.
            returnValue = Collections.emptyList();
        }
        return returnValue;
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }
}
