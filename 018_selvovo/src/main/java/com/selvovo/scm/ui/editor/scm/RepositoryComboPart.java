/*
 * Builds a read-only combo of SCM repository URLs for a task and, on request, fetches matching
 * changesets for the chosen URL in a progress dialog and hands them to an ICommitTracePart. The
 * repository list is fetched lazily on first use and cached. The selected URL is held in
 * scmRepositoryuUrl, which createCombo sets, so lookupAndAddLastTrace has nothing to query until
 * createCombo has run. The return policy and scan limit default to first found and 20 and are
 * passed through to ScmRepositoryManager.
 */
package com.selvovo.scm.ui.editor.scm;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.scm.ui.editor.scm.Messages;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Creates a combobox for choosing from available repositories
 */
public class RepositoryComboPart {

    /**
     * Cached result of ScmRepositoryManager.getRepositories. It is null until first use, and if
     * the manager returns null the fetch is repeated on each check.
     */
    Collection<ScmRepository> repositories;

    private final ICommitTracePart commitTracePart;

    private final ITask task;

    /**
     * The URL currently picked in the combo; null until createCombo runs.
     */
    private String scmRepositoryuUrl;

    private ScmRepositoryManager.ReturnPolicy returnPolicy = ScmRepositoryManager.ReturnPolicy.FIRST_FOUND;

    private int maxChangesetsToRetrieve = 20;

    public RepositoryComboPart(ITask iTask, ICommitTracePart commitTracePart) {
        super();
        this.commitTracePart = commitTracePart;
        this.task = iTask;
    }

    public RepositoryComboPart(ITask iTask, ICommitTracePart commitTracePart,
            ScmRepositoryManager.ReturnPolicy returnPolicy, int maxChangesetsToRetrieve) {
        super();
        this.commitTracePart = commitTracePart;
        this.task = iTask;
        this.returnPolicy = returnPolicy;
        this.maxChangesetsToRetrieve = maxChangesetsToRetrieve;
    }

    public void setReturnPolicy(ScmRepositoryManager.ReturnPolicy returnPolicy) {
        this.returnPolicy = returnPolicy;
    }

    public void setMaxChangesetsToRetrieve(int maxChangesetsToRetrieve) {
        this.maxChangesetsToRetrieve = maxChangesetsToRetrieve;
    }

    private void collectRepositories() {
        // Fetches only once, so the list is not refreshed later even if the handlers would now
        // return other repositories.
        if (repositories == null) {
            repositories = ScmRepositoryManager.getRepositories(new NullProgressMonitor());
        }
    }

    public boolean supportsCommitRetrieval() {
        collectRepositories();
        // determine if this part is enabled
        if (repositories == null || repositories.size() <= 0 || commitTracePart == null || task == null) {
            return false;
        }
        return true;
    }

    /**
     * Create the SCM repository select box for a shared commit part.
     * 
     * @param parent
     *            the widget's parent.
     */
    public CCombo createCombo(Composite parent) {

        if (!supportsCommitRetrieval()) {
            return null;
        }

        final CCombo combo = new CCombo(parent, SWT.READ_ONLY);

        combo.setData("FormWidgetFactory.drawBorder", true);
        GridDataFactory.fillDefaults().applyTo(combo);

        // Preselects the entry matching the part's last selected URL. With no match or no stored
        // URL the first entry is chosen, and with duplicate URLs the last match wins.
        int repoIndex = 0;
        int i = 0;
        for (ScmRepository repo : repositories) {
            combo.add(repo.getRepositoryUrl());
            if (commitTracePart.getLastSelectedScm() != null
                    && commitTracePart.getLastSelectedScm().equals(repo.getRepositoryUrl())) {
                repoIndex = i;
            }
            i++;
        }
        combo.select(repoIndex);

        combo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (combo != null && !combo.isDisposed()) {
                    scmRepositoryuUrl = combo.getItem(combo.getSelectionIndex());
                }
            }
        });

        // Sets the selection from the initial choice here, because select does not notify the
        // selection listener.
        scmRepositoryuUrl = combo.getItem(combo.getSelectionIndex());

        return combo;
    }

    public void lookupAndAddLastTrace() {
        if (!supportsCommitRetrieval()) {
            return;
        }

        try {
            // Runs forked and cancelable in the workbench progress service, so the query runs off
            // the UI thread and its results must be passed back through asyncExec.
            PlatformUI.getWorkbench().getProgressService().run(true, true, new IRunnableWithProgress() {
                @Override
                public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    monitor.beginTask(Messages.RepositoryComboPart_Querying_for_last_commit, IProgressMonitor.UNKNOWN);
                    if (scmRepositoryuUrl != null) {
                        try {
                            // This is null when no handler answered. A CoreException is only
                            // logged, and in that case the user sees no dialog and the last
                            // selected URL is not updated.
                            final Set<ChangeSetLogEntry> lastChangeSets = ScmRepositoryManager.getLastChangeSets(task,
                                    scmRepositoryuUrl, maxChangesetsToRetrieve, returnPolicy, monitor);
                            Display.getDefault().asyncExec(new Runnable() {

                                @Override
                                public void run() {
                                    // A null or empty result shows the no-changes dialog; either
                                    // way the URL is stored as last selected so the next
                                    // createCombo preselects it.
                                    if (lastChangeSets != null && lastChangeSets.size() > 0) {
                                        commitTracePart.addTraces(lastChangeSets);
                                    } else {
                                        MessageDialog.openInformation(WorkbenchUtil.getShell(),
                                                Messages.RepositoryComboPart_tasktop,
                                                Messages.RepositoryComboPart_No_recent_changes_found);
                                    }

                                    commitTracePart.setLastSelectedScm(scmRepositoryuUrl);
                                }
                            });

                        } catch (CoreException ex) {
                            TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.scm.ui", ex
                                    .getMessage(), ex));
                        }
                    }
                }
            });
        } catch (InvocationTargetException e) {
            // Errors thrown out of the runnable arrive wrapped here and are logged; cancellation
            // is ignored.
            TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.scm.ui", e.getMessage(), e));
        } catch (InterruptedException e) {
            // canceled. move on
        }
    }

}
