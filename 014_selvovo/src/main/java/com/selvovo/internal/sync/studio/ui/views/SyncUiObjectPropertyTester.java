/*
 * Evaluates named properties for expression-based enablement. Two properties cover the
 * synchronizer's running and paused states; the others look at the first element of a selection
 * list. Those cover mapping enabled or disabled, template use, template and task mapping type,
 * children, and whether a subtree can be expanded or collapsed. Any unknown property, or a
 * receiver of the wrong shape, falls through to false. Only the two synchronizer properties
 * compare against expectedValue; the rest return their own boolean. The expand and collapse checks
 * read the tree selection of the open mappings views.
 */
package com.selvovo.internal.sync.studio.ui.views;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.studio.ui.model.TaskMappingWrapper;
import com.selvovo.internal.sync.studio.ui.model.TemplateWrapper;
import com.selvovo.internal.sync.studio.ui.views.configuration.SyncMappingsView;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.ServerUiObject;

import java.util.List;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.TreeItem;

public class SyncUiObjectPropertyTester extends PropertyTester {

	private static final String PROPERTY_SYNCHRONIZER_RUNNING = "synchronizerRunning"; //$NON-NLS-1$
	private static final String PROPERTY_SYNCHRONIZER_PAUSED = "synchronizerPaused"; //$NON-NLS-1$
	private static final String PROPERTY_MAPPING_DISABLED = "mappingDisabled"; //$NON-NLS-1$
	private static final String PROPERTY_MAPPING_ENABLED = "mappingEnabled"; //$NON-NLS-1$
	private static final String DOES_NOT_USE_TEMPLATE = "nonTemplate"; //$NON-NLS-1$
	private static final String FROM_TEMPLATE = "fromTemplate"; //$NON-NLS-1$
	private static final String IS_TEMPLATE = "isTemplate"; //$NON-NLS-1$
	private static final String TASK_MAPPING = "taskMapping"; //$NON-NLS-1$
	private static final String HAS_CHILDREN = "hasChildren"; //$NON-NLS-1$
	private static final String CAN_EXPAND_CHILDREN = "canExpandChildren"; //$NON-NLS-1$
	private static final String CAN_COLLAPSE_CHILDREN = "canCollapseChildren"; //$NON-NLS-1$

	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		if (PROPERTY_SYNCHRONIZER_RUNNING.equals(property)) {
			// Before the synchronizer is initialized, the property is false whatever value is
			// expected.
			if (SyncCore.isSynchronizerInitialized()) {
				try {
					Synchronizer synchronizer = SyncCore.getSynchronizer();
					// A null synchronizer counts as not running. For example, a running
					// synchronizer with expectedValue Boolean.TRUE gives true.
					return isEqualTo(synchronizer != null && synchronizer.isRunning(), expectedValue);
				} catch (Throwable t) {
					// This should not be reached because the earlier check to make sure synchronizer is initialized.
					SyncCore.getDefault().getLog()
							.log(new Status(IStatus.ERROR, "com.selvovo.sync.core", //$NON-NLS-1$
									Messages.SyncUiObjectPropertyTester_Synchronizer_initialization_failed, t));
					return false;
				}
			}
		} else if (PROPERTY_SYNCHRONIZER_PAUSED.equals(property)) {
			if (SyncCore.isSynchronizerInitialized()) {
				try {
					Synchronizer synchronizer = SyncCore.getSynchronizer();
					return isEqualTo(synchronizer != null && synchronizer.isPauseRequested(), expectedValue);
				} catch (Throwable t) {
					// This should not be reached because the earlier check to make sure synchronizer is initialized.
					SyncCore.getDefault().getLog()
							.log(new Status(IStatus.ERROR, "com.selvovo.sync.core", //$NON-NLS-1$
									Messages.SyncUiObjectPropertyTester_Synchronizer_initialization_failed, t));
					return false;
				}
			}
		} else if (PROPERTY_MAPPING_DISABLED.equals(property)) {
			// Only the first list element is checked, so a multiple selection is judged by its
			// first item. An empty list or any other element type yields false.
			if ((receiver instanceof List<?>) && !((List<?>) receiver).isEmpty() && ((List<?>) receiver).get(0) instanceof TaskMappingWrapper) {
				return ((TaskMappingWrapper) ((List<?>) receiver).get(0)).isDisabled();
			}
		} else if (PROPERTY_MAPPING_ENABLED.equals(property)) {
			if ((receiver instanceof List<?>) && !((List<?>) receiver).isEmpty() && ((List<?>) receiver).get(0) instanceof TaskMappingWrapper) {
				return !((TaskMappingWrapper) ((List<?>) receiver).get(0)).isDisabled();
			}
		} else if (DOES_NOT_USE_TEMPLATE.equals(property)) {
			if ((receiver instanceof List<?>) && !((List<?>) receiver).isEmpty() && ((List<?>) receiver).get(0) instanceof TaskMappingWrapper) {
				final TaskMappingWrapper taskMapping = (TaskMappingWrapper) ((List<?>) receiver).get(0);
				// True only when the mapping is neither a template nor based on one.
				if (!taskMapping.getTaskMapping().isTemplate() && !taskMapping.getTaskMapping().isTemplateBased()) {
					return true;
				} else {
					return false;
				}
			}
		} else if (FROM_TEMPLATE.equals(property)) {
			if ((receiver instanceof List<?>) && !((List<?>) receiver).isEmpty() && ((List<?>) receiver).get(0) instanceof TaskMappingWrapper) {
				final TaskMappingWrapper taskMapping = (TaskMappingWrapper) ((List<?>) receiver).get(0);
				// A mapping counts as created from a template when it holds a template id.
				if (taskMapping.getTaskMapping().getFromTemplateId() != null) {
					return true;
				} else {
					return false;
				}
			}
		} else if (IS_TEMPLATE.equals(property)) {
			if ((receiver instanceof List<?>) && !((List<?>) receiver).isEmpty() && ((List<?>) receiver).get(0) instanceof TemplateWrapper) {
				final TemplateWrapper template = (TemplateWrapper) ((List<?>) receiver).get(0);
				return template.getTaskMapping().isTemplate();
			}
		} else if (TASK_MAPPING.equals(property)) {
			if (receiver instanceof List<?> && !((List<?>) receiver).isEmpty()) {
				final Object element = ((List<?>) receiver).get(0);
				// Both regular mappings and templates count as task mappings.
				if (element instanceof TaskMappingWrapper || element instanceof TemplateWrapper) {
					return true;
				}
			}
		} else if (HAS_CHILDREN.equals(property)) {
			ServerUiObject uiObject = receiverToServerUiObject(receiver);
			if (uiObject != null) {
				// A null or empty child list makes hasChildren false.
				if (uiObject.getChildren() != null && uiObject.getChildren().size() > 0) {
					return true;
				} else {
					return false;
				}
			}
		} else if (CAN_COLLAPSE_CHILDREN.equals(property)) {
			ServerUiObject uiObject = receiverToServerUiObject(receiver);
			if (uiObject != null && uiObject.getChildren() != null && uiObject.getChildren().size() > 0) {
				// Collapse is offered unless every node under the selected tree item is already
				// collapsed.
				return !allNodesInMappingViewTreeFromSelectionAre(false);
			}
		} else if (CAN_EXPAND_CHILDREN.equals(property)) {
			ServerUiObject uiObject = receiverToServerUiObject(receiver);
			if (uiObject != null && uiObject.getChildren() != null && uiObject.getChildren().size() > 0) {
				// Expand is offered unless every node under the selected tree item is already
				// expanded.
				return !allNodesInMappingViewTreeFromSelectionAre(true);
			}
		}
		return false;
	}

	private static ServerUiObject receiverToServerUiObject(Object receiver) {
		if (receiver instanceof List<?>) {
			List<?> list = (List<?>) receiver;
			// Only a non-empty list whose first element is a ServerUiObject converts; anything
			// else gives null.
			if (list.size() > 0 && list.get(0) instanceof ServerUiObject) {
				return (ServerUiObject) list.get(0);
			}
		}
		return null;
	}

	private static boolean isEqualTo(boolean value, Object expectedValue) {
		// Boolean.equals matches only a Boolean, so a null or String expectedValue always gives
		// false.
		return Boolean.valueOf(value).equals(expectedValue);
	}

	private boolean allNodesInMappingViewTreeFromSelectionAre(boolean desiredExpandedState) {
		// Only the first open view with exactly one selected item is checked; views with no
		// selection or several selected items are skipped. If none qualifies, the result is false,
		// so both expand and collapse are then reported as possible.
		for (SyncMappingsView view : SyncMappingsView.getOpenViews()) {
			TreeItem[] selections = view.getCommonViewer().getTree().getSelection();
			if (selections.length == 1) {
				return allNodesInTreeAre(selections[0], desiredExpandedState);
			}
		}
		// no open view or selection, so just say false
		return false;
	}

	private boolean allNodesInTreeAre(TreeItem root, boolean desiredExpandedState) {
		// A leaf matches either state, since its expanded flag has no effect.
		if (root.getItems().length == 0) {
			// leaf
			return true;
		} else {
			// For example, take an expanded item whose only child is a leaf. With desired state
			// true, the root matches and the leaf returns true, so expand is disabled. With
			// desired state false, the root fails at once, so collapse stays enabled.
			if (root.getExpanded() == desiredExpandedState) {
				for (TreeItem child : root.getItems()) {
					if (!allNodesInTreeAre(child, desiredExpandedState)) {
						return false;
					}
				}
				return true;
			} else {
				return false;
			}
		}
	}
}
