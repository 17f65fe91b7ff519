package com.selvovo.internal.sync.studio.ui.log;

import com.selvovo.internal.sync.studio.ui.TasktopSyncServerUiPlugin;

import org.apache.log4j.Level;
import org.eclipse.jface.action.Action;

/**
 * View command to set the console {@link Level}
 */
class SetLogLevelAction extends Action {

	private final Level level;

	/**
	 * The action is disabled when the level is below the global log level.
	 */
	public SetLogLevelAction(final Level level, final Level globalLevel) {
		// A level below globalLevel gets the RaiseGlobalLevel suffix in its label and is disabled.
		super(level.toString() + (level.isGreaterOrEqual(globalLevel) ? ""
				: Messages.SetLogLevelAction_RaiseGlobalLevel), Action.AS_RADIO_BUTTON);

		setEnabled(level.isGreaterOrEqual(globalLevel));

		this.level = level;
	}

	@Override
	public void run() {
		TasktopSyncServerUiPlugin.getDefault().getLogConsoleManager().setPriorityThreshold(level);
	}

	/**
	 * Read from the console manager each time, so the radio check follows the console threshold;
	 * with no console the manager reports OFF.
	 */
	@Override
	public boolean isChecked() {
		return level.equals(TasktopSyncServerUiPlugin.getDefault().getLogConsoleManager().getPriorityThreshold());
	}
}
