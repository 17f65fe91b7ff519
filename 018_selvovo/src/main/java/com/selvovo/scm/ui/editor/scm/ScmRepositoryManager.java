/*
 * Keeps a static list of SCM handlers, filled once at class load, and fans calls out to them.
 * Handlers are registered only when the Mylyn team UI bundle exists. Each is built in its own try,
 * catching Throwable so missing classes are covered too, so a failure in one is logged without
 * blocking the others, and each is kept only if isEnabled returns true. getRepositories merges the
 * repositories of every handler while isolating failures; getLastChangeSets returns the first
 * non-null answer in registration order.
 */
package com.selvovo.scm.ui.editor.scm;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.scm.ui.editor.scm.IScmRepositoryHandler;
import com.selvovo.internal.scm.ui.editor.scm.subclipse.SubclipseRepositoryHandler;
import com.selvovo.internal.scm.ui.editor.scm.subversive.SubversiveRepositoryHandler;
import com.selvovo.internal.scm.ui.editor.scm.tfs.TfsRepositoryHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.osgi.util.NLS;

/**
 * Obtains repositories and revision data from the enabled SCM handlers.
 */
public class ScmRepositoryManager {

    /**
     * What should be returned when searching for relevant changesets.
     * 
     */
    public enum ReturnPolicy {
        ALL, FIRST_FOUND
    }

    /**
     * Registration order is Subclipse, Subversive, then TFS, and getLastChangeSets asks the
     * handlers in this same order.
     */
    private static List<IScmRepositoryHandler> handlers = new ArrayList<IScmRepositoryHandler>();

    static {
        if (TasktopCommonsUtil.bundleExists("org.eclipse.mylyn.team.ui")) {
            try {
                addHandler(new SubclipseRepositoryHandler());
            } catch (Throwable t) {
                TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.scm.ui", 250,
                        "Unable to instantiate Subclipse SVN SCM handler", t));
            }
            try {
                addHandler(new SubversiveRepositoryHandler());
            } catch (Throwable t) {
                TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.scm.ui", 250,
                        "Unable to instantiate Subversive SVN SCM handler", t));
            }
            try {
                addHandler(new TfsRepositoryHandler());
            } catch (Throwable t) {
                TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.scm.ui", 250,
                        "Unable to instantiate Microsoft Team Foundation Server SCM handler", t));
            }
        } else {
            TasktopStatusHandler
                    .log(new Status(
                            IStatus.WARNING,
                            "com.selvovo.scm.ui",
                            "Unable to enable SCM extensions as the Mylyn Team integration is not installed.", new Exception())); //$NON-NLS-1$
        }
    }

    private static void addHandler(IScmRepositoryHandler handler) {
        // A disabled handler is dropped and a warning naming it is logged.
        if (handler.isEnabled()) {
            handlers.add(handler);
        } else {
            TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.scm.ui", NLS.bind(
                    "{0} SCM handler is not enabled.  Please check that you have the Mylyn integration installed.",
                    handler.getName()), new Exception()));
        }
    }

    public static Set<ChangeSetLogEntry> getLastChangeSets(ITask task, String scmRepositoryuUrl,
            int maxChangesetsToQuery, ReturnPolicy returnPolicy, IProgressMonitor monitor) throws CoreException {

        // Stops at the first non-null set, even an empty one. A CoreException from any handler
        // propagates at once, and later handlers are not asked. Null means no registered handler
        // returned a set.
        if (handlers != null) {
            for (IScmRepositoryHandler handler : handlers) {
                Set<ChangeSetLogEntry> result = handler.getLastChangeSets(task, scmRepositoryuUrl,
                        maxChangesetsToQuery, returnPolicy, monitor);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    public static Collection<ScmRepository> getRepositories(final IProgressMonitor monitor) {
        if (handlers != null) {
            final List<ScmRepository> repositories = new ArrayList<ScmRepository>();
            for (final IScmRepositoryHandler handler : handlers) {
                // SafeRunner sends any exception from a handler's lookup to handleException, so a
                // failing handler is logged and the others still contribute.
                SafeRunner.run(new SafeRunnable() {
                    @Override
                    public void run() throws Exception {
                        repositories.addAll(handler.getRepositories(monitor));
                    }

                    @Override
                    public void handleException(Throwable e) {
                        TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.scm.ui",
                                "Problem getting repositories from scm handler", e));
                    }
                });
            }
            // The result may be empty but is not null, since the list is created before the loop.
            return repositories;
        }

        return null;
    }
}
