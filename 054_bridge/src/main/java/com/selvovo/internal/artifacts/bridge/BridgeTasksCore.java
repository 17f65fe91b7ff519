package com.selvovo.internal.artifacts.bridge;

import com.google.common.base.Preconditions;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.internal.tasks.core.ITaskList;

/**
 * Static holder of the task list used by the bridge.
 */
public class BridgeTasksCore {

	/**
	 * Null until initialize is called. Nothing here ever resets it.
	 */
	private static @Nullable
	ITaskList taskList;

	private BridgeTasksCore() {
	}

	/**
	 * Initialize which should happen a single time
	 */
	public static void initialize(ITaskList taskList) {
		// A second call fails even when it passes the same list.
		Preconditions.checkState(BridgeTasksCore.taskList == null, "Should not initialize tasks core more than once.");
		BridgeTasksCore.taskList = taskList;
	}

	public static boolean isInitialized() {
		return taskList != null;
	}

	/**
	 * Throws NullPointerException before initialize. Callers unsure of the order should check
	 * isInitialized first.
	 */
	public static ITaskList getTaskList() {
		return Preconditions.checkNotNull(taskList, "Attempted to get task list before TasksUIPlugin has been loaded.");
	}

}
