/*
 * Supplies a JFace tree viewer with the servers of an AbstractServerManager and refreshes the
 * viewer when that manager reports changes. inputChanged must run before the tree is queried. It
 * records the viewer and moves the listener from the old manager to the new one, which is the
 * input itself if that is a manager, otherwise one from createManager. getChildren then lists the
 * servers, and dispose detaches the listener.
 */
package com.selvovo.commons.repository.ui.navigator;

import com.selvovo.commons.repository.core.model.AbstractServerManager;
import com.selvovo.commons.repository.core.model.IServerModelListener;
import com.selvovo.commons.repository.core.model.ServerModelEvent;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.mylyn.commons.repositories.core.RepositoryCategory;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractServerContentProvider implements ITreeContentProvider {
	private static final Object[] EMPTY_ARRAY = new Object[0];

	private Viewer viewer;

	private AbstractServerManager manager;

	public AbstractServerManager getManager() {
		return manager;
	}

	private final IServerModelListener listener = new IServerModelListener() {
		@Override
		public void serversChanged(final ServerModelEvent event) {
			// Model events may arrive off the UI thread, so the refresh is posted to the display
			// thread. The control check skips the work once the viewer has been disposed.
			PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {

					if (viewer != null && !viewer.getControl().isDisposed()) {
						viewer.refresh();
						// Only a newly added server is selected, and only when the constructor
						// asked for selection on addition.
						if (event.getKind() == ServerModelEvent.Kind.ADDED && selectOnAddition) {
							viewer.setSelection(new StructuredSelection(event.getServer()));
						}
					}
				}
			});
		}
	};

	private boolean selectOnAddition = false;

	public AbstractServerContentProvider() {
		this(false);
	}

	public AbstractServerContentProvider(boolean selectOnAddition) {
		this.selectOnAddition = selectOnAddition;
	}

	@Override
	public void dispose() {
		if (manager != null) {
			manager.removeListener(listener);
		}
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof RepositoryCategory) {
			RepositoryCategory category = (RepositoryCategory) parentElement;
			// Only these two category ids get children. Any other category, a non-category
			// element, or a null manager yields the empty array.
			if (("org.eclipse.mylyn.category.other".equals(category.getId()) || "org.eclipse.mylyn.category.all"
					.equals(category.getId())) && manager != null) {
				return manager.getServers().toArray();
			}
		}
		return EMPTY_ARRAY;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (getChildren(element).length > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = viewer;
		// Detaching first stops the previous manager from still triggering refreshes after the
		// input changes.
		if (manager != null) {
			manager.removeListener(listener);
		}
		if (newInput instanceof AbstractServerManager) {
			manager = (AbstractServerManager) newInput;
		} else {
			manager = createManager();
		}
		manager.addListener(listener);
	}

	protected abstract AbstractServerManager createManager();

}
