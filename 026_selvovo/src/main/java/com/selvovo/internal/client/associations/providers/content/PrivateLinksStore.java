package com.selvovo.internal.client.associations.providers.content;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.core.TaskRelationsMapper;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.internal.client.associations.core.PrivateLinksUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.tasks.core.ITask;

/**
 * The private links store loaded by {@link PrivateLinksProvider}. A task's private links are kept as relation lines
 * in an attribute of the task in the task list, which saves them with the task list. Backlinks another task added to
 * a task are kept in a second attribute of that task: they show among its links but are not its own links, so its
 * working copy and its saves leave them alone.
 */
@SuppressWarnings("restriction")
public class PrivateLinksStore implements IPrivateLinksStore {

	static final String PRIVATE_LINKS_KEY = "com.selvovo.client.associations.privateLinks";

	static final String PRIVATE_BACKLINKS_KEY = "com.selvovo.client.associations.privateBacklinks";

	/** The live sets, by task handle. */
	private final Map<String, Set<TaskRelation>> links = new HashMap<String, Set<TaskRelation>>();

	/** The working copies of the tasks' own links, by task handle. */
	private final Map<String, Set<TaskRelation>> workingCopies = new HashMap<String, Set<TaskRelation>>();

	/** Backlinks added but not saved, by the handle of the task that added them, then by the task they go to. */
	private final Map<String, Map<ITask, TaskRelation>> unsavedBacklinks = new HashMap<String, Map<ITask, TaskRelation>>();

	public synchronized Set<TaskRelation> getLinks(ITask task) {
		Set<TaskRelation> set = links.get(task.getHandleIdentifier());
		if (set == null) {
			set = new CopyOnWriteArraySet<TaskRelation>(read(task, PRIVATE_LINKS_KEY));
			set.addAll(read(task, PRIVATE_BACKLINKS_KEY));
			links.put(task.getHandleIdentifier(), set);
		}
		return set;
	}

	public synchronized Set<TaskRelation> getWorkingCopy(ITask task) {
		Set<TaskRelation> workingCopy = workingCopies.get(task.getHandleIdentifier());
		if (workingCopy == null) {
			workingCopy = new HashSet<TaskRelation>(getLinks(task));
			workingCopy.removeAll(read(task, PRIVATE_BACKLINKS_KEY));
			workingCopies.put(task.getHandleIdentifier(), workingCopy);
		}
		return workingCopy;
	}

	public synchronized void savePrivateLinks(ITask task) {
		Set<TaskRelation> workingCopy = workingCopies.remove(task.getHandleIdentifier());
		if (workingCopy != null) {
			write(task, PRIVATE_LINKS_KEY, workingCopy);
			Set<TaskRelation> live = getLinks(task);
			live.retainAll(workingCopy);
			live.addAll(workingCopy);
			live.addAll(read(task, PRIVATE_BACKLINKS_KEY));
		}
		Map<ITask, TaskRelation> backlinks = unsavedBacklinks.remove(task.getHandleIdentifier());
		if (backlinks != null) {
			for (Map.Entry<ITask, TaskRelation> backlink : backlinks.entrySet()) {
				ITask target = backlink.getKey();
				Set<TaskRelation> targetBacklinks = read(target, PRIVATE_BACKLINKS_KEY);
				targetBacklinks.add(backlink.getValue());
				write(target, PRIVATE_BACKLINKS_KEY, targetBacklinks);
				getLinks(target).add(backlink.getValue());
			}
		}
	}

	public synchronized void emptyCache(ITask task) {
		links.remove(task.getHandleIdentifier());
	}

	public synchronized void discardUnsavedChanges(ITask task) {
		workingCopies.remove(task.getHandleIdentifier());
		unsavedBacklinks.remove(task.getHandleIdentifier());
	}

	public synchronized void addBacklink(ITask src, ITask target, String connectorKind) {
		Map<ITask, TaskRelation> backlinks = unsavedBacklinks.get(src.getHandleIdentifier());
		if (backlinks == null) {
			backlinks = new HashMap<ITask, TaskRelation>();
			unsavedBacklinks.put(src.getHandleIdentifier(), backlinks);
		}
		backlinks.put(target, new TaskRelation(TaskRelationKind.PRIVATE, connectorKind, getUrl(src)));
	}

	public synchronized void removeUnsavedBacklink(ITask src, TaskRelation task) {
		Map<ITask, TaskRelation> backlinks = unsavedBacklinks.get(src.getHandleIdentifier());
		if (backlinks != null) {
			for (ITask target : new HashSet<ITask>(backlinks.keySet())) {
				if (task.getUrl().equals(getUrl(target))) {
					backlinks.remove(target);
				}
			}
		}
	}

	/** The URL links to the task are made with: its own, else its private URL. */
	private static String getUrl(ITask task) {
		return StringUtils.isEmpty(task.getUrl()) ? PrivateLinksUtil.getPrivateUrl(task) : task.getUrl();
	}

	private static Set<TaskRelation> read(ITask task, String key) {
		return TaskRelationsMapper.createFrom(task.getAttribute(key), task).getRelations();
	}

	private static void write(ITask task, String key, Set<TaskRelation> relations) {
		TaskRelationsMapper mapper = new TaskRelationsMapper();
		for (TaskRelation relation : relations) {
			mapper.addRelation(relation);
		}
		task.setAttribute(key, mapper.getRelationsString());
		// the task list saves the task's attributes once it hears of the change
		((TaskList) (Object) TasktopCommonsUtil.getTaskList()).notifyElementChanged(task);
	}
}
