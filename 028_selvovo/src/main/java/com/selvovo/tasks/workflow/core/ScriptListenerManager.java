/*
 * Keeps a set of script listeners for each task repository and calls that repository's listeners
 * when its script changes. A set is created on the first add and is never dropped, so a repository
 * keeps its entry even after its last listener is removed.
 */
package com.selvovo.tasks.workflow.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * Class for managing multiple script listeners across different task repositories
 */
public class ScriptListenerManager {

	private final Map<TaskRepository, Set<IScriptListener>> scriptListeners = new HashMap<TaskRepository, Set<IScriptListener>>();

	public void addScriptListener(TaskRepository repository, IScriptListener listener) {
		Set<IScriptListener> listeners = scriptListeners.get(repository);
		if (listeners == null) {
			listeners = new HashSet<IScriptListener>();
			scriptListeners.put(repository, listeners);
		}
		// A listener added twice is held only once, so a single remove drops it.
		listeners.add(listener);
	}

	public void removeScriptListener(TaskRepository repository, IScriptListener listener) {
		Set<IScriptListener> listeners = scriptListeners.get(repository);
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	public Set<IScriptListener> getListeners(TaskRepository taskRepository) {
		if (scriptListeners != null && scriptListeners.get(taskRepository) != null) {
			return Collections.unmodifiableSet(scriptListeners.get(taskRepository));
		} else {
			return Collections.emptySet();
		}
	}

	public void notifyScriptChanged(TaskRepository taskRepository) {
		// The loop walks the live set, so a listener must not add or remove listeners for this
		// repository inside scriptChanged.
		for (IScriptListener listener : getListeners(taskRepository)) {
			listener.scriptChanged();
		}
	}
}
