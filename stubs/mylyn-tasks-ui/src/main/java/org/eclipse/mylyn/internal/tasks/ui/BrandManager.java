/*
 * Stand-in for Mylyn's brand manager (not served): the default brand's icon is the connector kind's branding icon,
 * other brand icons blank placeholder icons, one per connector kind and brand, and brand labels as the connector's label.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.swt.graphics.Image;

public class BrandManager implements IBrandManager {

	private final Map<String, ImageDescriptor> icons = new ConcurrentHashMap<>();

	private final Map<String, ImageDescriptor> overlays = new ConcurrentHashMap<>();

	public Image getBrandingIcon(String connectorKind, String brandId) {
		if (brandId == null && TasksUiPlugin.getDefault() != null) {
			return TasksUiPlugin.getDefault().getBrandingIcon(connectorKind);
		}
		return CommonImages.getImage(icons.computeIfAbsent(connectorKind + "/" + brandId, //$NON-NLS-1$
				key -> CommonImages.blank(16, 16)));
	}

	public ImageDescriptor getOverlayIcon(String connectorKind, String brandId) {
		return overlays.computeIfAbsent(connectorKind + "/" + brandId, key -> CommonImages.blank(7, 8)); //$NON-NLS-1$
	}

	public String getConnectorLabel(AbstractRepositoryConnector connector, String brandId) {
		return connector.getLabel();
	}
}
