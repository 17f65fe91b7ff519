package com.selvovo.internal.artifacts.bridge.ui;

import com.selvovo.internal.artifacts.bridge.BridgeTasksCore;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;

public class BridgeUi {
	/**
	 * The ID of this UI plugin
	 */
	public static final String ID_PLUGIN = "com.selvovo.artifacts.bridge.ui";

	/**
	 * Get a BridgeRepositoryConnector for the given repository
	 * 
	 * @param repository
	 * @return the connector for the specified repository or null if none is found
	 */
	public static @Nullable
	BridgeRepositoryConnector getConnector(TaskRepository repository) {
		// TODO does this breakthe abstraction? Can we do better?
		if (!BridgeTasksCore.isInitialized()) {
			// The core is set up lazily on the first lookup, with the Mylyn UI task list, before
			// any connector is resolved.
			BridgeTasksCore.initialize(TasksUiPlugin.getTaskList());
		}
		AbstractRepositoryConnector connector = TasksUi.getRepositoryManager().getRepositoryConnector(
				repository.getConnectorKind());
		// Any other connector kind, or no connector registered for this kind, yields null, as the
		// @Nullable return allows.
		if (connector instanceof BridgeRepositoryConnector) {
			return (BridgeRepositoryConnector) connector;
		} else {
			return null;
		}
	}

	private BridgeUi() {
		// prevent instantiation
	}
}
