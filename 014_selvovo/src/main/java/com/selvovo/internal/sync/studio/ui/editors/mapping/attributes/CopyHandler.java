/*
 * Command handler that takes the attribute mapping from the execution event and copies it to the
 * clipboard through SyncUiUtil. A CoreException is logged as an error status under the sync UI
 * plug-in id rather than rethrown, and execute always returns null.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.sync.core.persistence.AttributeMapping;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CopyHandler extends AbstractHandler {
	public Object execute(ExecutionEvent executionEvent) throws ExecutionException {
		AttributeMapping map = SyncUiUtil.getAttributeMapping(executionEvent);

		try {
			SyncUiUtil.copyAttributeMappingToClipboard(map);
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", //$NON-NLS-1$
					Messages.CopyHandler_UnexpectedError, e));
		}

		return null;
	}
}
