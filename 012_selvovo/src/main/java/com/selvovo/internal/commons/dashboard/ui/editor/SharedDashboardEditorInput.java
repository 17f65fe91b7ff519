/*
 * Editor input for a shared dashboard, cached one per editor id so repeated opens reuse the same
 * object. When no label or image was given, the name, tooltip and image fall back to bundle
 * strings and the commons logo. Pages are read from the extension registry on each getEditorPages
 * call. The input is not persisted, and its toolbar flag, true at construction, stays with the
 * cached instance.
 */
package com.selvovo.internal.commons.dashboard.ui.editor;

import com.selvovo.commons.dashboard.ui.editor.IDashboardEditorPageFactory;
import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.commons.dashboard.ui.DashboardUtilInternal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for contributing a common dash-board to all the home pages.
 * 
 * One instance is kept per dashboard id. To open other dashboards, use
 * {@link SharedDashboardEditorInput#getInstance(String, String, ImageDescriptor)} with the id of the other dashboard.
 * 
 */
public class SharedDashboardEditorInput implements IEditorInput {

	/**
	 * Keyed by editor id. Null is a valid HashMap key and is the one used by the no-argument
	 * getInstance. No entries are ever removed.
	 */
	private static Map<String, SharedDashboardEditorInput> instances = new HashMap<String, SharedDashboardEditorInput>();

	private final String editorId;

	private final String label;

	private final ImageDescriptor image;

	private boolean shouldShowToolBar;

	protected SharedDashboardEditorInput(String editorId, String label, ImageDescriptor image) {
		this.editorId = editorId;
		this.label = label;
		this.image = image;
		this.shouldShowToolBar = true;
	}

	public SharedDashboardEditorInput() {
		this(null, null, null);
	}

	public boolean exists() {
		return true;
	}

	public ImageDescriptor getImageDescriptor() {
		if (image != null) {
			return image;
		}
		return TasktopCommonsImages.TASKTOP_LOGO;
	}

	public String getName() {
		if (label != null) {
			return label;
		}
		return Messages.SharedDashboardEditorInput_Tasktop;
	}

	/**
	 * Returning null means this input is not saved and restored across workbench restarts.
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		if (label != null) {
			return label;
		}
		return Messages.SharedDashboardEditorInput_Tasktop_Home;
	}

	public Object getAdapter(Class adapter) {
		return null;
	}

	public static SharedDashboardEditorInput getInstance() {
		return getInstance(null, null, null);
	}

	/**
	 * The first call for an id fixes the label and image; later calls ignore theirs. Example:
	 * getInstance("a", "One", img) followed by getInstance("a", "Two", null) returns the same
	 * object, whose name is "One".
	 */
	public static SharedDashboardEditorInput getInstance(String id, String label, ImageDescriptor image) {
		SharedDashboardEditorInput instance = instances.get(id);
		if (instance == null) {
			instance = new SharedDashboardEditorInput(id, label, image);
			instances.put(id, instance);
		}
		return instance;
	}

	/**
	 * Delegates to the extension reader on every call, so the page list is never cached with the
	 * input.
	 */
	public List<IDashboardEditorPageFactory> getEditorPages() {
		return DashboardUtilInternal.getDashboardPages(editorId);
	}

	public boolean shouldShowToolBar() {
		return this.shouldShowToolBar;
	}

	public void setShouldShowToolBar(boolean shouldShowToolBar) {
		this.shouldShowToolBar = shouldShowToolBar;
	}

}
