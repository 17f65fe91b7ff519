package com.selvovo.internal.client.associations.providers.content;

import com.selvovo.client.associations.core.TaskRelation;

import java.util.Set;

import org.eclipse.mylyn.tasks.core.ITask;

/**
 * getLinks gives the live set. getWorkingCopy gives a separate set to edit: its changes reach the
 * live set only through savePrivateLinks, and discardUnsavedChanges drops them. Backlinks are
 * one-way and are never added to the target's own links. PrivateLinksProvider loads a single
 * implementation through an extension point.
 */
public interface IPrivateLinksStore {

	/**
	 * Return the private links of a task.
	 * 
	 * This link is a live copy, so must return the same link every time.
	 * 
	 * @param task
	 * @return the private links of the task
	 */
	public Set<TaskRelation> getLinks(ITask task);

	/**
	 * return a working copy of the links, i.e. modifications are not then reflected the set returned by getLinks
	 * 
	 * @param task
	 * @return the working copy of the links
	 */
	public Set<TaskRelation> getWorkingCopy(ITask task);

	/**
	 * Saves the changes to the links of this task to the backend store.
	 * 
	 * @param task
	 */
	public void savePrivateLinks(ITask task);

	/**
	 * Removes any cached links from the private links store.
	 * 
	 * @param task
	 */
	public void emptyCache(ITask task);

	/**
	 * Resets the private links store without saving changes
	 * 
	 * @param task
	 */
	public void discardUnsavedChanges(ITask task);

	/**
	 * Add a "backlink", the private equivalent of being a subtask of a task. This link won't be added to the other
	 * task's list of private links because of adding it.
	 * 
	 * @param src
	 * @param target
	 * @param connectorKind
	 *            the connector kind of the URL
	 */
	public void addBacklink(ITask src, ITask target, String connectorKind);

	/**
	 * if the backlink was added without saving the changes, then we should take care never to save it. This method will
	 * enforce this.
	 * 
	 * @param src
	 * @param task
	 */
	public void removeUnsavedBacklink(ITask src, TaskRelation task);

}
