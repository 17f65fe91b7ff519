package com.selvovo.internal.client.associations.providers.content;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.client.associations.core.PrivateLinksUtil;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;
import org.eclipse.mylyn.tasks.core.ITask;

/**
 * A class for adding to and removing from the cached private links.
 * 
 * The class loads a single IPrivateLinksStore extension instance that provides the real private links functionality.
 */
@SuppressWarnings("restriction")
public class PrivateLinksProvider {

	/**
	 * The store is shared by all callers. haveReadExtension makes the extension point be read at
	 * most once, so a failed or empty read leaves store null from then on.
	 */
	private static IPrivateLinksStore store;
	private static boolean haveReadExtension;

	/**
	 * Checks if the task has any cached relations
	 * 
	 * @param task
	 * @return do we have cached relations?
	 */
	public static boolean hasPrivateLinks(ITask task) {
		// Read methods return empty results when there is no store. Write methods throw
		// IllegalStateException through checkStore instead.
		if (getStore() == null) {
			return false;
		}
		Set<TaskRelation> links = getStore().getLinks(task);
		return !(links == null || links.isEmpty());
	}

	/**
	 * Extracts the private links
	 * 
	 * @param task
	 * @return The list of relations in private links store
	 */
	public static Object[] getPrivateLinks(ITask task) {
		if (getStore() == null) {
			return new Object[0];
		}
		Set<TaskRelation> links = getStore().getLinks(task);
		return (links != null) ? links.toArray() : new Object[0];
	}

	/**
	 * Remove a cached relation from the list of links for this task
	 * 
	 * @param task
	 *            the task to have their cached relations removed
	 * @param relation
	 *            the relation in the private links store to remove
	 */
	public static void removeRelation(ITask task, TaskRelation relation) {
		checkStore();
		// Edits go to the working copy and show in getLinks only after savePrivateLinks.
		Set<TaskRelation> links = getStore().getWorkingCopy(task);
		links.remove(relation);
		// Also drops any backlink for this relation that was added but not saved.
		getStore().removeUnsavedBacklink(task, relation);
	}

	/**
	 * add a new relation to this task's private links
	 * 
	 * @param task
	 *            the task to have its cached relations added with the new relation
	 * @param newRelation
	 *            the new relation
	 */
	public static void addRelation(ITask task, TaskRelation newRelation) {
		checkStore();
		Set<TaskRelation> links = getStore().getWorkingCopy(task);
		links.add(newRelation);
	}

	public static void addRelation(ITask src, ITask target, String connectorKind) {
		String url = target.getUrl();
		// A target with a null or empty URL gets a private URL from PrivateLinksUtil.
		if (StringUtils.isEmpty(url)) {
			url = PrivateLinksUtil.getPrivateUrl(target);
		}
		PrivateLinksProvider.addRelation(src, new TaskRelation(TaskRelationKind.PRIVATE, connectorKind, url));
	}

	/**
	 * Save the private links for this task
	 * 
	 * @param task
	 *            task to have their cached list of relations saved
	 */
	public static void savePrivateLinks(ITask task) {
		if (getStore() != null) {
			getStore().savePrivateLinks(task);
		}
	}

	/**
	 * Empty the cache
	 * 
	 * @param task
	 *            the task to have their cache emptied
	 */
	public static void emptyCache(ITask task) {
		if (getStore() != null) {
			getStore().emptyCache(task);
		}
	}

	public static void discardUnsavedChanges(ITask task) {
		if (getStore() != null) {
			getStore().discardUnsavedChanges(task);
		}
	}

	public static void addBacklink(ITask task, ITask relatedTask, String connectorKind) {
		checkStore();
		getStore().addBacklink(task, relatedTask, connectorKind);
	}

	private static IPrivateLinksStore getStore() {
		loadStore();
		return store;
	}

	private static void checkStore() {
		if (getStore() == null) {
			throw new IllegalStateException("There is no private links store");
		}
	}

	protected static void loadStore() {
		if (store == null && !haveReadExtension) {
			ExtensionPointReader<IPrivateLinksStore> reader = new ExtensionPointReader<IPrivateLinksStore>(
					"com.selvovo.client.associations", "privateLinksStore", "PrivateLinksStore",
					IPrivateLinksStore.class);

			IStatus status = reader.read();
			// This is set before the status is checked, so a read that fails is not repeated.
			haveReadExtension = true;
			if (status.isOK()) {
				store = reader.getItem();
			} else {
				TasktopStatusHandler.log(status);
			}
		}
	}

}
