/*
 * Shapes the Sync main window with no menu bar, a locked cool bar cut down to sync contributions,
 * and a title prefixed with an instance name. The name comes from the instance-scope preferences
 * of the IDE plugin node. computeTitle reads it, and a listener added in preWindowOpen watches it,
 * so renaming the instance retitles the window. createWindowContents runs after the base contents
 * exist, removes foreign cool bar items, then installs overrides that keep later foreign items
 * hidden.
 */
package com.selvovo.sync.ui.application;

import com.selvovo.ui.application.GenericWorkbenchAdvisor;
import com.selvovo.ui.application.TasktopWorkbenchWindowAdvisor;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IContributionManagerOverrides;
import org.eclipse.jface.internal.provisional.action.ICoolBarManager2;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.internal.WorkbenchWindow;

public class TasktopSyncWorkbenchWindowAdvisor extends TasktopWorkbenchWindowAdvisor {

	private static final String ECLIPSE_IDE_PLUGIN_ID = "org.eclipse.ui.ide";
	private static final String WORKSPACE_NAME = "WORKSPACE_NAME";
	private final IEclipsePreferences eclipsePreferences = InstanceScope.INSTANCE.getNode(ECLIPSE_IDE_PLUGIN_ID);

	public TasktopSyncWorkbenchWindowAdvisor(GenericWorkbenchAdvisor wbAdvisor, IWorkbenchWindowConfigurer configurer) {
		super(wbAdvisor, configurer);
	}

	@Override
	public void preWindowOpen() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setShowMenuBar(false);
		configurer.setShowCoolBar(true);
		addTitleChangeListener();
		super.preWindowOpen();
	}

	@Override
	protected String computeTitle() {
		String title = super.computeTitle();
		// Only the presence of the system property counts, not its value. For example, with the
		// property set and WORKSPACE_NAME "Prod", the result is "Prod - " + base title + "
		// [devMode]".
		if (System.getProperties().containsKey("com.selvovo.sync.devMode")) {
			title += " [devMode]";
		}
		String instanceName = eclipsePreferences.get(WORKSPACE_NAME, "");
		if (!instanceName.equals("")) {
			title = instanceName + " - " + title;
		}
		return title;
	}

	private void updateTitle() {
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		configurer.setTitle(computeTitle());
	}

	private void addTitleChangeListener() {
		eclipsePreferences.addPreferenceChangeListener(new IEclipsePreferences.IPreferenceChangeListener() {

			@Override
			public void preferenceChange(IEclipsePreferences.PreferenceChangeEvent event) {
				// Changes to any other key in the node are ignored.
				if (event.getKey().equals(WORKSPACE_NAME)) {
					updateTitle();
				}
			}
		});
	}

	@Override
	public void createWindowContents(Shell shell) {
		super.createWindowContents(shell);

		IWorkbenchWindow window = getWindowConfigurer().getWindow();
		// only a workbench window with a cool bar manager can be customized
		if (!(window instanceof WorkbenchWindow)
				|| !(((WorkbenchWindow) window).getCoolBarManager2() instanceof ICoolBarManager2)) {
			// This check also covers a null manager, since instanceof is false for null.
			return;
		}

		ICoolBarManager2 coolBarManager2 = (ICoolBarManager2) ((WorkbenchWindow) window).getCoolBarManager2();
		coolBarManager2.setLockLayout(true);
		coolBarManager2.setContextMenuManager(null);
		// We intentionally delete most of the contributions to the coolbarmanager.  
		for (IContributionItem iContributionItem : coolBarManager2.getItems()) {
			// Never delete items with a sync id 
			if (iContributionItem.getId() != null && iContributionItem.getId().startsWith("com.selvovo.sync.server.ui")) {
				continue;
			}
			// Items with a null id are removed as well, because only a matching id prefix saves an
			// item.
			coolBarManager2.remove(iContributionItem);
		}
		coolBarManager2.update(true);

		coolBarManager2.setOverrides(new IContributionManagerOverrides() {
			@Override
			public Integer getAccelerator(IContributionItem item) {
				// Returning null from these methods leaves each item's own accelerator, text and
				// enabled state in effect.
				return null;
			}

			@Override
			public String getAcceleratorText(IContributionItem item) {
				return null;
			}

			@Override
			public Boolean getEnabled(IContributionItem item) {
				return null;
			}

			@Override
			public String getText(IContributionItem item) {
				return null;
			}

			@Override
			public Boolean getVisible(IContributionItem item) {
				// always hide items without a sync id
				if (item != null && item.getId() != null && !item.getId().startsWith("com.selvovo.sync.server.ui")) {
					item.setVisible(false);
					// Foreign items are hidden directly, and returning null defers to the item's
					// now-false visibility.
					return null;
				}
				if (item != null) {
					item.setVisible(true);
				}
				// Reached for null items and for items whose id is null or carries the sync
				// prefix; those items are forced visible. An item with no id therefore shows here,
				// even though the loop above removed such items.
				return true;
			}
		});
	}

}
