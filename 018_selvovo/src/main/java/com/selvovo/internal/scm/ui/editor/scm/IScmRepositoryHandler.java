/*
 * Defines what a source-control integration provides: the repositories it knows, and recent change
 * sets that refer to a given task. There are two lookups, one with default settings and one with a
 * query limit and a return policy. isEnabled reports whether the integration can be used, and
 * getName gives its display label.
 */
package com.selvovo.internal.scm.ui.editor.scm;

import com.selvovo.scm.ui.editor.scm.ChangeSetLogEntry;
import com.selvovo.scm.ui.editor.scm.ScmRepository;
import com.selvovo.scm.ui.editor.scm.ScmRepositoryManager;

import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.core.ITask;

public interface IScmRepositoryHandler {

	Collection<ScmRepository> getRepositories(IProgressMonitor monitor);

	Set<ChangeSetLogEntry> getLastChangeSets(ITask task, final String repositoryUrl, IProgressMonitor monitor)
			throws CoreException;

	Set<ChangeSetLogEntry> getLastChangeSets(ITask task, final String repositoryUrl, int maxChangesetsToQuery,
			ScmRepositoryManager.ReturnPolicy returnPolicy, IProgressMonitor monitor) throws CoreException;

	boolean isEnabled();

	String getName();

}
