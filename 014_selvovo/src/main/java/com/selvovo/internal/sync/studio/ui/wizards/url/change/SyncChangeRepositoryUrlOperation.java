/*
 * Runs the change of a task repository's URL as a progress runnable. The constructor resolves the
 * sync adapter for the repository's connector kind. It then waits for the synchronizer injector
 * and injects the rename service into the instance. run hands the repository, adapter and new URL
 * to the service, together with a callback that runs the Mylyn URL refactoring on the same
 * monitor. It keeps the service's results and then refreshes the sync model root. getResults
 * returns null until run completes.
 */
package com.selvovo.internal.sync.studio.ui.wizards.url.change;

import com.google.inject.Inject;
import com.selvovo.internal.sync.core.RepositoryRenameService;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.url.change.SyncChangeRepositoryUrlResults;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.mylyn.internal.tasks.ui.RefactorRepositoryUrlOperation;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * An operator that performs the operations to change repository URLs.
 */
public class SyncChangeRepositoryUrlOperation implements IRunnableWithProgress {

	private final TaskRepository taskRepository;

	private final String newRepositoryUrl;

	private final SyncAdapter syncAdapter;

	private SyncChangeRepositoryUrlResults results;

	/**
	 * Filled in by injectMembers in the constructor, so run can use it right away.
	 */
	@Inject
	private RepositoryRenameService repositoryRenameService;

	/**
	 * Creates a rename repository operator.
	 * 
	 * @param taskRepository
	 *            the repository to be renamed
	 * @param newRepositoryUrl
	 *            the new repository URL
	 */
	SyncChangeRepositoryUrlOperation(TaskRepository taskRepository, String newRepositoryUrl) {
		this.taskRepository = taskRepository;
		this.newRepositoryUrl = newRepositoryUrl;
		syncAdapter = SyncCore.getSyncAdapter(taskRepository.getConnectorKind());

		// Must run last in the constructor, and before run can be called, because run relies on
		// the injected service.
		SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		// The service decides when the callback runs. The callback reads the old URL from the
		// repository at that moment.
		results = repositoryRenameService.changeRepositoryUrl(taskRepository, syncAdapter, newRepositoryUrl,
				new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						new RefactorRepositoryUrlOperation(taskRepository.getRepositoryUrl(), newRepositoryUrl)
								.run(monitor);
						return null;
					}
				});
		// Runs only if changeRepositoryUrl returns normally. An exception from the service skips
		// the refresh.
		SyncModelWrapper.getRoot().refresh(true);
	}

	/**
	 * Null before run completes or if the service threw.
	 */
	public SyncChangeRepositoryUrlResults getResults() {
		return results;
	}
}
