/*
 * Lists the state-changing actions a ClearQuest record offers by fetching its action feed over
 * REST and turning each change-state entry into a Transition. The request path comes from the
 * record's database, type and id attributes. Each transition carries a field schema: the
 * transition id and label fields first, then the record's fields that pass both writeable filters,
 * then those fields' direct dependencies, each field kept once.
 */
package com.selvovo.connector.ibm.clearquest.transition;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.crud.ClearQuestUpdateWritablePredicate;
import com.selvovo.connector.ibm.clearquest.model.ActionFeed;
import com.selvovo.connector.ibm.clearquest.model.ActionFeedEntry;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestFields;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestListArtifactTransitionsOperation extends ListArtifactTransitionsOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Override
    @Nullable
    protected List<Transition> listTransitions(Artifact input) {
        // getAttributeChecked results are assigned directly: DB and TYPE must hold ValueWithLabel
        // and ID a Long, or this throws ClassCastException.
        ValueWithLabel db = input.getAttributeChecked(ClearQuestFieldTemplates.DB);
        ValueWithLabel type = input.getAttributeChecked(ArtifactFields.TYPE);
        Long artifactId = input.getAttributeChecked(ClearQuestFieldTemplates.ID);
        // The path is built from the database id, the type id and the numeric record id.
        String requestPath = new ClearQuestUrl(repository).listActionsPath(db.getId(), type.getId(), artifactId);

        ActionFeed actionsFeed = client.doGet(requestPath, ActionFeed.class);

        return getTransitions(input, actionsFeed);
    }

    /**
     * Only entries flagged as change-state become transitions; other actions are skipped, and an
     * empty feed gives an empty list.
     */
    private List<Transition> getTransitions(Artifact artifact, ActionFeed actionsFeed) {
        List<ActionFeedEntry> entries = actionsFeed.getEntries();

        List<Transition> transitions = Lists.newArrayList();

        for (ActionFeedEntry entry : entries) {
            if (entry.isChangeState()) {
                // The schema is rebuilt for every change-state entry, so each transition gets its
                // own list, all computed from the same artifact.
                TransitionBuilder transitionBuilder = newTransitionBuilder(getSchemaFields(artifact));
                // The title serves as both id and label; the perform operation uses the label to
                // build its PUT path.
                transitionBuilder.setId(entry.getTitle());
                transitionBuilder.setLabel(entry.getTitle());

                transitions.add(transitionBuilder.create());
            }
        }

        return transitions;
    }

    private List<Field<?>> getSchemaFields(Artifact artifact) {
        List<Field<?>> fields = new ArrayList<>();
        fields.add(ClearQuestFields.TRANSITION_ID);
        fields.add(ClearQuestFields.TRANSITION_LABEL);

        // A field is kept only if both the generic writeable predicate and the ClearQuest update
        // predicate accept it.
        List<Field<?>> writableFields = FieldIterable.from(artifact).filter(FieldPredicates.writeable())
                .filter(new ClearQuestUpdateWritablePredicate()).toList();

        List<Field<?>> writableFieldsPlusDependencies = getFieldsAndDependencies(writableFields);
        fields.addAll(writableFieldsPlusDependencies);

        return Collections.unmodifiableList(fields);

    }

    /**
     * The LinkedHashSet keeps the input order and appends dependencies in the order met, each
     * once; for [A, B] where A depends on C and B depends on A and C, the result is [A, B, C].
     */
    public List<Field<?>> getFieldsAndDependencies(List<Field<?>> fields) {
        Set<Field<?>> allFields = new LinkedHashSet<Field<?>>(fields);
        // Iterating the original list rather than the growing set follows only direct
        // dependencies, so dependencies of dependencies are not added.
        fields.stream().forEach(f -> allFields.addAll(f.dependencies()));
        return new ArrayList<Field<?>>(allFields);
    }

}
