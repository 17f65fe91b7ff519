/*
 * Turns task list, task data and task activation notifications, plus the public fire methods, into
 * a bounded, timestamped event list that clients poll. It also tracks the background jobs it
 * starts as server-side job records. The setters for the task list, task data manager and activity
 * manager register the inner Listener, whose callbacks build events. Every event takes its
 * timestamp from a counter guarded by the events list monitor, and compress and resizeEvents keep
 * the list deduplicated and near its size limit. Clients read with computeEvents and block with
 * waitForEvents, which each append wakes through notifyAll. The synchronize, submit and
 * configuration methods need the repository manager and job factory set first; each creates a job,
 * registers it through addJob and only then schedules it, and JobChangeListener keeps each record
 * current.
 */
package com.selvovo.htl.internal.server.core.service;

import com.selvovo.htl.server.core.Event;
import com.selvovo.htl.server.core.Event.Kind;
import com.selvovo.htl.server.core.Events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer;
import org.eclipse.mylyn.internal.tasks.core.ITaskJobFactory;
import org.eclipse.mylyn.internal.tasks.core.ITaskListChangeListener;
import org.eclipse.mylyn.internal.tasks.core.LocalTask;
import org.eclipse.mylyn.internal.tasks.core.RepositoryModel;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.TaskCategory;
import org.eclipse.mylyn.internal.tasks.core.TaskContainerDelta;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.data.ITaskDataManagerListener;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManagerEvent;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryElement;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITask.SynchronizationState;
import org.eclipse.mylyn.tasks.core.ITaskActivationListener;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.core.sync.SubmitJob;
import org.eclipse.mylyn.tasks.core.sync.SynchronizationJob;
import org.eclipse.mylyn.tasks.core.sync.TaskJob;

/**
 * The jobs map monitor may be held while one job record's monitor is taken (compressJobs,
 * listJobs), but no shown method takes the jobs monitor while holding a job record's monitor, and
 * the events monitor is never nested with either.
 */
public class TaskServiceContext {
	/**
	 * Size the event list is trimmed back to after compression; older events beyond it are dropped
	 * from the front.
	 */
	private static final int EVENT_THRESHOLD = 1000;
	/**
	 * Milliseconds a completed or cancelled job record stays listed after its last status change
	 * before compressJobs prunes it.
	 */
	private static final long MAX_JOB_AGE = 30000;
	protected TaskList taskList;
	protected TaskRepositoryManager repositoryManager;
	protected RepositoryModel repositoryModel;
	protected TaskActivityManager taskActivityManager;
	protected TaskDataManager taskDataManager;
	/**
	 * Serves both as the event store and as the lock and wait/notify monitor for it and for
	 * timestamp; kept in ascending timestamp order.
	 */
	private List<Event> events = new ArrayList<Event>(100);
	private Listener listener = new Listener();
	/**
	 * Starts at the creation time in milliseconds and grows by one per addEvent call or per
	 * containersChanged batch, so it orders events rather than telling their time.
	 */
	private long timestamp = System.currentTimeMillis();
	/**
	 * Maps each scheduled job to the record exposed to clients; insertion order is the order
	 * listJobs reports.
	 */
	private Map<Job, com.selvovo.htl.server.core.Job> jobs = new LinkedHashMap<Job, com.selvovo.htl.server.core.Job>();
	private IJobChangeListener jobChangeListener = new JobChangeListener();
	private ITaskJobFactory jobFactory;

	/**
	 * Every lifecycle callback of a job registered in addJob funnels into jobChanged, which
	 * re-reads the job state.
	 */
	private class JobChangeListener implements IJobChangeListener {

		@Override
		public void aboutToRun(IJobChangeEvent event) {
			jobChanged(event.getJob());
		}

		@Override
		public void awake(IJobChangeEvent event) {
			jobChanged(event.getJob());
		}

		@Override
		public void done(IJobChangeEvent event) {
			jobChanged(event.getJob());
		}

		@Override
		public void running(IJobChangeEvent event) {
			jobChanged(event.getJob());
		}

		@Override
		public void scheduled(IJobChangeEvent event) {
			jobChanged(event.getJob());
		}

		@Override
		public void sleeping(IJobChangeEvent event) {
			jobChanged(event.getJob());
		}
	}

	/**
	 * Called for both activation and deactivation, so the event only says that the task's
	 * activation state changed.
	 */
	public void fireTaskActivationChanged(ITask task) {
		Event event = new Event();
		event.setKind(Kind.TASK_ACTIVATION_CHANGED);
		event.setIdentifier(task.getHandleIdentifier());
		addEvent(event);
	}

	public TaskList getTaskList() {
		return taskList;
	}

	public TaskDataManager getTaskDataManager() {
		return taskDataManager;
	}

	public TaskRepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

	public RepositoryModel getRepositoryModel() {
		return repositoryModel;
	}

	public void setRepositoryModel(RepositoryModel repositoryModel) {
		this.repositoryModel = repositoryModel;
	}

	public TaskActivityManager getTaskActivityManager() {
		return taskActivityManager;
	}

	public void setTaskActivityManager(TaskActivityManager taskActivityManager) {
		// Detaching from the old manager before attaching to the new one keeps the listener on one
		// manager only; passing null just detaches.
		if (this.taskActivityManager != null) {
			this.taskActivityManager.removeActivationListener(listener);
		}
		this.taskActivityManager = taskActivityManager;
		if (this.taskActivityManager != null) {
			this.taskActivityManager.addActivationListener(listener);
		}
	}

	public void setTaskList(TaskList taskList) {
		// Same swap as for the activity manager, so task list changes from a replaced list stop
		// producing events.
		if (this.taskList != null) {
			this.taskList.removeChangeListener(listener);
		}
		this.taskList = taskList;
		if (this.taskList != null) {
			this.taskList.addChangeListener(listener);
		}

	}

	/**
	 * Unlike the other managers, no listener is registered here.
	 */
	public void setRepositoryManager(TaskRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	public void setTaskDataManager(TaskDataManager taskDataManager) {
		// Same listener swap as the task list setter, so only the current data manager reports
		// updates.
		if (this.taskDataManager != null) {
			this.taskDataManager.removeListener(listener);
		}
		this.taskDataManager = taskDataManager;
		if (this.taskDataManager != null) {
			this.taskDataManager.addListener(listener);
		}

	}

	/**
	 * All events produced for one batch of deltas share a single timestamp, incremented once per
	 * call.
	 */
	private void containersChanged(Set<TaskContainerDelta> containers) {
		List<Event> newEvents = new ArrayList<Event>(containers.size());
		synchronized (events) {
			timestamp++;
			for (TaskContainerDelta delta : containers) {
				switch (delta.getKind()) {
				case ADDED:
				case REMOVED:
				case DELETED:
					// newEvents collects across the whole batch, so a task delta falls back to the
					// whole-list event only while nothing has been collected yet; a non-task
					// element always gets the fallback.
					if (delta.getElement() instanceof AbstractTask) {
						AbstractTask task = (AbstractTask) delta.getElement();
						for (IRepositoryElement container : task.getParentContainers()) {
							Event event = new Event();
							event.setTimestamp(timestamp);
							event.setKind(Kind.TASK_LIST_CONTAINER_CHANGED);
							event.setIdentifier(container.getHandleIdentifier());
							newEvents.add(event);
						}
						// A task with at least one parent container, or any earlier delta in the
						// batch having produced events, skips the whole-list fallback.
						if (!newEvents.isEmpty()) {
							break;
						}
					}
					// Without container events, report a change of the whole task list.
					Event listChangedEvent = new Event();
					listChangedEvent.setTimestamp(timestamp);
					listChangedEvent.setKind(Kind.TASK_LIST_CHANGED);
					newEvents.add(listChangedEvent);
					break;
				case CONTENT:
					Event event = new Event();
					event.setTimestamp(timestamp);
					// A content change names the changed element: a task gets a task event,
					// anything else a container event.
					if (delta.getElement() instanceof ITask) {
						event.setKind(Kind.TASK_LIST_TASK_CHANGED);
					} else {
						event.setKind(Kind.TASK_LIST_CONTAINER_CHANGED);
					}
					event.setIdentifier(delta.getElement().getHandleIdentifier());
					newEvents.add(event);
					break;
				default:
					event = new Event();
					event.setTimestamp(timestamp);
					event.setKind(Kind.TASK_LIST_CHANGED);
					newEvents.add(event);
					break;
				}
			}
			// Appending, trimming and notifying under the same lock means a waiting reader never
			// sees the batch half added.
			events.addAll(newEvents);
			resizeEvents();
			events.notifyAll();
		}
	}

	/**
	 * Every data manager notification is reported as a data change of its task, whatever the event
	 * carries.
	 */
	private void taskDataUpdated(TaskDataManagerEvent taskDataManagerEvent) {
		ITask task = taskDataManagerEvent.getTask();

		fireTaskDataUpdated(task);
	}

	public void fireContainerChanged(AbstractTaskContainer container) {
		Event event = new Event();
		event.setKind(Kind.TASK_LIST_CONTAINER_CHANGED);
		event.setIdentifier(container.getHandleIdentifier());
		addEvent(event);
	}

	public void fireTaskDataUpdated(ITask task) {
		Event event = new Event();
		event.setKind(Kind.TASK_DATA_CHANGED);
		event.setIdentifier(task.getHandleIdentifier());
		addEvent(event);
	}

	public void fireBringToForeground() {
		Event event = new Event();
		event.setKind(Kind.FOREGROUND);

		addEvent(event);
	}

	public void fireLicensingEvent() {
		Event event = new Event();
		event.setKind(Kind.LICENSING);

		addEvent(event);
	}

	public void fireOpenEditor(ITask task) {
		Event event = new Event();
		event.setKind(Kind.OPEN_TASK);
		event.setIdentifier(task.getHandleIdentifier());

		addEvent(event);
	}

	private void fireJobUpdated(com.selvovo.htl.server.core.Job job) {
		Event event = new Event();
		event.setKind(Kind.JOB_STATE_CHANGED);
		event.setIdentifier(job.getIdentifier());

		addEvent(event);
	}

	/**
	 * Pre-increment gives each individually fired event its own timestamp, one above the last
	 * assigned.
	 */
	private void addEvent(Event event) {
		synchronized (events) {
			event.setTimestamp(++timestamp);
			events.add(event);
			resizeEvents();
			events.notifyAll();

		}

	}

	/**
	 * Compresses first so duplicates are dropped before counting. If trimming removes a whole-list
	 * event, the last removed one is put back at the front. For example, 1005 compressed events
	 * lose their 5 oldest; if one of them was TASK_LIST_CHANGED, the list ends at 1001 entries.
	 */
	private void resizeEvents() {
		synchronized (events) {
			// If we do resize, ensure one task list changed event for the new
			// time stamp is present.
			Event taskListChangeEvent = null;

			compress(events);
			while (events.size() > EVENT_THRESHOLD) {
				Event event = events.remove(0);
				if (event.getKind() == Kind.TASK_LIST_CHANGED) {
					taskListChangeEvent = event;
				}
			}
			if (taskListChangeEvent != null) {
				events.add(0, taskListChangeEvent);
			}
		}

	}

	/**
	 * Discarded edits are reported exactly like a task data update.
	 */
	private void editsDiscarded(TaskDataManagerEvent event) {
		// TODO handle more precisely?
		taskDataUpdated(event);
	}

	/**
	 * Compresses before reading so callers get at most one event per identifier. Each event is
	 * returned as a new Event object built from the stored one.
	 */
	public Events computeEvents(long requestTimestamp) {
		Events result = new Events();
		synchronized (events) {

			// The returned timestamp is the next one to be assigned. For example, if the last
			// event has 42 the result carries 43, and a poll with 43 returns only later events.
			result.setTimestamp(timestamp + 1);
			compress(events);
			for (Event event : events) {

				// The comparison is inclusive, so an event stamped exactly with the request
				// timestamp is returned.
				boolean recent = event.getTimestamp() >= requestTimestamp;
				if (recent) {
					result.getEvents().add(new Event(event));
				}
			}

		}
		return result;
	}

	/**
	 * Returns true at once when the newest stored event is at or after the given timestamp.
	 * Otherwise it waits up to timeout milliseconds (0 waits until notified; a negative value
	 * makes Object.wait throw). It then reports whether the last event object differs from before;
	 * an interrupt yields false.
	 */
	public boolean waitForEvents(long timestamp, long timeout) {
		synchronized (events) {
			Event lastEvent = computeLastEvent();
			if (lastEvent != null && timestamp <= lastEvent.getTimestamp()) {
				return true;
			}

			try {
				events.wait(timeout);
				// TODO: may have been notify and not actual events

				return lastEvent != computeLastEvent();
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/**
	 * Returns null on an empty list; callers hold the events monitor.
	 */
	private Event computeLastEvent() {
		Event lastEvent = null;
		if (!events.isEmpty()) {
			lastEvent = events.get(events.size() - 1);
		}
		return lastEvent;
	}

	/**
	 * should be called within synchronized(events)
	 */
	private void compress(List<Event> events) {
		// Walks from newest to oldest so the newest event per identifier and the newest
		// TASK_LIST_CHANGED event survive. Identifiers are compared regardless of kind, so an
		// activation event and a data event for the same handle collapse to the newer one.
		synchronized (events) {
			Set<String> changedIds = new HashSet<String>();
			Event taskListChangedEvent = null;
			for (int x = events.size() - 1; x >= 0; x--) {
				Event event = events.get(x);
				if (event.getIdentifier() != null) {
					if (!changedIds.add(event.getIdentifier())) {
						events.remove(x);
						continue;
					}
				}
				if (event.getKind() == Kind.TASK_LIST_CHANGED) {
					if (taskListChangedEvent == null) {
						taskListChangedEvent = event;
					} else {
						events.remove(x);
						continue;
					}
				}
			}
			// Remove task list events that are covered by the latest
			// TASK_LIST_CHANGED event.
			if (taskListChangedEvent != null) {
				Iterator<Event> eventIt = events.iterator();
				while (eventIt.hasNext()) {
					Event event = eventIt.next();
					switch (event.getKind()) {
					case TASK_LIST_CHANGED:
					case TASK_LIST_CONTAINER_CHANGED:
					case TASK_LIST_TASK_CHANGED:
						if (event.getTimestamp() <= taskListChangedEvent.getTimestamp()) {
							eventIt.remove();
						}
						break;
					default:

					}
				}
				// Make sure the taskListChangedEvent appears after any
				// other
				// task change events
				int index = events.size();
				for (int x = 0; x < events.size(); x++) {
					Event event = events.get(x);
					if (event.getTimestamp() >= taskListChangedEvent.getTimestamp()) {
						index = x;
						break;
					}
				}
				events.add(index, taskListChangedEvent);
			}
		}
	}

	/**
	 * Adapter registered with the task list, data manager and activity manager; the pre-activation
	 * callbacks produce no events.
	 */
	public class Listener implements ITaskListChangeListener, ITaskDataManagerListener, ITaskActivationListener {

		@Override
		public void containersChanged(Set<TaskContainerDelta> containers) {
			TaskServiceContext.this.containersChanged(containers);
		}

		@Override
		public void taskDataUpdated(TaskDataManagerEvent event) {
			TaskServiceContext.this.taskDataUpdated(event);
		}

		@Override
		public void preTaskActivated(ITask task) {

		}

		@Override
		public void preTaskDeactivated(ITask task) {

		}

		@Override
		public void taskActivated(ITask task) {
			TaskServiceContext.this.fireTaskActivationChanged(task);
		}

		@Override
		public void taskDeactivated(ITask task) {
			TaskServiceContext.this.fireTaskActivationChanged(task);
		}

		@Override
		public void editsDiscarded(TaskDataManagerEvent event) {
			TaskServiceContext.this.editsDiscarded(event);
		}
	}

	/**
	 * The record is filled before it enters the map so listJobs never shows it empty, then filled
	 * again after the listener is added so a state change in between is not missed. Callers get a
	 * new Job built from the record, not the tracked instance.
	 */
	private com.selvovo.htl.server.core.Job addJob(Job internalJob, boolean isUser, boolean addListener) {
		// User jobs are flagged as user-visible and non-system; other jobs keep their own flags.
		if (isUser) {
			internalJob.setUser(true);
			internalJob.setSystem(false);
		}
		com.selvovo.htl.server.core.Job job = new com.selvovo.htl.server.core.Job();
		job.setIdentifier(UUID.randomUUID().toString());
		synchronized (job) {
			updateJob(job, internalJob);
		}
		synchronized (jobs) {
			jobs.put(internalJob, job);
			// Pruning only happens here, when a new job is registered.
			compressJobs();
		}
		if (addListener) {
			internalJob.addJobChangeListener(jobChangeListener);
		}
		synchronized (job) {
			updateJob(job, internalJob);
			return new com.selvovo.htl.server.core.Job(job);
		}
	}

	private void compressJobs() {
		// Example: a job that completed at 100000 ms is removed once the clock exceeds 130000.
		// Later callbacks for a pruned job find no entry in jobChanged and are ignored.
		long threshold = System.currentTimeMillis() - MAX_JOB_AGE;
		for (Iterator<Map.Entry<Job, com.selvovo.htl.server.core.Job>> iterator = jobs.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry<Job, com.selvovo.htl.server.core.Job> entry = iterator.next();
			com.selvovo.htl.server.core.Job job = entry.getValue();
			synchronized (job) {
				if ((job.getStatus() == com.selvovo.htl.server.core.Job.Status.COMPLETE || job.getStatus() == com.selvovo.htl.server.core.Job.Status.CANCELLED)
						&& threshold > job.getChangeTimestamp()) {
					iterator.remove();
				}

			}
		}
	}

	/**
	 * Callers hold the record's monitor. Only a real status change refreshes the change timestamp
	 * that compressJobs ages against.
	 */
	private void updateJob(com.selvovo.htl.server.core.Job job, Job internalJob) {
		job.setSummary(internalJob.getName());
		com.selvovo.htl.server.core.Job.Status newStatus = job.getStatus();
		switch (internalJob.getState()) {
		case Job.RUNNING:
			newStatus = com.selvovo.htl.server.core.Job.Status.STARTED;
			break;
		// A job that is not running, sleeping or waiting is judged by its result. Without a result
		// it keeps its current status, as before it is first scheduled.
		case Job.NONE:
		default:

			IStatus result = internalJob.getResult();
			// A TaskJob's own status, when present, takes precedence over the result.
			if (internalJob instanceof TaskJob) {
				TaskJob taskJob = (TaskJob) internalJob;
				if (taskJob.getStatus() != null) {
					result = taskJob.getStatus();
				}
			} else {
				// The property key is built from this class's runtime name, the same key
				// synchronizeItems uses when it attaches the single synchronized item.
				Object property = internalJob.getProperty(new QualifiedName(getClass().getName(), "task"));
				if (property instanceof AbstractTask) {
					IStatus status = ((AbstractTask) property).getStatus();
					// The task status wins when the job has no result, or when the job reports OK
					// but the task does not; for example, an OK result with an ERROR task status
					// yields ERROR.
					if (status != null && (result == null || result.isOK() && !status.isOK())) {
						result = status;
					}
				}
			}

			if (result != null) {
				job.setCode(result.getCode());
				job.setCodeOrigin(result.getPlugin());
				// Cancellation sets no message; every other severity completes the job and copies
				// the message.
				switch (result.getSeverity()) {
				case IStatus.CANCEL:
					newStatus = com.selvovo.htl.server.core.Job.Status.CANCELLED;
					job.setCompletionState(com.selvovo.htl.server.core.Job.CompletionState.CANCELLED);
					break;
				default:
					newStatus = com.selvovo.htl.server.core.Job.Status.COMPLETE;
					job.setMessage(result.getMessage());
					switch (result.getSeverity()) {
					case IStatus.OK:
						job.setCompletionState(com.selvovo.htl.server.core.Job.CompletionState.OK);
						break;
					case IStatus.INFO:
						job.setCompletionState(com.selvovo.htl.server.core.Job.CompletionState.INFO);
						break;
					case IStatus.WARNING:
						job.setCompletionState(com.selvovo.htl.server.core.Job.CompletionState.WARNING);
						break;
					case IStatus.ERROR:
						job.setCompletionState(com.selvovo.htl.server.core.Job.CompletionState.ERROR);
						break;
					default:
						break;
					}
				}
			}

			break;
		// Java matches these labels before the default branch, so sleeping and waiting jobs become
		// SCHEDULED despite their position.
		case Job.SLEEPING:
		case Job.WAITING:
			newStatus = com.selvovo.htl.server.core.Job.Status.SCHEDULED;
		}
		if (job.getStatus() != newStatus) {
			job.setStatus(newStatus);
			job.setChangeTimestamp(System.currentTimeMillis());
		}

	}

	/**
	 * An event is sent even when only the summary changed, as long as the previous status was not
	 * SCHEDULED. For example, SCHEDULED to STARTED sends nothing, and STARTED to COMPLETE sends
	 * one event.
	 */
	private void jobChanged(Job internalJob) {
		com.selvovo.htl.server.core.Job job;
		synchronized (jobs) {
			job = jobs.get(internalJob);
		}
		if (job != null) {
			com.selvovo.htl.server.core.Job.Status jobStatus;
			synchronized (job) {
				jobStatus = job.getStatus();
				updateJob(job, internalJob);
				// No update is sent while the previous status was scheduled
			}
			if (jobStatus != com.selvovo.htl.server.core.Job.Status.SCHEDULED) {
				// The event is fired outside the record's lock; it reads only the identifier,
				// which is set once in addJob.
				fireJobUpdated(job);
			}
		}
	}

	/**
	 * All known repositories go into a single synchronization job. It is registered before
	 * scheduling so its first state change reaches the listener.
	 */
	public com.selvovo.htl.server.core.Job synchronizeTaskList() {
		Set<TaskRepository> repositories = new HashSet<TaskRepository>();
		repositories.addAll(getRepositoryManager().getAllRepositories());
		SynchronizationJob synchronizationJob = getJobFactory().createSynchronizeRepositoriesJob(repositories);
		com.selvovo.htl.server.core.Job job = addJob(synchronizationJob, true, true);
		synchronizationJob.schedule();
		return job;
	}

	/**
	 * Same flow as synchronizeTaskList, limited to the given repository.
	 */
	public com.selvovo.htl.server.core.Job sychronizeTaskRepository(TaskRepository taskRepository) {
		Set<TaskRepository> repositories = new HashSet<TaskRepository>();
		repositories.addAll(Collections.singletonList(taskRepository));
		SynchronizationJob synchronizationJob = getJobFactory().createSynchronizeRepositoriesJob(repositories);
		com.selvovo.htl.server.core.Job job = addJob(synchronizationJob, true, true);
		synchronizationJob.schedule();
		return job;
	}

	public com.selvovo.htl.server.core.Job synchronizeTaskContainer(AbstractTaskContainer container) {
		List<com.selvovo.htl.server.core.Job> jobs = synchronizeItems(Collections.singletonList(container));
		// Null means no job was created, e.g. for a local task, a not-yet-submitted task or an
		// unknown repository.
		return jobs.isEmpty() ? null : jobs.get(0);
	}

	/**
	 * Groups tasks and queries per repository, creating one query job and one task job per
	 * repository; query jobs come first in the returned list. A category contributes its children.
	 * A null or unsupported item ends in an exception, a null one through getClass.
	 */
	private List<com.selvovo.htl.server.core.Job> synchronizeItems(List<? extends Object> items) {
		List<com.selvovo.htl.server.core.Job> jobs = new ArrayList<com.selvovo.htl.server.core.Job>(items.size());
		Map<TaskRepository, Set<ITask>> tasksToSyncByConnector = new LinkedHashMap<TaskRepository, Set<ITask>>();
		Map<TaskRepository, Set<RepositoryQuery>> queriesByRepository = new LinkedHashMap<TaskRepository, Set<RepositoryQuery>>();
		for (Object item : items) {
			if (item instanceof TaskCategory) {
				TaskCategory category = (TaskCategory) item;
				for (ITask task : category.getChildren()) {
					AbstractRepositoryConnector client = getRepositoryManager().getRepositoryConnector(
							task.getConnectorKind());
					addTaskToSync(client, task, tasksToSyncByConnector);
				}
			} else if (item instanceof ITask) {
				ITask task = (ITask) item;
				AbstractRepositoryConnector client = getRepositoryManager().getRepositoryConnector(
						task.getConnectorKind());
				addTaskToSync(client, task, tasksToSyncByConnector);
			} else if (item instanceof RepositoryQuery) {
				RepositoryQuery query = (RepositoryQuery) item;
				// A query whose repository URL is unknown is skipped silently.
				TaskRepository repository = getRepositoryManager().getRepository(query.getRepositoryUrl());
				if (repository != null) {
					Set<RepositoryQuery> queries = queriesByRepository.get(repository);
					if (queries == null) {
						queries = new LinkedHashSet<RepositoryQuery>();
						queriesByRepository.put(repository, queries);
					}
					queries.add(query);
				}
			} else {
				throw new IllegalArgumentException(item.getClass().getName());
			}
		}
		for (Map.Entry<TaskRepository, Set<RepositoryQuery>> entry : queriesByRepository.entrySet()) {
			TaskRepository repository = entry.getKey();
			Set<RepositoryQuery> queries = entry.getValue();
			AbstractRepositoryConnector connector = getRepositoryManager().getRepositoryConnector(
					repository.getConnectorKind());
			// A repository with no connector gets no query job.
			if (connector != null) {
				SynchronizationJob syncJob = getJobFactory().createSynchronizeQueriesJob(connector, repository,
						queries);
				com.selvovo.htl.server.core.Job job = addJob(syncJob, true, true);
				syncJob.schedule();
				jobs.add(job);
			}
		}
		for (Map.Entry<TaskRepository, Set<ITask>> entry : tasksToSyncByConnector.entrySet()) {
			TaskRepository repository = entry.getKey();
			Set<ITask> tasksToSync = entry.getValue();
			if (tasksToSync != null && tasksToSync.size() > 0) {
				AbstractRepositoryConnector connector = getRepositoryManager().getRepositoryConnector(
						repository.getConnectorKind());
				SynchronizationJob syncJob = getJobFactory().createSynchronizeTasksJob(connector, repository,
						tasksToSync);
				// The item is recorded on the job only for single-item calls; updateJob uses it
				// only when it is an AbstractTask.
				if (items.size() == 1) {
					syncJob.setProperty(new QualifiedName(getClass().getName(), "task"), items.get(0));
				}
				com.selvovo.htl.server.core.Job job = addJob(syncJob, true, true);
				syncJob.schedule();
				jobs.add(job);
			}
		}
		return jobs;
	}

	private void addTaskToSync(AbstractRepositoryConnector connector, ITask task,
			Map<TaskRepository, Set<ITask>> tasksByRepository) {
		// Local tasks, tasks without a connector and tasks still OUTGOING_NEW are left out.
		if (connector != null && !(task instanceof LocalTask)) {
			if (task.getSynchronizationState() != SynchronizationState.OUTGOING_NEW) {
				TaskRepository repository = getRepositoryManager().getRepository(task.getRepositoryUrl());
				Set<ITask> tasksToSync = tasksByRepository.get(repository);
				if (tasksToSync == null) {
					tasksToSync = new LinkedHashSet<ITask>();
					tasksByRepository.put(repository, tasksToSync);
				}
				tasksToSync.add(task);
			}
		}

	}

	public com.selvovo.htl.server.core.Job synchronizeTask(AbstractTask task) {
		List<com.selvovo.htl.server.core.Job> jobs = synchronizeItems(Collections.singletonList(task));
		return jobs.isEmpty() ? null : jobs.get(0);
	}

	/**
	 * The submit listener is attached before registration and scheduling, so it sees the whole
	 * run.
	 */
	public com.selvovo.htl.server.core.Job submitTask(AbstractTask task, TaskDataModel model) {
		TaskRepository repository = model.getTaskRepository();
		AbstractRepositoryConnector connector = getRepositoryManager().getRepositoryConnector(
				repository.getConnectorKind());

		SubmitJob submitJob = getJobFactory().createSubmitTaskJob(connector, repository, task, model.getTaskData(),
				model.getChangedOldAttributes());

		submitJob.addSubmitJobListener(new SubmitTaskJobListener(this, task));
		com.selvovo.htl.server.core.Job job = addJob(submitJob, true, true);
		submitJob.schedule();
		return job;
	}

	/**
	 * The configuration update job is tracked and reported like the synchronization jobs.
	 */
	public com.selvovo.htl.server.core.Job updateRepositoryConfiguration(TaskRepository taskRepository) {
		AbstractRepositoryConnector connector = getRepositoryManager().getRepositoryConnector(
				taskRepository.getConnectorKind());

		TaskJob updateConfigJob = getJobFactory().createUpdateRepositoryConfigurationJob(connector, taskRepository,
				null);
		com.selvovo.htl.server.core.Job job = addJob(updateConfigJob, true, true);
		updateConfigJob.schedule();
		return job;
	}

	/**
	 * Returns new Job objects built from each record under its lock, in registration order.
	 */
	public List<com.selvovo.htl.server.core.Job> listJobs() {
		synchronized (jobs) {
			List<com.selvovo.htl.server.core.Job> result = new ArrayList<com.selvovo.htl.server.core.Job>();
			for (com.selvovo.htl.server.core.Job job : jobs.values()) {
				synchronized (job) {
					com.selvovo.htl.server.core.Job jobResult = new com.selvovo.htl.server.core.Job(job);
					result.add(jobResult);
				}
			}
			return result;
		}
	}

	/**
	 * An unknown identifier does nothing. Cancellation is only requested; the record changes later
	 * through the listener.
	 */
	public void cancelJob(String jobId) {
		Job internalJob = null;
		com.selvovo.htl.server.core.Job job = null;
		synchronized (jobs) {
			for (Map.Entry<Job, com.selvovo.htl.server.core.Job> entry : jobs.entrySet()) {
				if (entry.getValue().getIdentifier().equals(jobId)) {
					job = entry.getValue();
					internalJob = entry.getKey();
					break;
				}
			}
		}
		if (job != null) {
			synchronized (job) {
				internalJob.cancel();
			}
		}

	}

	public void setJobFactory(ITaskJobFactory jobFactory) {
		this.jobFactory = jobFactory;
	}

	public ITaskJobFactory getJobFactory() {
		return jobFactory;
	}

	/**
	 * Subclasses may override
	 */
	public boolean isFiltered(AbstractTaskContainer container) {
		// Nothing is filtered here.
		return false;
	}

}
