/*
 * Stand-in for Mylyn Discovery's org.eclipse.mylyn.internal.discovery.ui.DiscoveryUi (not served): installing
 * connectors needs the p2 provisioning engine, which is not here, so every install is refused with an error status.
 */
package org.eclipse.mylyn.internal.discovery.ui;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.mylyn.internal.discovery.core.model.ConnectorDescriptor;

public class DiscoveryUi {

	public static final String ID_PLUGIN = "org.eclipse.mylyn.discovery.ui"; //$NON-NLS-1$

	/** Refuses: returns false and logs why when connectors were asked for. */
	public static boolean install(List<ConnectorDescriptor> descriptors, IRunnableContext context) {
		if (descriptors == null || descriptors.isEmpty()) {
			return false;
		}
		IStatus status = new Status(IStatus.ERROR, ID_PLUGIN,
				"Installing " + descriptors.size() + " connector(s) needs the p2 provisioning engine, which is not available"); //$NON-NLS-1$ //$NON-NLS-2$
		if (Platform.isRunning()) {
			Platform.getLog(DiscoveryUi.class).log(status);
		}
		return false;
	}
}
