package com.selvovo.internal.sync.validation.ui;

import com.selvovo.internal.sync.core.SyncCore;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.wst.validation.ValidationFramework;

public class SyncConfigurationValidationJob extends Job {

	public SyncConfigurationValidationJob() {
		super("Sync Model Validation");
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		ValidationFramework framework = ValidationFramework.getDefault();

		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		// This returns a handle even when no project of that name exists.
		IProject project = workspaceRoot.getProject("tasktop");
		try {
			// the files as they are on disk, changed or added while the program was closed (none in a missing project,
			// whose refresh would only wait for the workspace)
			if (project.isAccessible()) {
				// its person mappings are read with the sync core's tasks: the core's start first (the studio hands it
				// the repository manager then)
				SyncCore.getSynchronizer();
				project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
			}
			// Only this one project is validated.
			framework.validate(new IProject[] { project }, false, true, monitor);
		} catch (CoreException e) {
			// Failure becomes the job's result status instead of being thrown.
			return e.getStatus();
		}

		return Status.OK_STATUS;
	}
}
