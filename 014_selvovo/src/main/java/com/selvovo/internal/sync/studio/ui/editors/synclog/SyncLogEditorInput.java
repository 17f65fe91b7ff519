package com.selvovo.internal.sync.studio.ui.editors.synclog;

import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor Input used to open {@link SyncLogEditor SyncLogEditors}. Holds the task whose log is being viewed as well as
 * the proxy task (ie, paired counterpart to the source task).
 * 
 * 
 */
public class SyncLogEditorInput extends PlatformObject implements IEditorInput {

	/**
	 * Longer names are cut to 60 characters plus "...". A 75-character tooltip becomes 63
	 * characters.
	 */
	private static final int MAX_LABEL_LENGTH = 60;

	private ITask sourceTask;

	private ITask proxyTask;

	public SyncLogEditorInput(ITask task) {
		Assert.isNotNull(task);
		this.sourceTask = task;
	}

	@Override
	public boolean exists() {
		// The constructor and setSourceTask both reject null, so this always returns true.
		if (sourceTask != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return TasktopSyncServerImages.SYNC_LOG;
	}

	@Override
	public String getName() {
		String toolTipText = getToolTipText();
		if (toolTipText == null) {
			return null;
		}
		return truncate(toolTipText, MAX_LABEL_LENGTH);
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		// Used as the proxy key when no proxy task is paired.
		String proxyKey = Messages.SyncLogEditorInput_No_proxy;
		if (proxyTask != null) {
			proxyKey = proxyTask.getTaskKey();
		}
		return NLS.bind(Messages.SyncLogEditorInput_Tooltip, sourceTask.getTaskKey(), proxyKey);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SyncLogEditorInput other = (SyncLogEditorInput) obj;
		// Two inputs are equal when they share a task in either role. The log for a pair then
		// matches whether it was opened from the source task or from the proxy task.
		if ((sourceTask.equals(other.sourceTask) || sourceTask.equals(other.proxyTask))) {
			return true;
		}
		if (proxyTask != null
				&& (proxyTask.equals(other.sourceTask) || proxyTask.equals(other.proxyTask))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Inputs that share a task in either role are equal, and the tasks can change, so the
		// hash cannot depend on them.
		return getClass().hashCode();
	}

	public ITask getSourceTask() {
		return sourceTask;
	}

	public ITask getProxyTask() {
		return proxyTask;
	}

	public void setSourceTask(ITask task) {
		Assert.isNotNull(task);
		this.sourceTask = task;
	}

	public void setProxyTask(ITask task) {
		this.proxyTask = task;
	}

	/**
	 * Null, or a string no longer than length, is returned unchanged. Otherwise the first length
	 * characters are kept and "..." is appended.
	 */
	public static String truncate(String description, int length) {

		if (description == null || description.length() <= length) {
			return description;
		}
		return new StringBuilder(description.substring(0, length)).append("...").toString(); //$NON-NLS-1$
	}

}
