/*
 * Declares the lifecycle of change detection: starting with a list of definitions, a candidate
 * dispatcher and a context manager, then stopping and waiting for jobs. It also declares on-demand
 * checks across the repository, by query name, by task URL, locally, and for postponed detectors.
 */
package com.selvovo.sync.core.change;

import com.selvovo.internal.sync.core.SyncCandidateDispatcher;
import com.selvovo.internal.sync.core.SyncContextManager;

import java.util.List;

public interface ChangeDetectorService {

	boolean isRunning();

	void start(List<ChangeDetectorDefinition> pChangeDetectorDefinitions, SyncCandidateDispatcher dispatcher,
			SyncContextManager syncContextManager) throws IllegalStateException;

	void stop() throws IllegalStateException;

	void waitForAllJobsToFinish();

	void checkForChangesInRepository() throws IllegalStateException;

	void checkForChangesByQuery(String queryName) throws IllegalStateException, IllegalArgumentException;

	void checkForChangesByTask(String taskUrl) throws IllegalStateException, IllegalArgumentException;

	void checkForChangesLocally() throws IllegalStateException;

	void runPostponedChangeDetectors() throws IllegalStateException;
}
