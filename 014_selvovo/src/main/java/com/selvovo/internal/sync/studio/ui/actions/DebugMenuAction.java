/*
 * Drop-down action whose menu lists one radio item for each log4j level from ALL to OFF, used to
 * change the server log threshold. It acts as its own menu creator. Each getMenu call disposes the
 * previous menu, builds a fresh one and fills it, so checked state and the default label are
 * recomputed on every call. dispose releases the last menu built.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.server.core.logging.ServerLogManager;

import org.apache.log4j.Level;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public class DebugMenuAction extends Action implements IMenuCreator {

    /**
     * The one menu this action holds at a time; replaced on each getMenu call and released by
     * dispose.
     */
    private Menu dropDownMenu;

    public DebugMenuAction() {
        super(Messages.ChangeLogLevelAction_Debugging_Options, IAction.AS_DROP_DOWN_MENU);
    }

    public IMenuCreator getMenuCreator() {
        return this;
    }

    public void dispose() {
        if (dropDownMenu != null) {
            dropDownMenu.dispose();
            dropDownMenu = null;
        }
    }

    public Menu getMenu(Control parent) {
        // The previous menu is disposed before it is replaced, so only one SWT menu is alive per
        // action.
        if (dropDownMenu != null) {
            dropDownMenu.dispose();
        }
        dropDownMenu = new Menu(parent);
        addActionsToMenu();

        return dropDownMenu;
    }

    public Menu getMenu(Menu parent) {
        if (dropDownMenu != null) {
            dropDownMenu.dispose();
        }
        dropDownMenu = new Menu(parent);
        addActionsToMenu();

        return dropDownMenu;
    }

    /**
     * Items appear in this fixed order. addLogThreshold writes into dropDownMenu, so that field
     * must be set before this runs.
     */
    protected void addActionsToMenu() {
        addLogThreshold(dropDownMenu, Level.ALL);
        addLogThreshold(dropDownMenu, Level.TRACE);
        addLogThreshold(dropDownMenu, Level.DEBUG);
        addLogThreshold(dropDownMenu, Level.INFO);
        addLogThreshold(dropDownMenu, Level.WARN);
        addLogThreshold(dropDownMenu, Level.ERROR);
        addLogThreshold(dropDownMenu, Level.FATAL);
        addLogThreshold(dropDownMenu, Level.OFF);
    }

    protected void addLogThreshold(Menu menu, final Level threshold) {
        String name;
        // The level that equals the server's default threshold gets the label variant that marks
        // it as the default.
        if (threshold.equals(ServerLogManager.getDefaultLogThreshold())) {
            name = NLS.bind(Messages.ChangeLogLevelAction_Set_logging_level_to_X_Default, threshold.toString());
        } else {
            name = NLS.bind(Messages.ChangeLogLevelAction_Set_logging_level_to_X, threshold.toString());
        }
        Action action = new Action(name, IAction.AS_RADIO_BUTTON) {
            @Override
            public void run() {
                // isChecked is overridden to reflect the live threshold, so choosing the level
                // already in effect does nothing, and any other level becomes the new threshold.
                if (!isChecked()) {
                    ServerLogManager.setLogThreshold(threshold);
                }
            }

            @Override
            public boolean isChecked() {
                // Checked state is derived from the current threshold, not stored, so only the
                // level in effect shows as selected.
                return threshold.equals(ServerLogManager.getLogThreshold());
            }
        };
        ActionContributionItem contrib = new ActionContributionItem(action);
        // Index -1 appends the item at the end of the menu.
        contrib.fill(menu, -1);
    }
}
