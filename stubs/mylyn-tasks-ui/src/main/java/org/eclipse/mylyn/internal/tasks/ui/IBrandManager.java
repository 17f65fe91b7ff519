/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.IBrandManager (not served): the icons of connector
 * brands.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public interface IBrandManager {

	Image getBrandingIcon(String connectorKind, String brandId);

	ImageDescriptor getOverlayIcon(String connectorKind, String brandId);

	String getConnectorLabel(org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector connector, String brandId);
}
