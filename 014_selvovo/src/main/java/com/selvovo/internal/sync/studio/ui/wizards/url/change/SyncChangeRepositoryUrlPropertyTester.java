/*
 * Answers the supportsRename expression property for a task repository by asking the sync adapter
 * of its connector kind.
 */
package com.selvovo.internal.sync.studio.ui.wizards.url.change;

import com.selvovo.internal.sync.core.SyncCore;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * A property tester that notifies whether a connector supports change repository URL.
 */
public class SyncChangeRepositoryUrlPropertyTester extends PropertyTester {
	private static final String PROPERTY_SUPPORTS_RENAME = "supportsRename"; //$NON-NLS-1$

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// Any other property name or receiver type gives false, so expectedValue and args are
		// ignored.
		if (PROPERTY_SUPPORTS_RENAME.equals(property) && receiver instanceof TaskRepository) {
			TaskRepository taskRepository = (TaskRepository) receiver;
			return SyncCore.getSyncAdapter(taskRepository.getConnectorKind()).supportsServerRename();
		}

		return false;
	}

}
