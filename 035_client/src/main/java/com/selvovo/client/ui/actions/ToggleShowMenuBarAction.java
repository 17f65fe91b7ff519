/*
 * Toggles the application menu bar and keeps the choice as a boolean under one key in the UI
 * plugin's preference store. The label and tooltip reread that preference each time they are asked
 * for. run flips a static flag, saves it and asks the plugin to redraw the menu bar, but only in
 * an RCP run that is not on Mac OS X. As a perspective listener, the first activation of each
 * perspective id queues a pass on the UI thread. That pass hides the menu bar in every workbench
 * window through the internal windowConfigurer field, which it reaches by reflection, unless the
 * flag says to show it.
 */
package com.selvovo.client.ui.actions;

import com.selvovo.client.ui.TasktopUiPlugin;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchWindowConfigurer;

public class ToggleShowMenuBarAction extends Action implements IPerspectiveListener {
	public static final String ID = "com.selvovo.application.show.menu.bar";

	/**
	 * Static, so every instance shares one flag. The constructor and getText overwrite it from the
	 * preference, and run flips it.
	 */
	private static boolean showMenuBar;

	/**
	 * Ids of perspectives already handled by this instance. It is read and written only inside the
	 * runnable queued on the display thread.
	 */
	private final Set<String> activatedPerspectives = new HashSet<String>();

	public ToggleShowMenuBarAction() {
		super();
		IPreferenceStore store = TasktopUiPlugin.getDefault().getPreferenceStore();
		showMenuBar = store.getBoolean("com.selvovo.show.menu.bar");
		String name;
		if (showMenuBar) {
			name = "Hide Menu Bar";
		} else {
			name = "Show Menu Bar";
		}
		setText(name);
		setToolTipText(name);
		setId(ID);
	}

	@Override
	public String getText() {
		IPreferenceStore store = TasktopUiPlugin.getDefault().getPreferenceStore();
		// Also reloads the shared flag, so a preference changed elsewhere is picked up the next
		// time getText runs.
		showMenuBar = store.getBoolean("com.selvovo.show.menu.bar");
		if (showMenuBar) {
			return "Hide Menu Bar";
		}
		return "Show Menu Bar";
	}

	@Override
	public String getToolTipText() {
		return getText();
	}

	@Override
	public void run() {

		// Outside RCP or on Mac OS X, the flag and the preference stay untouched.
		if (!TasktopCommonsUtil.isRcp() || TasktopCommonsUtil.isMacOsX()) {
			return;
		}

		// The flag is flipped first and then saved. For example, false becomes true, and getText
		// afterwards returns Hide Menu Bar.
		showMenuBar = !showMenuBar;
		TasktopUiPlugin.getDefault().getPreferenceStore()
				.setValue("com.selvovo.show.menu.bar", showMenuBar);
		updateMenu();
	}

	/**
	 * Call whenever the menu bar should be re-drawn
	 */
	private void updateMenu() {
		TasktopUiPlugin.getDefault().toggleApplicationMenuBar(showMenuBar);
	}

	@Override
	public void perspectiveActivated(final IWorkbenchPage page, final IPerspectiveDescriptor perspective) {

		if (!TasktopCommonsUtil.isRcp() || TasktopCommonsUtil.isMacOsX()) {
			return;
		}

		// asyncExec queues the check on the display thread instead of running it during the
		// listener callback.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// A null perspective, or an id handled before, skips the pass. Returning to an
				// earlier perspective therefore leaves the menu bar as it is.
				if (perspective != null && !activatedPerspectives.contains(perspective.getId())) {
					activatedPerspectives.add(perspective.getId());
					ensureMenuHidden();
				}
			}
		});
	}

	@Override
	public void perspectiveChanged(IWorkbenchPage page, IPerspectiveDescriptor perspective, String changeId) {
		// no-op
	}

	/**
	 * Unless the menu bar should be shown, hides it in every workbench window through the internal window
	 * configurer, which is reached by reflection.
	 */
	private void ensureMenuHidden() {
		if (showMenuBar) {
			return;
		}
		try {
			// If the field is missing or cannot be opened, the outer catch logs it and no window
			// is changed.
			Field f = WorkbenchWindow.class.getDeclaredField("windowConfigurer");
			f.setAccessible(true);
			if (PlatformUI.getWorkbench() == null || PlatformUI.getWorkbench().getWorkbenchWindows() == null) {
				return;
			}
			for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
				// Windows of other types have no such field and are skipped.
				if (!(window instanceof WorkbenchWindow)) {
					continue;
				}
				WorkbenchWindow w = (WorkbenchWindow) window;
				try {
					WorkbenchWindowConfigurer configurer = (WorkbenchWindowConfigurer) f.get(w);
					// showMenuBar is false here because of the early return, so each window gets
					// setShowMenuBar(false).
					if (configurer.getShowMenuBar() && showMenuBar) {
						continue;
					} else {
						configurer.setShowMenuBar(showMenuBar);
					}
				} catch (Exception e) {
					// A failure in one window is logged, and the loop goes on with the rest.
					TasktopStatusHandler.log(new Status(Status.ERROR, "com.selvovo.client.ui.plugin",
							"Unable to change menu bar visibility", e));
				}
			}
		} catch (Exception e) {
			TasktopStatusHandler.log(new Status(Status.ERROR, "com.selvovo.client.ui.plugin",
					"Could not get access to windowConfigurer field", e));
		}
	}
}
