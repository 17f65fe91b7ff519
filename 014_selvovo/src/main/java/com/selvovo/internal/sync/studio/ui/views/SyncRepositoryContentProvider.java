/*
 * Supplies the mappings tree. At the top level it returns the model root, plus a notification node
 * when mappings exist; below that, only ServerUiObject elements have children. Model changes from
 * the root and Started job events from the current synchronizer both lead to refresh, which queues
 * the viewer update on the display thread. inputChanged sets the viewer that refresh uses, so it
 * must run first. When a synchronizer exists, inputChanged also attaches quick start message
 * handlers to the open mappings views.
 */
package com.selvovo.internal.sync.studio.ui.views;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.studio.ui.model.NotificationNodeWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncUiObject;
import com.selvovo.internal.sync.studio.ui.views.configuration.SyncMappingsView;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;
import com.selvovo.server.core.ServerJobEvent;
import com.selvovo.server.core.ServerJobEventHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

public class SyncRepositoryContentProvider implements ITreeContentProvider,
		SyncModelWrapper.ISyncModelWrapperChangeListener {

	/**
	 * Any synchronizer job reaching Started triggers a full refresh without expanding; other job
	 * states are ignored.
	 */
	private final ServerJobEventHandler synchronizerConfigurationListener = new ServerJobEventHandler() {

		@Override
		public void handle(ServerJobEvent event) {
			if (event.getState().equals(ServerJobEvent.ServerJobState.Started)) {
				refresh(null, false);
			}
		}
	};

	private final SyncModelWrapper root;
	private final NotificationNodeWrapper notificationNode;

	/**
	 * Set in inputChanged; the refresh runnable dereferences it.
	 */
	private TreeViewer viewer;
	/**
	 * The synchronizer the job listener is registered with, kept so the listener can be removed
	 * from the same instance.
	 */
	private Synchronizer synchronizer;

	public SyncRepositoryContentProvider() {
		root = SyncModelWrapper.getRoot();
		notificationNode = new NotificationNodeWrapper();
		root.addModelChangeListener(this);
	}

	@Override
	public void dispose() {
		if (!root.isDisposed()) {
			root.removeModelChangeListener(this);

		}
		removeConfigurationListener();
	}

	@Override
	public void modelChanged(SyncUiObject element, boolean modelUpdated) {
		// Only the changed element is refreshed, without expanding.
		refresh(element, false);
	}

	/**
	 * A null element refreshes the whole tree and clears the selection; a non-null element
	 * refreshes only its subtree. The disposed check is needed because the runnable runs later,
	 * after the control may have been closed.
	 */
	public void refresh(final SyncUiObject element, final boolean expand) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!viewer.getControl().isDisposed()) {
					if (element != null) {
						viewer.refresh(element);
					} else {
						viewer.refresh();
						viewer.setSelection(new StructuredSelection());
					}
					if (expand) {
						viewer.expandAll();
					}
				}
			}
		});
	}

	@Override
	public void inputChanged(Viewer newViewer, Object oldInput, Object newInput) {
		if (!(newViewer instanceof TreeViewer)) {
			// Any viewer other than a TreeViewer is rejected with IllegalArgumentException.
			throw new IllegalArgumentException(Messages.SyncRepositoryContentProvider_Only_for_tree_viewer);
		}
		viewer = (TreeViewer) newViewer;
		removeConfigurationListener();
		if (synchronizer != null) {
			synchronizer.removeSyncJobEventHandler(synchronizerConfigurationListener);
		}
		// The synchronizer is fetched again on each input change. If it is null, no listener is
		// added, no refresh is queued and no quick start handlers are created.
		synchronizer = SyncCore.getSynchronizer();
		if (synchronizer != null) {
			synchronizer.addSyncJobEventHandler(synchronizerConfigurationListener);
			// The first load refreshes the whole tree and expands every node.
			refresh(null, true);
			for (SyncMappingsView view : SyncMappingsView.getOpenViews()) {
				addQuickStartHandler(view);
			}
		}
	}

	/**
	 * Static, so it is shared by all provider instances; keying by view gives each view at most
	 * one handler.
	 */
	private static Map<SyncMappingsView, SyncQuickStartMessageHandler> quickStartViews = new HashMap<SyncMappingsView, SyncQuickStartMessageHandler>();

	/**
	 * Synchronized on the class to guard the shared map. The handler's drawer is updated once
	 * before the handler is recorded.
	 */
	private static synchronized void addQuickStartHandler(SyncMappingsView view) {
		if (!quickStartViews.containsKey(view)) {
			SyncQuickStartMessageHandler syncQuickStartMessageHandler = new SyncQuickStartMessageHandler(view);
			syncQuickStartMessageHandler.updateQuickStartCustomDrawer();
			quickStartViews.put(view, syncQuickStartMessageHandler);
		}
	}

	private void removeConfigurationListener() {
		if (synchronizer != null) {
			synchronizer.removeSyncJobEventHandler(synchronizerConfigurationListener);
		}
	}

	@Override
	public Object[] getElements(Object inputElement) {
		if (root != null && SyncCore.getSynchronizer() != null) {
			// For example, a root with mappings yields [root, notificationNode], and a root
			// without mappings yields [root]. Without a synchronizer the tree is empty.
			return root.hasMappings() ? new Object[] { root, notificationNode } : new Object[] { root };
		}
		return new Object[] {};
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ServerUiObject) {
			return ((ServerUiObject) parentElement).getChildren().toArray();
		}
		return new Object[] {};
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof ServerUiObject) {
			return ((ServerUiObject) element).getParent();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof ServerUiObject) {
			List<? extends ServerUiObject> children = ((ServerUiObject) element).getChildren();
			// A null or empty child list both count as having no children.
			if (children != null && children.size() > 0) {
				return true;
			}
			return false;
		}
		return false;
	}

}
