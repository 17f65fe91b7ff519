/*
 * Fills the dashboard's drop-down menu and its toolbar with support, error-report, menu-bar,
 * preference, extension, help, about, exit, account and website entries. Each menu item is filled
 * at the current item count, so the order of the calls below is the order of the menu. Whether the
 * support, preference and menu-bar entries appear depends on whether the product runs in sync
 * mode, as RCP, or on Mac OS X. The menu-bar toggle reads a preference for whether the menu bar is
 * shown. The toolbar gets link-style items, and the account link is only added when its action is
 * enabled.
 */
package com.selvovo.client.ui;

import com.selvovo.client.ui.actions.OpenTasktopPreferencesAction;
import com.selvovo.client.ui.actions.TasktopSupportAction;
import com.selvovo.client.ui.actions.ToggleShowMenuBarAction;
import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.dashboard.ui.editor.IDashboardActionProvider;
import com.selvovo.commons.tasks.ui.util.TasktopUrlUiUtil;
import com.selvovo.commons.ui.LinkActionContributionItem;
import com.selvovo.commons.ui.TasktopCommonsImages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchImages;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;

public class TasktopDashboardActionProvider implements IDashboardActionProvider {

    /**
     * Command run by the error report entry in the drop-down.
     */
    private static final String ID_COMMAND_CREATE_ERROR_REPORT = "com.selvovo.client.createErrorReport";
    /**
     * When this preference is false, the window's menu bar menus are copied into the drop-down
     * instead.
     */
    public static final String PREF_SHOW_MENU_BAR = "com.selvovo.show.menu.bar";

    private final static String SEPARATOR_DROPDOWN_ADDITIONS = "com.selvovo.dropdown.additions";
    private final static String SEPARATOR_DROPDOWN_HELP = "com.selvovo.dropdown.help";
    private final static String ACTION_OPEN_WEBSITE = "com.selvovo.client.pro.action.openwebsite";
    private final static String CLIENT_PRO_ACTION = "com.selvovo.client.pro.action";

    public TasktopDashboardActionProvider() {
        super();
    }

    /**
     * Both actions are created once per provider and reused each time the menu is filled.
     */
    private final IAction openTasktopPreferencesAction = new OpenTasktopPreferencesAction();

    private final ToggleShowMenuBarAction toggleAction = new ToggleShowMenuBarAction();

    @Override
    public void fillDashboardActopMenu(final IWorkbenchWindow workbenchWindow, Menu dropDownMenu,
            IContributionItem[] menus) {

        // In sync mode the support entry, the preferences entry and the additions separator before
        // extension actions are all left out.
        if (!TasktopCommonsUtil.isSync()) {
            // add support
            final TasktopSupportAction newBugAction = new TasktopSupportAction();
            newBugAction.setText(Messages.TasktopDashboardActionProvider_Get_help_and_support);
            newBugAction.setImageDescriptor(TasktopCommonsImages.FORUM);
            new ActionContributionItem(newBugAction).fill(dropDownMenu, dropDownMenu.getItemCount());
        }
        // Error report
        new CommandContributionItem(new CommandContributionItemParameter(workbenchWindow, null,
                ID_COMMAND_CREATE_ERROR_REPORT, null, TasktopImages.ERROR_REPORT, null, null,
                Messages.TasktopDashboardActionProvider_Create_error_report, null, null, CommandContributionItem.STYLE_PUSH,
                null, true)).fill(dropDownMenu, dropDownMenu.getItemCount());

        new Separator(IWorkbenchActionConstants.MB_ADDITIONS).fill(dropDownMenu, dropDownMenu.getItemCount());

        // menu bar toggle
        if (TasktopCommonsUtil.isRcp()
                && !TasktopCommonsUtil.isMacOsX()
                && !TasktopCommonsUtil.isSync()
                && !TasktopUiPlugin.getDefault().isWindowIgnoredForMenuBarToggle(workbenchWindow)) {
            boolean showMenuBar = TasktopUiPlugin.getDefault().getPreferenceStore().getBoolean(PREF_SHOW_MENU_BAR);

            // With the menu bar hidden, its menus are placed at this point in the drop-down,
            // followed by a separator.
            if (!showMenuBar) {
                for (IContributionItem toAdd : menus) {
                    // Each item is disposed before it is filled here, so it is built again at the
                    // end of this drop-down.
                    toAdd.dispose();
                    toAdd.fill(dropDownMenu, dropDownMenu.getItemCount());
                }
                new Separator().fill(dropDownMenu, dropDownMenu.getItemCount());
            }

            // toggle
            new ActionContributionItem(toggleAction).fill(dropDownMenu, dropDownMenu.getItemCount());
            // The toggle action is also registered as a perspective listener of the window this
            // menu belongs to.
            workbenchWindow.addPerspectiveListener(toggleAction);
        }

        if (!TasktopCommonsUtil.isSync()) {
            new ActionContributionItem(openTasktopPreferencesAction).fill(dropDownMenu, dropDownMenu.getItemCount());
        }

        // Puts one additions separator just before the first enabled extension action; if no
        // action is enabled, no separator is added.
        boolean isFirstContribution = true;
        for (IAction auxAction : OpenDashboardMenuActionExtensionReader.getActionsForOpenDashboardMenu()) {
            if (auxAction.isEnabled()) {
                if (isFirstContribution && !TasktopCommonsUtil.isSync()) {
                    new Separator(SEPARATOR_DROPDOWN_ADDITIONS).fill(dropDownMenu, dropDownMenu.getItemCount());
                    isFirstContribution = false;
                }
                new ActionContributionItem(auxAction).fill(dropDownMenu, dropDownMenu.getItemCount());
            }
        }

        new Separator(SEPARATOR_DROPDOWN_HELP).fill(dropDownMenu, dropDownMenu.getItemCount());

        IAction mHelpContents = new Action(Messages.TasktopDashboardActionProvider_Help_contents) {

            @Override
            public void run() {
                // Shows the busy cursor while the help system opens its contents.
                BusyIndicator.showWhile(null, new Runnable() {
                    @Override
                    public void run() {
                        PlatformUI.getWorkbench().getHelpSystem().displayHelp();
                    }
                });
            }
        };
        mHelpContents.setImageDescriptor(WorkbenchImages.getImageDescriptor("IMG_ETOOL_HELP_CONTENTS"));
        new ActionContributionItem(mHelpContents).fill(dropDownMenu, dropDownMenu.getItemCount());

        // The About action is created for whichever window is active at fill time, not necessarily
        // the window passed in.
        new ActionContributionItem(org.eclipse.ui.actions.ActionFactory.ABOUT.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow())).fill(
                dropDownMenu, dropDownMenu.getItemCount());

        if (TasktopCommonsUtil.isRcp()) {
            new Separator(SEPARATOR_DROPDOWN_HELP).fill(dropDownMenu, dropDownMenu.getItemCount());

            // The window is captured when the menu is filled; exit does nothing if there was no
            // active window then, and otherwise closes the whole workbench.
            final IWorkbenchWindow fWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
            final Action quitAction = new Action() {
                @Override
                public void run() {
                    if (fWindow == null) {
                        return;
                    }
                    PlatformUI.getWorkbench().close();
                }
            };
            // Label and tooltip both insert the product name into the same exit message.
            quitAction.setText(NLS.bind(Messages.TasktopDashboardActionProvider_Exit,
                    TasktopCommonsUtil.getProductName()));
            quitAction
                    .setToolTipText(NLS.bind(Messages.TasktopDashboardActionProvider_Exit, TasktopCommonsUtil.getProductName()));
            new ActionContributionItem(quitAction).fill(dropDownMenu, dropDownMenu.getItemCount());
        }

    }

    /**
     * Can return null, which makes the account action fall back to the account redirect.
     */
    public IAction getMyAccountAction() {
        return OpenDashboardMenuActionExtensionReader.getMyAccountAction();
    }

    /**
     * The getters are overridden rather than set, so tooltip, image and id are returned fresh on
     * each call; the label is empty, so the entry shows only its image.
     */
    private final Action tasktopAction = new Action("", IAction.AS_PUSH_BUTTON) {
        @Override
        public String getToolTipText() {
            return Messages.TasktopDashboardActionProvider_Go_to_website;
        }

        @Override
        public void run() {
            TasktopUrlUiUtil.openRedirectUrl("home");
        }

        @Override
        public ImageDescriptor getImageDescriptor() {
            return TasktopCommonsImages.DASHBOARD_TOOL_PRO;
        }

        @Override
        public String getId() {
            return ACTION_OPEN_WEBSITE;
        }
    };

    /**
     * The image getter returns null, so this entry is shown as text only.
     */
    private final Action proAction = new Action(Messages.TasktopDashboardActionProvider_Account,
            IAction.AS_PUSH_BUTTON) {

        @Override
        public String getToolTipText() {
            return Messages.TasktopDashboardActionProvider_My_account;
        }

        @Override
        public void run() {
            // An account action supplied through the extension reader is preferred; without one,
            // the "account" redirect is opened.
            IAction myAccount = getMyAccountAction();
            if (myAccount != null) {
                myAccount.run();
            } else {
                TasktopUrlUiUtil.openRedirectUrl("account");
            }
        }

        @Override
        public ImageDescriptor getImageDescriptor() {
            return null;
        }

        @Override
        public String getId() {
            return CLIENT_PRO_ACTION;
        }
    };

    @Override
    public void fillToolbarActions(IToolBarManager manager) {
        // A new support action with no image is made on each call, so the link shows only its
        // text.
        final TasktopSupportAction newTasktopBugAction = new TasktopSupportAction();
        newTasktopBugAction.setText(Messages.TasktopDashboardActionProvider_Support);
        newTasktopBugAction.setImageDescriptor(null);

        manager.add(new LinkActionContributionItem(newTasktopBugAction));

        // add account action
        if (proAction != null) {
            // Whether the account link is added is decided once, when the toolbar is filled.
            if (proAction.isEnabled()) {
                manager.add(new LinkActionContributionItem(proAction));
            }
        }

        manager.add(new LinkActionContributionItem(tasktopAction));

    }

}
