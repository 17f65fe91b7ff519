/*
 * Static factories that turn workbench actions and documentation texts into configuration actions
 * for setup steps. Each factory takes the preference store and pairs it with one of the string ids
 * declared here. FeatureAction wraps a runnable action, while DocumentationAction holds a title
 * and text and may also get an image with a caption. Two factories return null when their
 * underlying action is disabled or not registered, so callers must check the result before adding
 * it to a step.
 */
package com.selvovo.commons.dashboard.ui.pages.learn;

import com.selvovo.commons.dashboard.ui.actions.ConfigureBuildRepositoriesAction;
import com.selvovo.commons.dashboard.ui.actions.ConfigureTaskRepositoriesAction;
import com.selvovo.commons.dashboard.ui.actions.DashboardActionUtil;
import com.selvovo.commons.ui.TasktopCommonsImages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.actions.NewQueryAction;
import org.eclipse.mylyn.internal.tasks.ui.actions.NewTaskAction;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;

public class DefaultLearnSetupUtil {

	/**
	 * These three ids are used only by the documentation factories; each is passed with the store
	 * to the action built.
	 */
	private static final String ID_ALT_CLICK = "altClick"; //$NON-NLS-1$
	private static final String ID_FOCUS_CODE = "focusCode"; //$NON-NLS-1$
	private static final String ID_ACTIVATE_TASK = "activatTask"; //$NON-NLS-1$

	private static final String ID_PROVISIONING = "provisioning"; //$NON-NLS-1$

	public static final String ID_CONFIGURE_TASK_REPOSITORIES = "configureTaskRepositories"; //$NON-NLS-1$

	public static final String ID_CONFIGURE_BUILD_REPOSITORIES = "configureBuildRepositories"; //$NON-NLS-1$

	public static final String ID_NEW_PRIVATE_TASK = "newPrivateTask"; //$NON-NLS-1$

	public static final String ID_NEW_TASK = "newTask";

	public static final String ID_NEW_QUERY = "newQuery";

	public static final String ID_PROVISIONING_STEPS = "stepsid"; //$NON-NLS-1$
	public static FeatureAction createConfigureRepositoryFeatureAction(IPreferenceStore store) {
		ConfigureTaskRepositoriesAction configureRepositoyAction = new ConfigureTaskRepositoriesAction();
		return new FeatureAction(store, configureRepositoyAction, ID_CONFIGURE_TASK_REPOSITORIES);
	}

	/**
	 * Returns null when the build-repositories action reports itself disabled, so callers must
	 * skip a null result.
	 */
	public static ConfigurationAction createConfigureBuildRepositoryFeatureAction(IPreferenceStore store) {
		ConfigureBuildRepositoriesAction configureRepositoyAction = new ConfigureBuildRepositoriesAction();
		if (!configureRepositoyAction.isEnabled()) {
			return null;
		} else {
			return new FeatureAction(store, configureRepositoyAction, ID_CONFIGURE_BUILD_REPOSITORIES);
		}
	}

	public static FeatureAction createNewPrivateTaskAction(IPreferenceStore store) {
		// An anonymous action whose text, tooltip and image come from overrides, with the tooltip
		// equal to the text. run opens the editor for a new local task in the workbench shell.
		Action newPrivateTaskAction = new Action() {
			@Override
			public String getText() {
				return Messages.DefaultLearnSetupUtil_Create_private_task;
			}

			@Override
			public String getToolTipText() {
				return getText();
			}

			@Override
			public ImageDescriptor getImageDescriptor() {
				return TasksUiImages.TASK_NEW;
			}

			@Override
			public void run() {
				TasksUiUtil.openNewLocalTaskEditor(WorkbenchUtil.getShell(), null);
			}
		};
		return new FeatureAction(store, newPrivateTaskAction, ID_NEW_PRIVATE_TASK);

	}

	public static FeatureAction createNewTaskFeatureAction(IPreferenceStore store) {
		NewTaskAction newTaskAction = new NewTaskAction();
		// Replaces the action's text so the step shows this label.
		newTaskAction.setText(Messages.DefaultLearnSetupUtil_Create_new_task);
		return new FeatureAction(store, newTaskAction, ID_NEW_TASK);

	}

	public static FeatureAction createNewQueryFeatureAction(IPreferenceStore store) {
		NewQueryAction newQueryAction = new NewQueryAction();
		newQueryAction.setText(Messages.DefaultLearnSetupUtil_Create_new_query);
		return new FeatureAction(store, newQueryAction, ID_NEW_QUERY);

	}

	public static DocumentationAction createAltCliclDocumentationAction(IPreferenceStore store) {
		return new DocumentationAction(store, Messages.DefaultLearnSetupUtil_Browsing_focused,
				Messages.DefaultLearnSetupUtil_Using_focused_view, ID_ALT_CLICK);
	}

	public static DocumentationAction createFocusDocumentationAction(IPreferenceStore store) {
		DocumentationAction focus = new DocumentationAction(store, Messages.DefaultLearnSetupUtil_Focus_code_documents,
				Messages.DefaultLearnSetupUtil_Views_can_be_focused, ID_FOCUS_CODE);
		// Attaches the focused-view image and its caption to the documentation action.
		focus.setDescriptionImage(TasktopCommonsImages.getImage(TasktopCommonsImages.DASHBOARD_VIEW_FOCUSED_GLOW),
				Messages.DefaultLearnSetupUtil_Showing_only_relevant);

		return focus;
	}

	public static DocumentationAction createActivateTaskDecoumentationAction(IPreferenceStore store) {
		DocumentationAction activate = new DocumentationAction(store, Messages.DefaultLearnSetupUtil_Activate,
				Messages.DefaultLearnSetupUtil_Activate_created_in_step_1, ID_ACTIVATE_TASK);
		// Attaches the active-task image and its caption text.
		activate.setDescriptionImage(TasktopCommonsImages.getImage(TasktopCommonsImages.DASHBOARD_TASK_ACTIVE_GLOW),
				Messages.DefaultLearnSetupUtil_clicking_on_it_in_task_list);
		return activate;
	}

	public static ConfigurationAction createProvisioningAction(IPreferenceStore store, String label, String tooltip) {
		// Looks up the registered provisioning action. When none exists the method returns null;
		// otherwise it overwrites that action's text and tooltip with label and tooltip before
		// wrapping it.
		IAction provisioningDashboardAction = DashboardActionUtil.getAction(ID_PROVISIONING);
		ConfigurationAction action = null;
		if (provisioningDashboardAction != null) {
			provisioningDashboardAction.setText(label);
			provisioningDashboardAction.setToolTipText(tooltip);
			action = new FeatureAction(store, provisioningDashboardAction, ID_PROVISIONING);
		}

		return action;
	}

}
