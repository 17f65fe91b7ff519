/*
 * Stand-in for Subclipse's Mylyn integration (bundle org.tigris.subversion.subclipse.mylyn, not served): adapts a
 * log entry to Mylyn's linked task info, registered in plugin.xml.
 */
package org.tigris.subversion.subclipse.mylyn;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.mylyn.team.ui.ILinkedTaskInfo;
import org.tigris.subversion.subclipse.core.history.ILogEntry;

public class LogEntryAdapterFactory implements IAdapterFactory {

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		if (adapterType == ILinkedTaskInfo.class && adaptableObject instanceof ILogEntry) {
			return adapterType.cast(new SubclipseLinkedTaskInfo((ILogEntry) adaptableObject));
		}
		return null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { ILinkedTaskInfo.class };
	}
}
