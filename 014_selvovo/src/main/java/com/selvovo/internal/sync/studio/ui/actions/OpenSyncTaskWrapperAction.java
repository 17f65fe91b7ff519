/*
 * Action built from a SyncTaskWrapper; OpenSyncElementAction creates one for a selected task and
 * runs it.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.studio.ui.model.SyncTaskWrapper;

import org.eclipse.jface.action.Action;

public class OpenSyncTaskWrapperAction extends Action {
	public OpenSyncTaskWrapperAction(SyncTaskWrapper taskWrapper) {

	}

	@Override
	public void run() {
	}
}
