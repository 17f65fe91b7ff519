/*
 * Lists the transitions available for an injected artifact. Subclasses supply them through
 * listTransitions, and call() turns a null result into an empty list, rejects any transition whose
 * TRANSITION_ID is empty or repeated, and returns an immutable copy. Subclasses build each
 * transition with newTransitionBuilder, which needs a schema holding required, read-only
 * TRANSITION_LABEL and TRANSITION_ID fields. The builder is seeded from the same injected
 * artifact, so builders can only be made once injection has happened, as during call().
 */
package com.selvovo.artifacts.spi.transition;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.types.DefaultTransitionBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Define a mechanism for listing valid transitions in the context of a given {@link Artifact}.
 * 
 * <pre>
 * {@code
 * public class ListArticlesTransitionsOperation extends ListArtifactTransitionsOperation {
 * 	public List<Transition> listTransitions(final Artifact article) {
 * 		List<Transition> transitions = Lists.newArrayList();
 * 		transitions.add(newTransitionBuilder(PerformArticleViewOperation.TRANSITION_TO_VIEW).setAttribute(
 * 				StandardFields.TRANSITION_LABEL, "Allow View"));
 * 		return transitions;
 * 	}
 * }
 * }
 * </pre>
 */
public abstract class ListArtifactTransitionsOperation extends Operation<List<Transition>> {

    /**
     * The artifact whose transitions are listed; call() passes it to listTransitions, and
     * newTransitionBuilder reads its handle and attribute values.
     */
    @Inject
    private Artifact input;

    protected ListArtifactTransitionsOperation() {
        // getClass() gives the concrete subclass, so a subclass marked cacheable is caught, not
        // just this abstract class.
        CachePreconditions.checkNotCacheable(getClass());
    }

    @Override
    @Blocking
    public final List<Transition> call() {
        // A null from listTransitions becomes an empty list, so the id check and copy below never
        // see null.
        List<Transition> transitions = MoreObjects.firstNonNull(listTransitions(input), Collections.emptyList());
        // Runs before the copy, so an invalid list throws IllegalStateException and is never
        // returned.
        checkIdConsistency(transitions);
        return ImmutableList.copyOf(transitions);
    }

    private void checkIdConsistency(final List<Transition> transitions) {
        // Ids are compared by equals and hashCode; for example, two transitions both with id
        // "view" make the second add return false and the check throw, naming that id and the
        // whole list.
        final Set<Object> ids = new HashSet<Object>();
        for (final Transition transition : transitions) {
            // Empty ids are rejected first, so an empty value never enters the set.
            Preconditions.checkState(!transition.isAttributeEmpty(StandardFields.TRANSITION_ID),
                    "Found empty transition id for transition: %s", transition);
            final Object id = transition.getAttribute(StandardFields.TRANSITION_ID);
            Preconditions.checkState(ids.add(id), "Found duplicate transition id: %s, got transitions %s", id,
                    transitions);
        }
    }

    /**
     * @param target
     *            the artifact
     * @return a list of transitions, which may be an empty list or null.
     */
    @Blocking
    @Nullable
    protected abstract List<Transition> listTransitions(Artifact target);

    protected TransitionBuilder newTransitionBuilder(Field<?>... fields) {
        Preconditions.checkNotNull(fields, "Must provide non-empty list of transition fields");
        // An empty varargs array becomes an empty list and is rejected by the list overload.
        return newTransitionBuilder(Arrays.asList(fields));
    }

    protected TransitionBuilder newTransitionBuilder(List<Field<?>> fields) {
        Preconditions.checkNotNull(fields, "Must provide non-empty list of transition fields");
        Preconditions.checkArgument(!fields.isEmpty(), "Must provide non-empty list of transition fields");
        final Schema schema = new DefaultSchema(fields, false);
        // Throws IllegalArgumentException before any builder exists unless label and id mappings
        // are both present, required and read-only.
        checkTransitionSchema(schema);

        final ArtifactHandle handle = input.toHandle();
        // Ties the transition to the artifact's handle and to that handle's repository handle.
        final DefaultTransitionBuilder transitionBuilder = new DefaultTransitionBuilder(handle,
                handle.getRepositoryHandle(), schema);
        // Pre-fills the builder with the artifact's values for equivalent fields, skipping fields
        // the transition schema does not declare.
        EntityAttributeCopier.from(input).to(transitionBuilder).equivalentFieldsOnly().skipMissingTargetFields()
                .copy();
        return transitionBuilder;
    }

    private void checkTransitionSchema(Schema schema) {
        checkRequiredReadOnlyField(schema, StandardFields.TRANSITION_LABEL);
        checkRequiredReadOnlyField(schema, StandardFields.TRANSITION_ID);
    }

    private void checkRequiredReadOnlyField(Schema schema, StandardField standardField) {
        Field<?> field = schema.getField(standardField);
        // field is null when the schema has no mapping; an optional or writable mapping fails the
        // same way.
        Preconditions.checkArgument(field != null && field.isRequired() && field.isReadOnly(),
                "Must provide a required, read-only field mapping to %s", standardField);
    }

    @Override
    public final String getDescription() {
        // Uses the base class name, so every subclass reports the same description.
        return ListArtifactTransitionsOperation.class.getSimpleName();
    }

}
