/*
 * Labels BrandedSyncAdapter entries in a viewer. The text is the connector's label for the
 * adapter's branding id, with the sync version appended when UpgradableConnectors knows the
 * connector kind as an old repository. The icon is the branding service's 16-pixel connector
 * image. Other elements fall back to the default LabelProvider text and to the generic repository
 * image.
 */
package com.selvovo.internal.sync.studio.ui.wizards.quickstart;

import com.google.common.base.Optional;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;
import com.selvovo.sync.core.migration.sdk.UpgradableConnector;
import com.selvovo.sync.core.migration.sdk.UpgradableConnectors;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.swt.graphics.Image;

public class BrandingAwareSyncAdapterLabelProvider extends LabelProvider {

	private final UpgradableConnectors upgradableConnectors;

	public BrandingAwareSyncAdapterLabelProvider(UpgradableConnectors upgradableConnectors) {
		this.upgradableConnectors = upgradableConnectors;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof BrandedSyncAdapter) {
			BrandedSyncAdapter brandedSyncAdapter = (BrandedSyncAdapter) element;
			RepositoryConnectorAdapter connectorAdapter = brandedSyncAdapter.getAdapter().getConnectorAdapter();

			// The lookup uses the wrapped connector's kind and is absent when that kind is not a
			// known old repository.
			Optional<UpgradableConnector> oldAdapter = upgradableConnectors.forOldRepo(connectorAdapter.getConnector()
					.getConnectorKind());

			String label = connectorAdapter.getConnectorLabel(brandedSyncAdapter.getBrandingId());
			if (oldAdapter.isPresent()) {
				// concat adds no separator, so the version text follows the label directly.
				label = label.concat(oldAdapter.get().getSyncVersion());
			}
			return label;
		} else {
			return super.getText(element);
		}
	}

	@Override
	public Image getImage(Object element) {
		// The generic repository image is also passed to the branding service as its fallback
		// image.
		Image defaultImage = CommonImages.getImage(TasksUiImages.REPOSITORY);

		if (element instanceof BrandedSyncAdapter) {
			BrandedSyncAdapter brandedSyncAdapter = (BrandedSyncAdapter) element;
			RepositoryConnectorAdapter connectorAdapter = brandedSyncAdapter.getAdapter().getConnectorAdapter();

			return SyncConnectorBrandingService.getInstance().getConnectorImage(connectorAdapter,
					brandedSyncAdapter.getBrandingId(), RepositoryConnectorAdapter.RepositoryIconType.ICON_16,
					defaultImage);
		} else {
			return defaultImage;
		}
	}
}
