/*
 * Applies pending task links after a task is submitted, running them one source task at a time in
 * a background queue. schedule() adds this job to a static list kept per source handle, and starts
 * a system job for that handle only when none is marked as running. That worker takes jobs from
 * the head of the list and calls addAssociations() on each. addAssociations() copies the pending
 * relations and writes the non-private links, either through the connector's relation providers or
 * by editing the task's relations attribute and submitting it, then stores private links locally.
 * Locking on the shared AssociationsSubmitter keeps the queue check in schedule() and the worker's
 * empty check from racing.
 */
package com.selvovo.internal.client.associations.ui.submit;

import static com.selvovo.client.associations.core.TaskRelationKind.PRIVATE;

import com.selvovo.client.associations.core.TaskAssociationsUtil;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.client.associations.ui.AbstractCustomRelationsProvider;
import com.selvovo.client.associations.ui.IRelationsConnectorUi;
import com.selvovo.client.associations.ui.actions.AddRelationAction;
import com.selvovo.commons.core.TasktopJob;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.client.associations.Messages;
import com.selvovo.internal.client.associations.providers.content.PrivateLinksProvider;
import com.selvovo.internal.client.associations.ui.submit.UnsubmittedRelations.SourceAndRelations;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskJobEvent;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.sync.SubmitJob;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

class AddAssociationsJob {

	/**
	 * Pending jobs keyed by source task handle; the single worker for that handle consumes each
	 * list front to back, and the entry is removed once the list is empty.
	 */
	private static final Map<String, List<AddAssociationsJob>> addAssociationsJobs = Collections
			.synchronizedMap(new HashMap<String, List<AddAssociationsJob>>());
	/**
	 * Source handles that currently have a worker job; schedule() checks this so it does not start
	 * a second worker for the same handle.
	 */
	private static Set<String> jobScheduled = Collections.synchronizedSet(new HashSet<String>());

	private final AssociationsSubmitter associationsSubmitter;
	/**
	 * Bucket of pending relations for one source; handled relations are removed from it, and the
	 * bucket drops itself from the shared registry when it becomes empty.
	 */
	private final SourceAndRelations sourceAndRelations;
	/**
	 * Submission event used by getRepositoryTask to map the local task that was just submitted to
	 * its repository task.
	 */
	private final TaskJobEvent event;

	public AddAssociationsJob(AssociationsSubmitter associationsSubmitter, SourceAndRelations sourceAndRelations,
			TaskJobEvent event) {
		super();
		this.associationsSubmitter = associationsSubmitter;
		this.sourceAndRelations = sourceAndRelations;
		this.event = event;
	}

	/**
	 * Processes one copy of the source's pending relations. If the connector UI implements
	 * IRelationsConnectorUi, each non-private link goes through its enabled providers; otherwise
	 * the links are merged into the relations attribute. When any non-private link exists, the
	 * task data is then submitted and this method waits for that submit to finish. Private links
	 * are saved locally on both paths.
	 */
	private void addAssociations() {
		// The source may itself be the task that was just submitted, in which case the event's
		// repository task is used.
		ITask srcTask = associationsSubmitter.getRepositoryTask(event, sourceAndRelations.getSourceHandle());
		Set<UnsubmittedTaskRelation> taskRelations;
		// Copied under the set's lock so the loops below are not affected by concurrent changes;
		// only this copy is removed later, so relations added in the meantime stay pending.
		synchronized (sourceAndRelations.getRelations()) {
			taskRelations = new HashSet<UnsubmittedTaskRelation>(sourceAndRelations.getRelations());
		}
		try {
			TaskAttribute attribute = null;
			boolean hasNonPrivateLink = false;
			// One non-private relation is enough to require the repository path; a set with one
			// private and one other relation sets the flag.
			for (UnsubmittedTaskRelation relation : taskRelations) {
				if (TaskRelationKind.fromString(relation.getRelationKind()) != PRIVATE) {
					hasNonPrivateLink = true;
					break;
				}
			}
			TaskData taskData = TasktopCommonsUtil.getTaskDataManager().getTaskData(srcTask);
			if (hasNonPrivateLink) {
				attribute = TaskAssociationsUtil.getRelationsAttribute(taskData);
				// A task with no relations attribute cannot hold repository links. The error is
				// shown on the UI thread and the whole copy is dropped, private links included,
				// without saving any of them.
				if (attribute == null) {
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

						@Override
						public void run() {
							MessageDialog.openError(WorkbenchUtil.getShell(),
									Messages.AddAssociationsJob_Error_Creating_Task_Links,
									NLS.bind(Messages.AddAssociationsJob_The_following_task_does_not_support_task_links_X,
											srcTask.getSummary()));
						}
					});
					sourceAndRelations.removeAll(taskRelations);
					return;
				}
			}

			AbstractRepositoryConnectorUi connectorUi = TasksUi.getRepositoryConnectorUi(srcTask.getConnectorKind());
			// Connectors that expose relation providers create the links directly; when
			// non-private links exist, the submit further down still runs with the attribute found
			// above.
			if (connectorUi instanceof IRelationsConnectorUi) {
				IRelationsConnectorUi relationsConnectorUi = (IRelationsConnectorUi) connectorUi;

				List<AbstractCustomRelationsProvider> relationsProviders = relationsConnectorUi
						.getRelationsProviders(taskData);
				// configure providers
				for (Iterator<AbstractCustomRelationsProvider> iter = relationsProviders.iterator(); iter.hasNext();) {
					AbstractCustomRelationsProvider provider = iter.next();
					// Each provider gets the task data before it is asked whether it can add a
					// relation; disabled providers and those that cannot add one are removed from
					// this local list only.
					provider.inputChanged(null, null, taskData);
					if (!provider.isEnabled() || !provider.canAddCustomRelation()) {
						iter.remove();
					}
				}
				boolean errorOccurred = false;
				// Each failure is logged and the loop goes on, so one bad target does not stop the
				// others; one dialog then covers all failures.
				for (UnsubmittedTaskRelation relation : taskRelations) {
					if (TaskRelationKind.fromString(relation.getRelationKind()) != PRIVATE) {
						try {
							AddRelationAction.addCustomRelation(
									associationsSubmitter.getRepositoryTask(event, relation.getTargetHandle())
											.getUrl(), relation.getRelationKind(), relationsProviders);
						} catch (CoreException e) {
							TasktopStatusHandler.log(new Status(IStatus.ERROR,
									"com.selvovo.client.associations.ui", e.getMessage(), e));
							errorOccurred = true;
						}
					}
				}
				if (errorOccurred) {
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

						@Override
						public void run() {
							MessageDialog
									.openError(
											WorkbenchUtil.getShell(),
											Messages.AddAssociationsJob_Error_Creating_Task_Links,
											Messages.AddAssociationsJob_One_or_more_task_links_could_not_be_created);
						}
					});
				}
			} else if (hasNonPrivateLink) {
				// Builds a mapper from the attribute's current relations, adds each non-private
				// link by the target's repository URL, and writes the merged result back before
				// the submit below.
				TaskRelationsMapper mapper = TaskRelationsMapper.createFrom(attribute, srcTask);
				for (UnsubmittedTaskRelation relation : taskRelations) {
					if (TaskRelationKind.fromString(relation.getRelationKind()) != PRIVATE) {
						String url = associationsSubmitter.getRepositoryTask(event, relation.getTargetHandle())
								.getUrl();
						TaskRelationKind relationKind = TaskRelationKind.fromString(relation.getRelationKind());
						TaskRelation taskRelation = new TaskRelation(relationKind, relation.getConnectorKind(), url);
						mapper.addRelation(taskRelation);
					}
				}
				mapper.applyTo(attribute);
			}
			// Have to deal with Private links
			Set<UnsubmittedTaskRelation> privateLinks = new HashSet<UnsubmittedTaskRelation>();
			// Private links are recorded for the source and saved once after the loop. Only these
			// are removed from the bucket here; the submit's listener removes the non-private ones
			// when it finishes.
			for (UnsubmittedTaskRelation relation : taskRelations) {
				if (TaskRelationKind.fromString(relation.getRelationKind()) == PRIVATE) {
					privateLinks.add(relation);
					PrivateLinksProvider.addRelation(srcTask,
							associationsSubmitter.getRepositoryTask(event, relation.getTargetHandle()),
							relation.getConnectorKind());
				}
			}
			PrivateLinksProvider.savePrivateLinks(srcTask);
			sourceAndRelations.removeAll(privateLinks);

			if (hasNonPrivateLink) {
				// The submit's listener removes this copy from the bucket when it ends. join()
				// blocks this worker, so jobs for the same source never overlap their submits.
				SubmitJob submitJob = associationsSubmitter.createSubmitJob(srcTask, taskData, attribute,
						sourceAndRelations, taskRelations);
				submitJob.schedule();
				try {
					submitJob.join();
				} catch (InterruptedException e) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR,
							"com.selvovo.client.associations.core", 250, e.getMessage(), e));
				}
			}
		} catch (CoreException e) {
			// A failure while reading task data or saving private links ends this pass; relations
			// not yet removed stay in the bucket.
			TasktopStatusHandler.log(new Status(IStatus.ERROR,
					"com.selvovo.client.associations.core", e.getMessage(), e));
		}
	}

	/**
	 * Adds this job behind the others for the same source and starts a worker if none is running
	 * for that handle. Holding the submitter's lock makes the add and the check atomic with the
	 * worker's empty check, so a job added just as the worker finishes is either picked up by that
	 * worker or gets a new one.
	 */
	public void schedule() {
		synchronized (associationsSubmitter) {
			List<AddAssociationsJob> jobs = addAssociationsJobs.get(sourceAndRelations.getSourceHandle());
			if (jobs == null) {
				jobs = Collections.synchronizedList(new LinkedList<AddAssociationsJob>());
				addAssociationsJobs.put(sourceAndRelations.getSourceHandle(), jobs);
			}
			jobs.add(this);
			if (!jobScheduled.contains(sourceAndRelations.getSourceHandle())) {
				jobScheduled.add(sourceAndRelations.getSourceHandle());
				TasktopJob job = new TasktopJob(Messages.AddAssociationsJob_Add_Task_Links) {
					@Override
					protected IStatus run(IProgressMonitor monitor) {
						try {
							// Read again from the map; it is still present because only this
							// worker removes it, and only once the list is empty.
							List<AddAssociationsJob> jobs = addAssociationsJobs.get(sourceAndRelations.getSourceHandle());
							while (true) {
								try {
									// The head is removed only after it has run, so schedule()
									// sees a non-empty list during the run; exceptions are logged
									// so the queue keeps draining.
									jobs.get(0).addAssociations();
								} catch (Exception e) {
									TasktopStatusHandler.log(new Status(IStatus.ERROR,
											"com.selvovo.client.associations.core",
											e.getMessage(), e));
								}
								jobs.remove(0);
								// Run these in a synchronized block to prevent
								// conflict with schedule()
								synchronized (associationsSubmitter) {
									if (jobs.isEmpty()) {
										jobScheduled.remove(sourceAndRelations.getSourceHandle());
										addAssociationsJobs.remove(sourceAndRelations.getSourceHandle());
										break;
									}
								}
							}
						} finally {
							// Clears the running mark even if the loop exits abnormally, so a
							// later schedule() can start a new worker.
							jobScheduled.remove(sourceAndRelations.getSourceHandle());
						}
						return Status.OK_STATUS;
					}
				};
				job.setUser(false);
				// Runs as a system job, which the platform keeps out of the user's progress views.
				job.setSystem(true);
				job.schedule();
			}
		}
	}

}
