/*
 * Turns each search result into Mylyn task data and hands it to a collector. Each result gets
 * fresh task data from the connector and is marshalled into it. Full artifacts also get
 * transitions, artifact values and schema scope applied, while other results are flagged partial.
 * A connector error is reported to the collector as a failure for that task id instead of stopping
 * the visit.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PartialArtifactVisitor;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.internal.artifacts.bridge.CoreExceptions;
import com.selvovo.internal.artifacts.bridge.mapping.EntityMarshaller;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;

public class BridgeArtifactSearchResultVisitor extends PartialArtifactVisitor {

	private final TaskDataCollector collector;
	private final BridgeRepositoryConnector bridgeConnector;
	private final TaskRepository repository;
	private final ArtifactRepository artifactRepository;
	private final IProgressMonitor monitor;

	public BridgeArtifactSearchResultVisitor(TaskDataCollector collector, BridgeRepositoryConnector bridgeConnector,
			TaskRepository repository, ArtifactRepository artifactRepository, IProgressMonitor monitor) {
		super();
		// Each argument must be non-null; checkNotNull throws NullPointerException otherwise.
		this.bridgeConnector = Preconditions.checkNotNull(bridgeConnector);
		this.repository = Preconditions.checkNotNull(repository);
		this.collector = Preconditions.checkNotNull(collector);
		this.artifactRepository = Preconditions.checkNotNull(artifactRepository);
		this.monitor = Preconditions.checkNotNull(monitor);
	}

	@Override
	public boolean accept(PartialArtifact result) {
		// Created outside the try so the failure path can still report its task id.
		TaskData taskData = bridgeConnector.createNewTaskData(repository, artifactRepository, result.toHandle());
		try {
			EntityMarshaller marshaller = adaptToTaskData(result, taskData);

			if (result instanceof Artifact) {
				Artifact artifact = (Artifact) result;
				bridgeConnector.applyTransitionsIfSupported(marshaller, artifact, getArtifactService());
				bridgeConnector.applyArtifact(taskData, artifact);
				bridgeConnector.applySchemaScope(taskData, artifact, getArtifactService());
			} else {
				// results that are not full artifacts only carry some of the task data
				taskData.setPartial(true);
			}
			collector.accept(taskData);
		} catch (ConnectorException e) {
			collector.failed(taskData.getTaskId(), CoreExceptions.newRepositoryStatus(repository, e.getMessage(), e));
		}
		// Returns false once the monitor is cancelled, after the current result has been collected
		// or failed.
		return !monitor.isCanceled();
	}

	public EntityMarshaller adaptToTaskData(PartialArtifact result, TaskData taskData) {
		return bridgeConnector.adaptToTaskData(result, taskData, getArtifactService());
	}

	private ArtifactService getArtifactService() {
		// Looked up through the connector on each call rather than cached.
		return bridgeConnector.getArtifactService(artifactRepository);
	}
}
