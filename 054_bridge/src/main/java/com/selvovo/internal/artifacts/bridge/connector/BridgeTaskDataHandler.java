/*
 * Connects Mylyn task data to the artifact service. Posting task data either creates a new
 * artifact from its attributes or updates the existing one, and the update can then run a workflow
 * transition picked in the operation attribute. Initializing new task data builds a working copy
 * for a schema scope, fills it from any initialization data, marshals it into the TaskData root
 * and records the scope in an internal attribute. Both directions use EntityMarshaller or
 * EntityUnmarshaller over the root attributes. The only state kept is the connector, which
 * supplies services, serializers and the attribute mapper.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.serialization.ArtifactSerializer;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.internal.artifacts.bridge.CoreExceptions;
import com.selvovo.internal.artifacts.bridge.mapping.ArtifactSchemaScopeProvider;
import com.selvovo.internal.artifacts.bridge.mapping.EntityInitializer;
import com.selvovo.internal.artifacts.bridge.mapping.EntityMarshaller;
import com.selvovo.internal.artifacts.bridge.mapping.EntityUnmarshaller;
import com.selvovo.internal.artifacts.bridge.mapping.TransitionsMarshaller;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.TaskInitializationData;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class BridgeTaskDataHandler extends AbstractTaskDataHandler {

	private final BridgeRepositoryConnector connector;

	/**
	 * Adds a root child with the given id, made read-only and tagged with the "task.meta.internal"
	 * meta value; applySchemaScope uses it to hold the scope.
	 */
	public static TaskAttribute createInternalAttribute(TaskData taskData, String id) {

		// Create a read-only attribute that is marked as internal
		final TaskAttribute attribute = taskData.getRoot().createAttribute(id);
		attribute.getMetaData().setReadOnly(true).putValue("task.meta.internal", Boolean.TRUE.toString());
		return attribute;

	}

	public BridgeTaskDataHandler(BridgeRepositoryConnector connector) {
		this.connector = connector;
	}

	@Override
	public RepositoryResponse postTaskData(final TaskRepository repository, final TaskData taskData,
			@Nullable Set<TaskAttribute> oldAttributes, @Nullable IProgressMonitor monitor) throws CoreException {

		// execute picks creation or update by TaskData.isNew(), so only existing tasks reach
		// updateArtifact, which needs the serialized artifact attribute.
		ArtifactOperation<RepositoryResponse> artifactOperation = new ArtifactOperation<RepositoryResponse>(connector,
				repository, monitor) {

			@Override
			public RepositoryResponse execute(ArtifactRepository artifactRepository, ArtifactService artifactService) {
				if (taskData.isNew()) {
					return createArtifact(artifactRepository, artifactService, taskData);
				} else {
					return updateArtifact(artifactService, taskData);
				}
			}
		};

		return artifactOperation.run();
	}

	/**
	 * The scope is derived from the task data, the attributes are unmarshalled into a fresh
	 * working copy, and only its delta is sent. The returned handle, serialized by the
	 * repository's handle serializer, becomes the task id, which is the same format getArtifact
	 * deserializes.
	 */
	private RepositoryResponse createArtifact(ArtifactRepository artifactRepository, ArtifactService artifactService,
			TaskData taskData) {
		ArtifactSchemaScope scope = ArtifactSchemaScopeProvider.createSchemaScope(artifactService, taskData);
		ArtifactWorkingCopy artifact = artifactService.newArtifactWorkingCopy(scope);
		EntityUnmarshaller entityUnmarshaller = new EntityUnmarshaller(artifactService, artifact, taskData.getRoot());
		entityUnmarshaller.apply();

		ArtifactHandle artifactHandle = artifactService.createArtifact(artifact.toDelta());
		String taskId = connector.getArtifactHandleSerializer(artifactRepository).serialize(artifactHandle);
		return new RepositoryResponse(RepositoryResponse.ResponseKind.TASK_CREATED, taskId);
	}

	private RepositoryResponse updateArtifact(ArtifactService artifactService, TaskData taskData) {
		// The attribute holds the serialized original artifact, and checkNotNull throws
		// NullPointerException if it is missing. The working copy is built from that original, so
		// toDelta carries only the edits made in the task data.
		TaskAttribute entityAttribute = Preconditions.checkNotNull(taskData.getRoot().getAttribute(
				"com.selvovo.artifacts.bridge.artifact"));

		// Unmarshall the delta to original artifact
		ArtifactSerializer artifactSerializer = com.selvovo.artifacts.serialization.ArtifactSerializer
				.instance(connector.getArtifactConnector());
		Artifact artifact = artifactSerializer.deserialize(entityAttribute.getValue());

		ArtifactWorkingCopy workingCopy = artifact.createWorkingCopy();
		EntityUnmarshaller artifactUnmarshaller = new EntityUnmarshaller(artifactService, workingCopy,
				taskData.getRoot());
		artifactUnmarshaller.apply();

		// The field update is sent before any transition, so a transition sees the updated fields.
		artifactService.updateArtifact(workingCopy.toDelta());

		// Handle Transition
		TaskAttribute operationAttribute = taskData.getRoot().getAttribute(TaskAttribute.OPERATION);
		if (operationAttribute != null && isOperationSelected(operationAttribute)) {
			// Reload artifact with latest state
			Artifact updatedArtifact = artifactService.retrieveArtifact(artifact.toHandle());

			// The transition list is taken from the reloaded artifact, so it matches the state
			// left by the update.
			Transition transition = findTransition(artifactService, updatedArtifact,
					TransitionsMarshaller.getTransitionId(operationAttribute));
			performTransition(artifactService, updatedArtifact.toHandle(), transition, taskData);
		}

		return new RepositoryResponse(RepositoryResponse.ResponseKind.TASK_UPDATED, taskData.getTaskId());
	}

	/**
	 * An empty value, or the leave operation id, means no transition is wanted.
	 */
	private boolean isOperationSelected(TaskAttribute operationAttribute) {
		if (!operationAttribute.hasValue()
				|| operationAttribute.getValue().equals(TransitionsMarshaller.getLeaveOperationId())) {
			return false;
		}
		return true;
	}

	/**
	 * Matches on the TRANSITION_ID value and returns the first match. With no match it throws
	 * ConnectorException listing the choices as id/label pairs, e.g. "Invalid transition 7
	 * specified, available transitions: 1/Start, 2/Close".
	 */
	private Transition findTransition(ArtifactService artifactService, Artifact artifact, String transitionId) {
		List<Transition> transitions = artifactService.listTransitions(artifact);
		for (Transition transition : transitions) {
			if (transition.getAttributeChecked(StandardFields.TRANSITION_ID).equals(transitionId)) {
				return transition;
			}
		}

		throw new ConnectorException(MessageFormat.format(
				"Invalid transition {0} specified, available transitions: {1}", transitionId, toString(transitions)));
	}

	private String toString(List<Transition> transitions) {
		List<String> transitionNames = new ArrayList<String>(transitions.size());
		for (Transition transition : transitions) {
			transitionNames.add(MessageFormat.format("{0}/{1}", transition.getAttributeChecked(StandardFields.TRANSITION_ID), 
					transition.getAttributeChecked(StandardFields.TRANSITION_LABEL)));
		}
		return Joiner.on(", ").join(transitionNames);
	}

	/**
	 * The transition's own fields come from the root child whose id
	 * TransitionsMarshaller.getAttributeId gives. They are unmarshalled into a copy of the
	 * transition, and that copy's delta is performed on the artifact handle.
	 */
	private void performTransition(ArtifactService artifactService, ArtifactHandle handle, Transition transition,
			TaskData taskData) {
		TaskAttribute taskAttribute = taskData.getRoot().getAttribute(TransitionsMarshaller.getAttributeId(transition));

		TransitionBuilder workingCopy = transition.copy();
		EntityUnmarshaller workingCopyUnmarshaller = new EntityUnmarshaller(artifactService, workingCopy, taskAttribute);
		workingCopyUnmarshaller.apply();

		artifactService.performTransition(handle, workingCopy.toDelta());
	}

	/**
	 * Reverses the task id made in createArtifact: the id is deserialized into a handle with the
	 * repository's handle serializer, and the artifact is fetched by that handle.
	 */
	public Artifact getArtifact(ArtifactRepository artifactRepository, ArtifactService artifactService, String taskId) {

		ArtifactHandle artifactHandle = connector.getArtifactHandleSerializer(artifactRepository).deserialize(taskId);

		return artifactService.retrieveArtifact(artifactHandle);
	}

	/**
	 * ConnectorException is rethrown as a repository CoreException, and the method returns true
	 * whenever no exception occurs. Initialization data is applied only when it is a
	 * TaskInitializationData; any other mapping only picks the scope.
	 */
	@Override
	public boolean initializeTaskData(TaskRepository repository, TaskData data,
			@Nullable ITaskMapping initializationData, @Nullable IProgressMonitor monitor) throws CoreException {
		try {
			ArtifactRepository artifactRepository = connector.toArtifactRepository(repository);
			ArtifactService artifactService = connector.getArtifactService(artifactRepository);
			ArtifactSchemaScope scope = ArtifactSchemaScopeProvider.getScope(artifactService, initializationData);
			ArtifactWorkingCopy workingCopy = artifactService.newArtifactWorkingCopy(scope);

			if (initializationData instanceof TaskInitializationData) {
				// Apply the initialization data to the new working copy
				EntityInitializer.apply(artifactService, (TaskInitializationData) initializationData, workingCopy);
			}

			EntityMarshaller mapper = new EntityMarshaller(workingCopy, data.getRoot(), artifactService);
			mapper.apply();

			// The scope goes into its own internal read-only attribute rather than among the
			// entity attributes.
			applySchemaScope(data, scope, artifactService);

			connector.applyArtifact(data, workingCopy.toArtifact());

			return true;
		} catch (ConnectorException ex) {
			throw CoreExceptions.newRepositoryError(repository, ex.getMessage(), ex);
		}
	}

	private void applySchemaScope(TaskData data, ArtifactSchemaScope scope, ArtifactService artifactService) {

		TaskAttribute scopeAttribute = createInternalAttribute(data,
				"com.selvovo.artifacts.bridge.artifactSchemaScope");

		EntityMarshaller scopeMarshaller = new EntityMarshaller(scope, scopeAttribute, artifactService);
		scopeMarshaller.apply();
	}

	@Override
	public TaskAttributeMapper getAttributeMapper(TaskRepository taskRepository) {
		// A new mapper is built on every call, tied to the given repository.
		return new BridgeTaskAttributeMapper(connector, taskRepository);
	}

}
