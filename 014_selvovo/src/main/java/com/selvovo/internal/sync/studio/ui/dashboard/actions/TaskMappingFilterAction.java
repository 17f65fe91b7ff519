/*
 * Drop-down toolbar action that filters the error queue table by task mapping. The menu is built
 * lazily from the current sync model's concrete mappings, after a leading "all errors" entry
 * backed by an id-less sentinel mapping. Choosing a radio entry goes through switchSelection,
 * which records the current and previous items, updates the label and replaces the viewer filter.
 * Clicking the button itself toggles between "all errors" and the last chosen mapping. Sync model
 * change events recheck the selection and fall back to all errors, and dispose removes the menu
 * and unregisters the listener.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.studio.ui.dashboard.parts.TaskMappingLabelControlContribution;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;
import com.selvovo.internal.sync.studio.ui.model.SyncUiObject;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class TaskMappingFilterAction extends Action implements IMenuCreator,
		SyncModelWrapper.ISyncModelWrapperChangeListener {

	private Menu mappingMenu;
	private MenuItem defaultItem;
	/**
	 * Sentinel for "all errors", always compared by identity. Its display name is replaced by the
	 * "All errors" text when labelled.
	 */
	private final TaskMapping defaultMapping = new TaskMapping();
	private MenuItem currentlySelectedItem;
	/**
	 * Starts as defaultMapping and is only ever reassigned to a TaskMapping, so it is non-null
	 * after construction.
	 */
	private TaskMapping currentlySelectedMapping;
	/**
	 * Kept so that run can toggle back to the entry that was selected before the current one.
	 */
	private MenuItem previouslySelectedItem;
	private final TableViewer viewer;
	/**
	 * Model last used to fill the menu, so the menu is rebuilt only when SyncCore returns a model
	 * that is not equal to it.
	 */
	private TaskSyncModel currentSyncModel;
	private final TaskMappingLabelControlContribution mappingLabel;
	private ViewerFilter filter;
	private final SyncModelWrapper syncModelWrapper = SyncModelWrapper.getRoot();

	public TaskMappingFilterAction(TableViewer viewer, TaskMappingLabelControlContribution mappingLabel) {
		super(Messages.SyncMappingFiltersAction_Filter_by_mapping, IAction.AS_DROP_DOWN_MENU);
		this.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin("org.eclipse.ui.navigator", "icons/full/elcl16/filter_ps.png")); //$NON-NLS-1$ //$NON-NLS-2$
		this.viewer = viewer;
		this.mappingLabel = mappingLabel;
		this.syncModelWrapper.addModelChangeListener(this);
		this.filter = new SyncViewerFilter();
		currentlySelectedMapping = defaultMapping;
	}

	@Override
	public void run() {

		// Nothing happens until a menu has been filled. Filling selects the default entry with
		// itself as previous, which makes all three items non-null.
		if (currentlySelectedItem != null && previouslySelectedItem != null && defaultItem != null) {
			// Trace: after choosing mapping A, current is A and previous is default, so the first
			// click switches to default with A as previous. The next click takes the else branch
			// and switches back to A.
			if (currentlySelectedItem != defaultItem) {
				switchSelection(currentlySelectedItem, defaultItem);
				currentlySelectedItem.setSelection(true);
				previouslySelectedItem.setSelection(false);
			} else {
				if (previouslySelectedItem != defaultItem) {
					switchSelection(defaultItem, previouslySelectedItem);
					currentlySelectedItem.setSelection(true);
					previouslySelectedItem.setSelection(false);
				}
			}
		}
	}

	@Override
	public IMenuCreator getMenuCreator() {
		return this;
	}

	@Override
	public void dispose() {
		if (mappingMenu != null) {
			mappingMenu.dispose();
			mappingMenu = null;
		}
		syncModelWrapper.removeModelChangeListener(this);
	}

	@Override
	public Menu getMenu(Control parent) {
		return fillMenu(parent);
	}

	@Override
	public Menu getMenu(Menu parent) {
		return fillMenu(parent);
	}

	/**
	 * Serves both getMenu overloads. parent is either a Menu or a Control, and the matching Menu
	 * constructor is chosen.
	 */
	private Menu fillMenu(Widget parent) {

		TaskSyncModel taskSyncModel = SyncCore.getTaskSyncModel();

		// if we have already filled the menu for this model, then do nothing
		if (!taskSyncModel.equals(currentSyncModel)) {

			// destroy any existing menu
			if (mappingMenu != null) {
				mappingMenu.dispose();
			}

			// recreate the menu and refill it with this sync model's mappings
			if (parent instanceof Menu) {
				mappingMenu = new Menu((Menu) parent);
			} else {
				mappingMenu = new Menu((Control) parent);
			}
			// defaultItem is assigned only after addMenuItem returns. On the first fill it is
			// still null inside that call, so the default entry takes the self-selecting branch
			// there.
			defaultItem = addMenuItem(defaultMapping);
			{
				for (TaskMapping m : taskSyncModel.getSyncModel().getConcreteTaskMappings()) {
					addMenuItem(m);
				}
			}
		}
		// Recorded even when nothing was rebuilt, so repeated menu openings on the same model
		// reuse the existing menu.
		currentSyncModel = taskSyncModel;
		return mappingMenu;
	}

	private MenuItem addMenuItem(final TaskMapping mapping) {
		String displayName = (mapping.getDisplayName() == null) ? Messages.SyncMappingFiltersAction_All_errors
				: mapping.getDisplayName();

		final MenuItem menuItem = new MenuItem(mappingMenu, SWT.RADIO);
		menuItem.setText(displayName);
		menuItem.setData(mapping);

		menuItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// SWT notifies both the item being unchecked and the item being checked. Only the
				// checked one acts, and recording defaultItem as previous lets a toolbar click
				// return to all errors.
				if (((MenuItem) e.getSource()).getSelection()) {

					switchSelection(defaultItem, menuItem);
				}
			}
		});

		// On a rebuild, an entry whose id equals the current mapping's id is re-selected, which
		// keeps a chosen filter across menu rebuilds. A concrete mapping without an id cannot be
		// matched against errors, so its entry is disabled.
		if (defaultItem != null && currentlySelectedMapping != mapping) {
			if (mapping.getId() != null || mapping == defaultMapping) {
				if (currentlySelectedMapping.getId() != null
						&& currentlySelectedMapping.getId().equals(mapping.getId())) {
					switchSelection(defaultItem, menuItem);
				}
			} else {
				menuItem.setEnabled(false);
			}
		} else {
			switchSelection(menuItem, menuItem);
		}
		return menuItem;
	}

	private void switchSelection(MenuItem oldItem, MenuItem newItem) {
		currentlySelectedMapping = (TaskMapping) newItem.getData();
		previouslySelectedItem = oldItem;
		currentlySelectedItem = newItem;
		newItem.setSelection(true);
		// The sentinel's entry text already comes from the "All errors" message, so every other
		// entry simply reuses its menu text.
		String displayName = newItem.getData() == defaultMapping ? Messages.SyncMappingFiltersAction_All_errors
				: newItem.getText();
		this.mappingLabel.setLabelText(displayName);
		filterMappings();
	}

	private void filterMappings() {
		this.viewer.removeFilter(filter);
		// A new filter instance is installed because removing and adding a filter makes the viewer
		// refilter. SyncViewerFilter reads currentlySelectedMapping each time it is asked.
		this.filter = new SyncViewerFilter();
		this.viewer.addFilter(filter);
		updateViewerTextColour();
	}

	public void updateViewerTextColour() {
		Table table = (Table) this.viewer.getControl();
		TableItem[] items = table.getItems();
		// Under a specific mapping, rows without a mapping id stay visible (see belongsToMapping)
		// but are greyed to set them apart. Choosing all errors turns every row black again.
		if (currentlySelectedMapping != defaultMapping) {
			for (TableItem item : items) {
				SyncContextModel model = (SyncContextModel) item.getData();
				if (model.getTaskMappingId() == null) {
					item.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				}
			}
		} else {
			for (TableItem item : items) {
				item.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			}
		}
	}

	private class SyncViewerFilter extends ViewerFilter {
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			return belongsToMapping(currentlySelectedMapping, (SyncContextModel) element);
		}
	}

	/**
	 * Rules: with no menu built yet or with all errors selected, every row passes. Otherwise a row
	 * with a blank mapping id passes, and any other row passes only on an exact id match. For
	 * example, with mapping "m1" selected, rows "m1" and "" are shown and row "m2" is hidden.
	 */
	private boolean belongsToMapping(TaskMapping mapping, SyncContextModel model) {
		if (defaultItem == null || mapping == defaultMapping) {
			return true;
		} else {
			if (StringUtils.isBlank(model.getTaskMappingId())) {
				return true;
			} else {
				return model.getTaskMappingId().equals(mapping.getId());
			}
		}
	}

	@Override
	public void modelChanged(SyncUiObject element, boolean modelUpdated) {
		// check to see that the currently selected mapping exists
		TaskSyncModel newModel = SyncCore.getTaskSyncModel();
		for (TaskMapping m : newModel.getSyncModel().getConcreteTaskMappings()) {
			// Any id-less mapping met before the selected one resets the filter to all errors.
			// Clearing currentlySelectedItem also makes run do nothing until a menu entry is
			// chosen again.
			if (m.getId() == null) {
				// if we are unable to retreive a valid Id then we should assume it
				// is an old model and so we cannot perform any filtering
				this.mappingLabel.setLabelText(Messages.SyncMappingFiltersAction_All_errors);
				currentlySelectedMapping = defaultMapping;
				currentlySelectedItem = null;
				filterMappings();
				return;
			}
			// The selected mapping still exists, so only the label is refreshed, picking up a
			// changed display name. The filter is left as it is.
			if (m.getId().equals(currentlySelectedMapping.getId())) {
				this.mappingLabel.setLabelText(m.getDisplayName());
				return;
			}
		}
		// Reached when no mapping matched the selected id. Nothing changes if all errors was
		// already selected.
		if (currentlySelectedMapping != defaultMapping) {
			// the selected mapping no longer exists, so fall back on displaying all errors
			this.mappingLabel.setLabelText(Messages.SyncMappingFiltersAction_All_errors);
			currentlySelectedMapping = defaultMapping;
			currentlySelectedItem = defaultItem;
			filterMappings();
		}
	}

}
