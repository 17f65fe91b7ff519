/*
 * Paints a "no mappings defined" message over a mappings view's tree, with a hyperlink that runs
 * the quick start wizard action, while the model root has no mappings. The constructor registers
 * the handler with the model root and with the view. Each model update is queued on the display
 * thread and calls updateQuickStartCustomDrawer, which attaches or detaches the drawer as a paint
 * listener and then redraws the tree. The drawer is created once, on the first attach, and reused
 * after that. dispose detaches the drawer, disposes it and unregisters from the root.
 */
package com.selvovo.internal.sync.studio.ui.views;

import com.selvovo.commons.ui.widgets.MessageHyperlinkCustomDrawer;
import com.selvovo.commons.ui.widgets.MessageHyperlinkCustomDrawerPropertyTester;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerUiPlugin;
import com.selvovo.internal.sync.studio.ui.actions.OpenQuickStartWizardAction;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncUiObject;
import com.selvovo.internal.sync.studio.ui.views.configuration.SyncMappingsView;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class SyncQuickStartMessageHandler implements SyncModelWrapper.ISyncModelWrapperChangeListener, DisposeListener {

	private final SyncMappingsView view;
	private final SyncModelWrapper root;
	/**
	 * Stays null until the first addQuickStartCustomDrawer call with a live tree control, and is
	 * set back to null by dispose.
	 */
	private MessageHyperlinkCustomDrawer quickStartCustomDrawer;

	public SyncQuickStartMessageHandler(SyncMappingsView view) {
		Assert.isNotNull(view);
		this.view = view;
		this.root = SyncModelWrapper.getRoot();
		// This registration must be undone in dispose, or the root keeps calling a handler whose
		// view is gone.
		this.root.addModelChangeListener(this);
		view.addDisposeListener(this);
	}

	/**
	 * Does nothing, so disposing the view does not tear this handler down; dispose has to be
	 * called explicitly.
	 */
	@Override
	public void widgetDisposed(DisposeEvent e) {
		// not used
	}

	public void dispose() {
		this.view.removeDisposeListener(this);
		// The paint listener is removed before the drawer is disposed, so the tree never paints
		// with a disposed drawer.
		removeQuickStartCustomDrawer();
		if (quickStartCustomDrawer != null) {
			quickStartCustomDrawer.dispose();
			quickStartCustomDrawer = null;
		}
		// The root may already be disposed, and then it is not asked to remove the listener.
		if (!root.isDisposed()) {
			root.removeModelChangeListener(this);
		}
	}

	public void updateQuickStartCustomDrawer() {
		// Until secure store initialization has been attempted, nothing is attached, detached or
		// redrawn.
		if (TasktopSyncServerUiPlugin.getDefault().isSecureStoreInitializationAttempted()) {
			// With mappings and an existing drawer, the drawer is detached. Without mappings, it
			// is attached and created if needed. With mappings and no drawer yet, nothing changes.
			if (quickStartCustomDrawer != null && root.hasMappings()) {
				// we have mappings, take down custom drawer
				removeQuickStartCustomDrawer();
			} else if (!root.hasMappings()) {
				addQuickStartCustomDrawer();

			}

			// The redraw makes an added or removed paint listener show at once instead of on the
			// next natural repaint.
			if (view.getCommonViewer() != null && !view.getCommonViewer().getControl().isDisposed()) {
				view.getCommonViewer().getControl().redraw();
			}
		}
	}

	private void removeQuickStartCustomDrawer() {
		if (view.getCommonViewer() != null && !view.getCommonViewer().getControl().isDisposed()
				&& quickStartCustomDrawer != null) {
			view.getCommonViewer().getControl().removeListener(SWT.Paint, quickStartCustomDrawer);
		}
	}

	private void addQuickStartCustomDrawer() {
		if (view.getCommonViewer() != null && !view.getCommonViewer().getControl().isDisposed()) {
			if (quickStartCustomDrawer == null) {
				Map<Action, String> links = new HashMap<Action, String>();
				links.put(new OpenQuickStartWizardAction(),
						com.selvovo.internal.sync.studio.ui.views.configuration.Messages.SyncMappingsView_Get_started);
				quickStartCustomDrawer = new MessageHyperlinkCustomDrawer(
						view.getCommonViewer().getControl(),
						com.selvovo.internal.sync.studio.ui.views.configuration.Messages.SyncMappingsView_You_have_no_mappings_defined,
						CommonImages.getImage(TasktopSyncServerImages.MAPPING_CREATE),
						links,
						new MessageHyperlinkCustomDrawerPropertyTester() {

							@Override
							public boolean shouldShowLinks(Control control) {
								// Returns true only for an undisposed Tree with neither regular
								// nor template mappings whose top-level item labelled as the root
								// is expanded or has no children. In every other case, including
								// when no such item exists, it returns false.
								if (control instanceof Tree && !control.isDisposed()) {
									// only display the picture if there are no mappings of any kind (included disabled)
									if (!root.hasMappings() && !root.hasTemplateMappings()) {
										for (TreeItem child : ((Tree) control).getItems()) {
											// The match uses the displayed text, so it depends on
											// the tree showing exactly the localized root label.
											if (com.selvovo.internal.sync.studio.ui.model.Messages.SyncModelWrapper_Root.equals(child.getText())) {
												if (child.getExpanded() || child.getItemCount() == 0) {
													// This means we have show links because the Synchronizer tree item is expanded
													// and nothing is under it (meaning no mappings)
													// OR the Synchronizer tree item has no children so nothing to see.
													return true;
												} else {
													// will only be hit if the synchronizer is collapsed.
													return false;
												}
											}
										}
									}
								}
								return false;
							}
						},
						40, -1);
			}
			// remove first so the listener is never registered twice
			view.getCommonViewer().getControl().removeListener(SWT.Paint, quickStartCustomDrawer);
			view.getCommonViewer().getControl().addListener(SWT.Paint, quickStartCustomDrawer);
		}
	}

	@Override
	public void modelChanged(SyncUiObject element, boolean modelUpdated) {
		// Only updates with modelUpdated set matter. The work is queued on the display thread
		// because it touches SWT widgets.
		if (modelUpdated) {
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {

					updateQuickStartCustomDrawer();
				}
			});
		}
	}
}
