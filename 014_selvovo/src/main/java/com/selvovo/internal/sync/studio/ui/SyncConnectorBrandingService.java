package com.selvovo.internal.sync.studio.ui;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter.RepositoryIconType;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncAdapterManager;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.server.core.logging.Logger;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.internal.tasks.ui.IBrandManager;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * Defines custom branding for Task connectors.
 */
public class SyncConnectorBrandingService {
	/**
	 * Used only to record image read failures at debug level; callers still get their fallback
	 * image.
	 */
	static private final Logger logger = Logger.getLogger(SyncConnectorBrandingService.class);

	private final SyncAdapterManager adapterManager;
	private final IBrandManager brandManager;

	/**
	 * Both collaborators are rejected when null, so the methods below use them without further
	 * checks.
	 */
	@VisibleForTesting
	public SyncConnectorBrandingService(SyncAdapterManager adapterManager, IBrandManager brandManager) {
		this.adapterManager = Preconditions.checkNotNull(adapterManager);
		this.brandManager = Preconditions.checkNotNull(brandManager);
	}

	/**
	 * Builds a new service on every call, wired to the sync adapter manager and the Tasks UI brand
	 * manager.
	 */
	public static SyncConnectorBrandingService getInstance() {
		return new SyncConnectorBrandingService(SyncModuleContainer.getSyncAdapterManager(), TasksUiPlugin.getDefault()
				.getBrandManager());
	}

	/**
	 * @param repository
	 *            the repository for which to retrieve the branding.
	 * @return the id or null if the repository is null.
	 */
	public String getBrandingId(TaskRepository repository) {
		// A null repository gives a null branding id, which is then passed unchanged to the
		// adapter and the brand manager.
		if (repository != null) {
			return repository.getProperty("org.eclipse.mylyn.brand.id");
		} else {
			return null;
		}
	}

	/**
	 * Retrieve the connector service image for the given <code>repository</code> and <code>iconType</code>. The Sync
	 * connector brand having priority over the ones defined in legacy Mylyn connector brands.
	 * 
	 * @param repository
	 *            - the repository for which to retrieve the appropriate image
	 * @param iconType
	 *            - the type of image
	 * @param defaultImage
	 *            - the default if no brand image is available. This image shall never be null.
	 * @return the image.
	 */
	public Image getRepositoryImage(TaskRepository repository, RepositoryIconType iconType, Image defaultImage) {
		// Falls back to defaultImage when the repository is null or no sync adapter is registered
		// for its connector kind.
		if (repository != null) {
			RepositoryConnectorAdapter adapter = getConnectorAdapter(repository.getConnectorKind());
			if (adapter != null) {
				String brandingId = getBrandingId(repository);
				return getConnectorImage(adapter, brandingId, iconType, defaultImage);
			}
		}
		return defaultImage;
	}

	/**
	 * Retrieve a branding overlay for the given repository. The Sync connector brand having priority over the ones
	 * defined in legacy Mylyn connector brands.
	 * 
	 * @param repository
	 *            - the repository for which to retrieve the overlay.
	 * @param baseImage
	 *            - the default if no brand image is available. This image shall never be null.
	 * @return the overlayed image.
	 */
	public Image getRepositoryOverlay(TaskRepository repository, Image baseImage) {
		// Checked up front, so a null base image fails even when the repository is null.
		Preconditions.checkNotNull(baseImage);
		if (repository != null) {
			RepositoryConnectorAdapter adapter = getConnectorAdapter(repository.getConnectorKind());
			if (adapter != null) {
				String brandingId = getBrandingId(repository);
				return getConnectorOverlay(adapter, brandingId, baseImage);
			}
		}
		return baseImage;
	}

	/**
	 * Retrieve the connector service image for the given <code>brandingId</code> and <code>iconType</code>. The Sync
	 * connector brand having priority over the ones defined in legacy Mylyn connector brands.
	 * 
	 * @param adapter
	 *            - the connector for which to retrieve the image
	 * @param brandingId
	 *            - the brand to use (if available)
	 * @param iconType
	 *            - the type of image
	 * @param defaultImage
	 *            - the default if no brand image is available. This image shall never be null.
	 * @return the image.
	 */
	public Image getConnectorImage(RepositoryConnectorAdapter adapter, String brandingId, RepositoryIconType iconType,
			Image defaultImage) {
		// Lookup order: the sync adapter's own branding stream first, then the Mylyn brand manager
		// only when that stream is null.
		try {
			InputStream stream = adapter.getBrandingImageData(brandingId, iconType);
			if (stream != null) {
				return createImage(iconType, defaultImage, stream);
			}
			// Not reached on an IOException; a read failure skips the Mylyn brands and returns
			// defaultImage.
			return getMylynConnectorImage(adapter, brandingId, iconType, defaultImage);
		} catch (IOException e) {
			/*
			 * Unable to read the server icon. We will return the default and let the caller know if necessary.
			 */
			logger.debug(String.format("Error retrieveing connector icon for connector %s (%s).",
					adapter.getConnectorLabel(brandingId), brandingId));
		}
		// Reached only after an IOException.
		return defaultImage;
	}

	/**
	 * Retrieve the connector overlay for the given <code>brandingId</code>. The Sync connector overlay having priority
	 * over the ones defined in legacy Mylyn connector brands.
	 * 
	 * @param adapter
	 *            - the connector for which to retrieve the overlay
	 * @param brandingId
	 *            - the brand to use (if available)
	 * @param baseImage
	 *            - the default if no brand image is available. This image shall never be null.
	 * @return the image.
	 */
	public Image getConnectorOverlay(RepositoryConnectorAdapter adapter, String brandingId, Image baseImage) {
		Preconditions.checkNotNull(baseImage);
		try {
			// Overlays are always requested with the OVERLAY icon type, whatever icon type the
			// caller uses elsewhere.
			InputStream stream = adapter.getBrandingImageData(brandingId, RepositoryIconType.OVERLAY);
			if (stream != null) {
				return createOverlay(baseImage, stream);
			}
			return getMylynConnectorOverlay(adapter, brandingId, baseImage);
		} catch (IOException e) {
			/*
			 * Unable to read the server icon. We will return the default and let the caller know if necessary.
			 */
			logger.debug(String.format("Error retrieveing connector overlay for connector %s (%s).",
					adapter.getConnectorLabel(brandingId), brandingId));
		}
		// Reached only after an IOException; the base image is returned without any overlay.
		return baseImage;
	}

	/*
	 * Returns the requested brand image for backward compatibility. Allows to fallback to the one defined in the Mylyn
	 * branding.
	 */
	private Image getMylynConnectorImage(RepositoryConnectorAdapter adapter, String brandingId,
			RepositoryIconType iconType, Image defaultImage) {
		// The connector kind comes from the adapter's connector, not from the repository.
		String connectorKind = adapter.getConnector().getConnectorKind();
		Image brandingImage;
		// For OVERLAY the brand manager gives a descriptor that is turned into an image through
		// CommonImages; other types get the branding icon directly.
		if (iconType == RepositoryIconType.OVERLAY) {
			brandingImage = CommonImages.getImage(brandManager.getOverlayIcon(connectorKind, brandingId));
		} else {
			brandingImage = brandManager.getBrandingIcon(connectorKind, brandingId);
		}
		if (brandingImage != null) {
			return brandingImage;
		}
		return defaultImage;
	}

	private Image getMylynConnectorOverlay(RepositoryConnectorAdapter adapter, String brandingId, Image baseImage) {
		String connectorKind = adapter.getConnector().getConnectorKind();
		// Without a Mylyn overlay the base image is returned as it is.
		ImageDescriptor overlay = brandManager.getOverlayIcon(connectorKind, brandingId);
		if (overlay != null) {
			return createOverlay(baseImage, overlay);
		}
		return baseImage;
	}

	private Image createImage(RepositoryIconType iconType, Image defaultImage, InputStream stream) {
		// The result does not depend on iconType or defaultImage. An unreadable image format makes
		// ImageData throw SWTException, not IOException, so the callers' catch does not handle it.
		return CommonImages.getImage(ImageDescriptor.createFromImageData(new ImageData(stream)));
	}

	private Image createOverlay(Image baseImage, InputStream stream) {
		ImageDescriptor overlay = ImageDescriptor.createFromImageData(new ImageData(stream));
		return createOverlay(baseImage, overlay);
	}

	private Image createOverlay(Image baseImage, ImageDescriptor overlay) {
		// The base image is wrapped as a descriptor so it can be combined with the overlay
		// descriptor.
		return CommonImages.getImageWithOverlay(ImageDescriptor.createFromImage(baseImage), overlay, false, false);
	}

	@Nullable
	private RepositoryConnectorAdapter getConnectorAdapter(String connectorKind) {
		// Returns null when no sync adapter handles this connector kind, which sends callers to
		// their fallback image.
		SyncAdapter syncAdapter = adapterManager.getSyncAdapter(connectorKind);
		if (syncAdapter != null) {
			return syncAdapter.getConnectorAdapter();
		}
		return null;
	}
}
