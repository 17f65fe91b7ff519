package com.selvovo.artifacts.spi.transition;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.artifacts.spi.schema.Schemas;
import com.selvovo.artifacts.types.ArtifactState;
import com.selvovo.artifacts.types.ArtifactWorkflow;
import com.selvovo.artifacts.types.ArtifactWorkflowBuilder;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.schema.DefaultSchema;
import com.selvovo.internal.artifacts.types.DefaultArtifactState;
import com.selvovo.internal.artifacts.types.DefaultArtifactWorkflowBuilder;
import com.selvovo.internal.artifacts.types.DefaultTransitionBuilder;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This operation indicates the fields that affect the workflow, the possible states (configurations of fields that
 * affect workflow), and the possible transitions (from state to state)
 * 
 * For example, suppose the following:
 * 
 * <pre>
 * {@code
 * public enum Status {
 * 	New, Assigned, Closed
 * }
 * 
 * public static final Field<Status> STATUS = new StandardField<Status>("test-artifacts", "status", Status.class);
 * 
 * public static final Field<String> USER = new StandardField<Status>("test-artifacts", "user", String.class);
 * 
 * public enum Issue {
 * 	NoIssue, Rocked, Eliminated
 * }
 * 
 * public static final Field<String> ISSUE = new StandardField<StatusTransited.Status>("test-artifacts", "issue",
 * 		StatusTransited.Status.class);
 * 
 * public class TestArtifactWorkflowOperation extends RetrieveArtifactWorkflowOperation {
 * 
 * 	&#064;Override
 * 	public ArtifactWorkflow retrieveWorkflow(ArtifactSchemaScope context) {
 * 		// nit: this can be inferred, but is stated for test clarity.
 * 		ArtifactState stateNew = newArtifactState(StatusTransited.STATUS, Status.New);
 * 		ArtifactState stateAssigned = newArtifactState(StatusTransited.STATUS, Status.Assigned)
 * 				.addField(StatusTransited.USER);
 * 		ArtifactState stateClosed = newArtifactState(StatusTransited.STATUS, Status.Closed)
 * 				.addField(StatusTransited.ISSUE);
 * 
 * 		// NEW is not assigned, can go to any state
 * 		Transition assign = newTransitionBuilder(StatusTransited.STATUS).fromState(stateNew).
 * 		// nit: STATUS as a transition field can be inferred, but is stated for clarity.
 * 				toState(stateAssigned.addField(StatusTransited.STATUS));
 * 
 * 		Transition closeNoIssue = newTransitionBuilder(StatusTransited.STATUS, StatusTransited.ISSUE)
 * 				.fromState(stateNew).toState(stateClosed.setField(StatusTransited.ISSUE, Issue.NoIssue));
 * 
 * 		Transition closeRocked = newTransitionBuilder(StatusTransited.STATUS, StatusTransited.ISSUE)
 * 				.fromState(stateNew).toState(stateClosed.setField(StatusTransited.ISSUE, Issue.Rocked));
 * 
 * 		Transition closeEliminated = newTransitionBuilder(StatusTransited.STATUS, StatusTransited.ISSUE)
 * 				.fromState(stateNew).toState(stateClosed.setField(StatusTransited.ISSUE, Issue.Eliminated));
 * 
 * 		Transition unassign = newTransitionBuilder(StatusTransited.STATUS, StatusTransited.USER)
 * 				.fromState(stateAssigned).toState(stateNew.setField(StatusTransited.USER, null));
 * 
 * 		ArtifactWorkflow workflow = newArtifactWorkflowBuilder()
 * 		// nit: STATUS, USER, ISSUE as a stateField can be inferred, but is stated for clarity.
 * 				.addStateField(StatusTransited.STATUS).addStateField(StatusTransited.USER)
 * 				.addStateField(StatusTransited.ISSUE).addState(stateNew).addState(stateAssigned).
 * 				addState(stateClosed)
 * 				.addTransition(assign).addTransition(closeNoIssue).addTransition(closeRocked)
 * 				.addTransition(closeEliminated).addTransition(unassign).build();
 * 		return workflow;
 * 	}
 * }
 * }
 * </pre>
 * 
 * This supports the following transitions:
 * 
 * <pre>
 * {@code
 *                                     +============================================+
 *                                     V                                            |
 *                                 +--------+     +-------------+     +----------------+
 * ---[ New & !Assigned ] ------>  |  @New  | --> | @Assigned   | --> |   @Closed      |
 *    [ New & Assigned ]           +--------+     +-------------+     |   { Issue }    |
 *                                                                    +----------------+
 * }
 * </pre>
 * 
 * (@ denotes state is matched/acted on) Editing an artifact, where the schema is provided by
 * {@link DefineArtifactSchemaOperation}, would show available transitions not affecting artifact state. e.g.,
 * Transitioning from New&Assigned state shows (a) any transition (b) From Assigned.
 * 
 * Assigning an artifact to any user does not alter the state, but from the schema defined above we consider a
 * transaction from New state with an assignment to be different.
 * 
 * These descriptions allow the Platform to display the state transition diagram (above), generate unit tests on the
 * workflow, and potentially drive user interfaces.
 * 
 * Note: consider assigning a null value to Assigned or Closed to indicate they don't match unknown states. That might
 * be helpful for cases where we extend the workflow later.
 */
@Cacheable(OperationCacheScope.SCHEMA_SCOPE)
public abstract class RetrieveArtifactWorkflowOperation extends Operation<ArtifactWorkflow> {

    /**
     * The operation is cached at schema scope, as the class annotation shows. The workflow is
     * built from this scope alone and is not tied to any single artifact.
     */
    @Inject
    private ArtifactSchemaScope artifactSchemaScope;

    /**
     * This is used only to give transition builders a repository handle, since a workflow has no
     * artifact of its own.
     */
    @Inject
    private ArtifactRepository repository;

    /**
     * A null workflow fails with NullPointerException rather than being replaced by an empty
     * default. The returned instance is passed through as is.
     */
    @Override
    @Blocking
    public final ArtifactWorkflow call() {
        ArtifactWorkflow workflow = retrieveWorkflow(artifactSchemaScope);
        Preconditions.checkNotNull(workflow, "Retrieved ArtifactWorkflow must not be null");
        return workflow;
    }

    /**
     * Must return a non-null workflow. Because of schema-scope caching, the result should depend
     * only on the given scope.
     */
    protected abstract ArtifactWorkflow retrieveWorkflow(ArtifactSchemaScope artifactSchemaScope);

    /**
     * Returns a fresh builder on each call, so workflows built in one call share no builder state.
     */
    protected ArtifactWorkflowBuilder newArtifactWorkflowBuilder() {
        return new DefaultArtifactWorkflowBuilder();
    }

    /**
     * Creates a state whose schema holds exactly this one field. The value may be null, for
     * instance to describe a state in which a user field is unset. The field itself must not be
     * null.
     */
    protected <T> ArtifactState newArtifactState(Field<T> field, @Nullable T value) {
        Preconditions.checkNotNull(field, "Must provide a field");
        AttributeHolder attributeHolder = new AttributeHolder();
        attributeHolder.put(field, value);
        return new DefaultArtifactState(Schemas.schemaWithFields(field), attributeHolder);
    }

    /**
     * A null varargs array is rejected here. An empty one is rejected by the list overload.
     */
    protected TransitionBuilder newTransitionBuilder(Field<?>... fields) {
        Preconditions.checkNotNull(fields, "Must provide non-empty list of transition fields");
        return newTransitionBuilder(Arrays.<Field<?>> asList(fields));
    }

    /**
     * Unlike the per-artifact listing operation, the artifact handle is null and no attributes are
     * copied. Label and id fields are not required here. The transition describes the schema-level
     * workflow, so only the repository handle is set.
     */
    protected TransitionBuilder newTransitionBuilder(List<Field<?>> fields) {
        Preconditions.checkNotNull(fields, "Must provide non-empty list of transition fields");
        Preconditions.checkArgument(!fields.isEmpty(), "Must provide non-empty list of transition fields");
        final Schema schema = new DefaultSchema(fields, false);
        return new DefaultTransitionBuilder(null, repository.toHandle(), schema);
    }

    /**
     * The description is the same for all subclasses.
     */
    @Override
    public final String getDescription() {
        return RetrieveArtifactWorkflowOperation.class.getSimpleName();
    }
}
