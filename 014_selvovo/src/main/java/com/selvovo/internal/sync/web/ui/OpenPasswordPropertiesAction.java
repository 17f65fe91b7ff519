/*
 * Defines an action that opens the workbench preference dialog showing only the web sync
 * preference page. It can be used as a plain JFace action or be contributed to a view as a
 * delegate. When it is contributed to a view, init records that view's window, and run prefers
 * that window, falling back to the active workbench window and doing nothing if neither exists.
 * Its text, tooltip and icon come from Messages.
 */
package com.selvovo.internal.sync.web.ui;

import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.WebPropertiesAction;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class OpenPasswordPropertiesAction extends WebPropertiesAction implements IViewActionDelegate {

	private IWorkbenchWindow viewWindow;

	private final ImageDescriptor imageDescriptor;

	/**
	 * When false, update() leaves the text and image as they were set in the constructor.
	 */
	private final boolean updateState;

	public OpenPasswordPropertiesAction(ImageDescriptor imageDescriptor, boolean updateState, int style) {
		super("Open Password Properties", style);
		this.imageDescriptor = imageDescriptor;
		this.updateState = updateState;
		// Text and image are always set once here, so the update() call that follows only repeats
		// this when updateState is true.
		updateImageAndText();
		update();
	}

	public OpenPasswordPropertiesAction() {
		// Defaults to the web icon, push-button style and no refresh on update().
		this(TasktopSyncServerImages.WEB_16, false, IAction.AS_PUSH_BUTTON);
	}

	@Override
	public void run(IAction action) {
		run();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		// ignore
	}

	@Override
	public void run() {
		// The window serves only as a null check, because the dialog itself is parented on the
		// shell returned by WorkbenchUtil.
		IWorkbenchWindow window = viewWindow;
		if (window == null) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		if (window == null) {
			return;
		}

		// The page id must equal SyncServerWebPreferences.ID, and the one-element filter array
		// hides every other page in the dialog.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(WorkbenchUtil.getShell(),
				"com.selvovo.sync.web.ui.preferences", //$NON-NLS-1$
				new String[] { "com.selvovo.sync.web.ui.preferences" }, null); //$NON-NLS-1$
		dialog.open();

	}

	@Override
	public void init(IViewPart view) {
		// Called only when the action is contributed to a view.
		viewWindow = view.getViewSite().getWorkbenchWindow();
	}

	@Override
	public void update() {
		if (updateState) {
			updateImageAndText();
		}
	}

	private void updateImageAndText() {
		setText(Messages.OpenPasswordPropertiesAction_Configure);
		setToolTipText(Messages.OpenPasswordPropertiesAction_Configure_tooltip);
		setImageDescriptor(imageDescriptor);
	}

}
