/*
 * Provides a toolbar pull-down for a dashboard editor. A plain click builds a new
 * OpenDashboardAction on the page id stored in the commons preference store. Opening the drop-down
 * rebuilds the menu from scratch: one OpenHomeTabAction for each contributed page that has an open
 * label, then whatever each registered action provider adds. The window stored by init is handed
 * on to every action created on both paths.
 */
package com.selvovo.internal.commons.dashboard.ui.actions;

import com.selvovo.commons.dashboard.ui.actions.OpenDashboardAction;
import com.selvovo.commons.dashboard.ui.editor.IDashboardActionProvider;
import com.selvovo.commons.dashboard.ui.editor.IDashboardEditorPageFactory;
import com.selvovo.internal.commons.dashboard.ui.DashboardUtilInternal;
import com.selvovo.internal.commons.ui.TasktopCommonsPlugin;

import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionDelegate;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Drop-down action that exposes all the pages of a dashboard, and opens the current default one by default.
 * 
 */
public class OpenDashboardPulldownAction extends ActionDelegate implements IWorkbenchWindowActionDelegate,
		IWorkbenchWindowPulldownDelegate {

	private Menu dropDownMenu = null;
	/**
	 * Key in the commons plug-in preference store that names the page a plain click opens.
	 */
	public static String PREF_DEFAULT_PAGE_ID = "com.selvovo.client.editor.default.page.id";
	private IWorkbenchWindow window;
	private final String editorId;
	private final String editorName;
	private final ImageDescriptor image;

	/**
	 * Leaves editor id, name and image null. With a null editor id, the page lookup selects only
	 * pages contributed without a parentEditorId.
	 */
	public OpenDashboardPulldownAction() {
		this(null, null, null);
	}

	public OpenDashboardPulldownAction(String editorId, String editorName, ImageDescriptor image) {
		this.editorId = editorId;
		this.editorName = editorName;
		this.image = image;
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

	public void dispose() {

	}

	@Override
	public void run(IAction action) {
		IPreferenceStore preferenceStore = TasktopCommonsPlugin.getDefault().getPreferenceStore();
		// Read on every click, so a changed preference takes effect without recreating this
		// delegate.
		String selectedPageId = preferenceStore.getString(PREF_DEFAULT_PAGE_ID);
		//open default page action
		OpenDashboardAction openDashboardAction = new OpenDashboardAction(editorId, editorName, selectedPageId, image);
		openDashboardAction.init(window);
		openDashboardAction.run(action);
	}

	protected void addActionsToMenu(IContributionItem[] menus) {
		List<IDashboardEditorPageFactory> dashboardPages = DashboardUtilInternal.getDashboardPages(editorId);
		for (IDashboardEditorPageFactory iDashboardEditorPageFactory : dashboardPages) {
			// Pages whose factory returns no open label get no menu entry.
			if (iDashboardEditorPageFactory.getOpenActionLabel() != null) {
				IAction openPage = new OpenHomeTabAction(editorId, editorName, image, iDashboardEditorPageFactory,
						window);
				// Appending at the current item count keeps entries in the reader's order:
				// ascending index, with pages that have no index last.
				new ActionContributionItem(openPage).fill(dropDownMenu, dropDownMenu.getItemCount());
			}
		}

		List<IDashboardActionProvider> contributors = DashboardUtilInternal.getActionProviders();
		if (contributors != null) {
			for (IDashboardActionProvider contributor : contributors) {
				// Providers run after the page entries, so their items appear below them. Each
				// provider also receives the main menu's items.
				contributor.fillDashboardActopMenu(window, dropDownMenu, menus);
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}

	public Menu getMenu(Control parent) {
		// The previous menu is disposed before a new one is built, so only one menu is alive and
		// each drop-down reflects the current contributions.
		if (dropDownMenu != null) {
			dropDownMenu.dispose();
		}

		dropDownMenu = new Menu(parent);

		addActionsToMenu(getSubMenus());

		return dropDownMenu;

	}

	private IContributionItem[] getSubMenus() {
		// Casts to the internal WorkbenchWindow to reach its main menu manager. It uses the
		// currently active window, not the one passed to init.
		MenuManager menuManager = ((WorkbenchWindow)PlatformUI.getWorkbench().getActiveWorkbenchWindow())
		.getMenuManager();
		return menuManager.getItems();
	}
}
