package com.selvovo.commons.dashboard.ui.editor;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * An action provider contributes actions to the Dashboard. Contributed actions will be installed in the context menu.
 * 
 */
public interface IDashboardActionProvider {

	/**
	 * adds available actions to the supplied <code>menuforDashboard</code>.
	 * 
	 * @param menuforDashboard
	 */
	void fillDashboardActopMenu(IWorkbenchWindow workbenchWindow, Menu menuforDashboard,
			IContributionItem[] dashboardPages);

	/**
	 * Contributes actions to the toolbar
	 * 
	 * @param manager
	 */
	void fillToolbarActions(IToolBarManager manager);

}
