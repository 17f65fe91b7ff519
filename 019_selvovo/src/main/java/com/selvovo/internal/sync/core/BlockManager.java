package com.selvovo.internal.sync.core;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.mylyn.tasks.core.ITask;

/**
 * Used to handle the fact that some tasks/jobs should block others
 */
public class BlockManager {

	/**
	 * Maps the URL of a blocking task to the candidates it held back. setBlocked keeps at most one
	 * candidate per task URL under each blocker.
	 */
	private final Map<String, Set<SyncCandidate>> blocked = new HashMap<String, Set<SyncCandidate>>();

	/**
	 * Keyed by source task URL. Calling block again for the same URL replaces the earlier
	 * condition instead of adding a second one.
	 */
	private final Map<String, IBlockCondition> conditions = new HashMap<String, BlockManager.IBlockCondition>();

	/**
	 * Should be called prior to starting a task to determine if certain incoming events should be blocked.
	 */
	public synchronized void block(String sourceTaskUrl, IBlockCondition condition) {
		conditions.put(sourceTaskUrl, condition);
	}

	/**
	 * Should be called prior to processing an incoming task.
	 * 
	 * @return true if the candidate should be blocked.
	 */
	public synchronized boolean checkBlocked(SyncCandidate incoming) {

		// HashMap order is unspecified. When several conditions match, the candidate is recorded
		// under whichever blocker comes first, and only there.
		for (Map.Entry<String, IBlockCondition> entry : conditions.entrySet()) {
			String blockingTaskUrl = entry.getKey();
			IBlockCondition condition = entry.getValue();
			ITask task = incoming.getTask();
			if (condition.blocks(task)) {
				setBlocked(blockingTaskUrl, incoming);
				return true;
			}
		}
		return false;
	}

	private void setBlocked(String blockingTaskUrl, SyncCandidate incoming) {
		Set<SyncCandidate> blockedIncomings = blocked.get(blockingTaskUrl);
		if (blockedIncomings == null) {
			blockedIncomings = new HashSet<SyncCandidate>();
			blocked.put(blockingTaskUrl, blockedIncomings);
		}
		// Drop any earlier candidate for the same task URL so that unblock hands back only the
		// latest one. ObjectUtils.equals treats two null URLs as equal.
		Iterator<SyncCandidate> iter = blockedIncomings.iterator();

		// if an existing candidate exists for this task, remove it
		ITask task = incoming.getTask();
		while (iter.hasNext()) {
			ITask blockedTask = iter.next().getTask();
			if (ObjectUtils.equals(blockedTask.getUrl(), task.getUrl())) {
				iter.remove();
			}
		}
		// add incoming to store
		blockedIncomings.add(incoming);
	}

	/**
	 * Check to see if the given task is currently blocking others.
	 * 
	 * @return true if the given task is currently blocking other incomings.
	 */
	public synchronized boolean isBlocking(String taskUrl) {
		if (taskUrl != null && conditions.containsKey(taskUrl)) {
			return true;
		}
		return false;
	}

	/**
	 * Removes the blocked task, and returns a list of candidates that were blocked by that task.
	 * 
	 * @param taskUrl
	 * @return a Collection of SyncCandidates that were blocked.
	 */
	public synchronized Collection<SyncCandidate> unblock(String taskUrl) {
		// A null URL returns an empty set and leaves both maps untouched.
		if (taskUrl == null) {
			return Collections.emptySet();
		}

		// remove the blocker
		conditions.remove(taskUrl);
		// remove the blocked
		Set<SyncCandidate> blockedTasks = blocked.remove(taskUrl);
		// A blocker that never matched a candidate has no set.
		if (blockedTasks == null) {
			return Collections.emptySet();
		}

		// Returns the removed set itself. Neither map refers to it after removal.
		return blockedTasks;
	}

	public interface IBlockCondition {

		/**
		 * Determines if the given task is blocked.
		 * 
		 * @param incoming
		 *            the incoming task
		 */
		boolean blocks(ITask incoming);
	}

}
