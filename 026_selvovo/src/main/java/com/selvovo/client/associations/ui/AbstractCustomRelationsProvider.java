package com.selvovo.client.associations.ui;

import com.selvovo.client.associations.core.CustomTaskRelation;
import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.commons.ui.TasktopCommonsImages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Provides support for custom relationship Providers for task editor parts.
 * 
 */
public abstract class AbstractCustomRelationsProvider implements ITreeContentProvider {

	/**
	 * Set only by inputChanged; stays null until a TaskData input arrives.
	 */
	private TaskData taskData;

	public abstract String getRelationCategoryLabel(boolean plural);

	public void dispose() {
		// nothing
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Inputs of any other type, null included, leave the previously stored task data in place.
		if (newInput instanceof TaskData) {
			taskData = (TaskData) newInput;
		}
	}

	public Object[] getChildren(Object parentElement) {
		// This provider never supplies child elements, so the result is always null.
		return null;
	}

	public TaskData getTaskData() {
		return taskData;
	}

	/**
	 * Returns true if this provider is responsible for the specified relation kind.
	 */
	public abstract boolean canHandleRelationKind(String kind);

	/**
	 * Returns true if the given custom relation can be added for this provider. True by default.
	 */
	public boolean canAddRelation(String relationUrl, AbstractRepositoryConnector connector) {
		return true;
	}

	/**
	 * Adds the specified relation and returns the relation.
	 */
	public abstract CustomTaskRelation addCustomRelation(String relationUrl) throws CoreException;

	/**
	 * Returns true if this provider can add a relation.
	 * 
	 */
	public boolean canAddCustomRelation() {
		return true;
	}

	/**
	 * By default the connector is ignored and the call goes to the one-argument form. Providers
	 * that need the connector override this variant.
	 */
	public CustomTaskRelation addCustomRelation(final String relationUrl, AbstractRepositoryConnector connector)
			throws CoreException {
		return addCustomRelation(relationUrl);
	}

	/**
	 * Removes the specified relation.
	 */
	public abstract void removeCustomRelation(String relationUrl) throws CoreException;

	/**
	 * Indicates if this provider is enabled in the UI.
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Whether the add link wizard must be provided with a connector. The required connector is the one associated with
	 * a new repository task with the 'create backlink' flag switched on. Must return false if the app using this
	 * connector does not know, or does not need to know how to create repository tasks.
	 */
	public boolean needsConnector() {
		return false;
	}

	/**
	 * Whether the provider supports a custom opening method.
	 */
	public boolean hasCustomOpenAction() {
		return false;
	}

	/**
	 * Open the specified custom relation. This is only necessary if the implementor returned "true" for
	 * {@link #hasCustomOpenAction()}. By default an information dialog is shown.
	 */
	public void openRelation(TaskRelation relationUrl) {
		// Fallback shown when a relation is opened through a provider that has no custom open
		// action.
		MessageDialog.openInformation(WorkbenchUtil.getShell(),
				com.selvovo.internal.client.associations.actions.Messages.AbstractCustomRelationsProvider_0,
				com.selvovo.internal.client.associations.actions.Messages.AbstractCustomRelationsProvider_1);
	}

	/**
	 * Return true if {@link #openRelation(TaskRelation)} can handle the given relation. True by default.
	 */
	public boolean canOpenRelation(TaskRelation relationUrl) {
		return true;
	}

	/**
	 * Returns the icon to use for the links of this category. By default, the TASK_FOLDER icon is used.
	 */
	public ImageDescriptor getFolderImage() {
		return TasktopCommonsImages.TASK_FOLDER;
	}

	/**
	 * Determine whether the connector is bidirectional. That is, each relation has a back link associated with its
	 * target task.
	 */
	public boolean isBidirectional() {
		return false;
	}

	public String getDescription() {
		// Null means the provider gives no description.
		return null;
	}

}
