/*
 * Resolves icon paths against the plug-in's icons folder into image descriptors and caches them by
 * path in a static map, so each path is resolved once. A repository icon starts from the connector
 * image of the requested size and falls back to a generic icon from this folder. It is then
 * passed, as the default, to the sync connector branding service, which returns the image actually
 * used.
 */
package com.selvovo.internal.sync.architect.ui;

import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.sync.studio.ui.SyncConnectorBrandingService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.graphics.Image;

/**
 * Creates and caches image descriptors for the architect icons.
 */
public class ArchitectImages {

	private static final URL baseURL;

	static {
		// getEntry yields null when the bundle has no such folder; createImage then falls back to
		// the missing-image descriptor.
		baseURL = ArchitectUIPlugin.getDefault().getBundle().getEntry("/icons/"); //$NON-NLS-1$
	}

	/**
	 * Failed lookups are cached too, as the missing-image descriptor, so a bad path is not
	 * retried.
	 */
	private static Map<String, ImageDescriptor> imageDescriptors = new HashMap<String, ImageDescriptor>();

	public static ImageDescriptor createImage(String path) {
		ImageDescriptor imageDescriptor = imageDescriptors.get(path);
		if (imageDescriptor == null) {
			try {
				URL url = null;
				if (baseURL != null) {
					// Resolves relative to the folder URL, e.g. object32/generic.png under
					// /icons/.
					url = new URL(baseURL, path);
					imageDescriptor = ImageDescriptor.createFromURL(url);
				}
			} catch (MalformedURLException e) {
				// ignore
			}
			if (imageDescriptor == null) {
				// Never returns null: a null base URL or a malformed path both end here.
				imageDescriptor = ImageDescriptor.getMissingImageDescriptor();
			}
			imageDescriptors.put(path, imageDescriptor);
		}
		return imageDescriptor;
	}

	/**
	 * <em>Static</em> image getter to get the repository icons.
	 * 
	 * @param repository
	 * 
	 * @param size
	 *            Size of the image to retrieve.
	 * @return ImageDescriptor of the provided image size.
	 */
	public static ImageDescriptor getImageForRepository(TaskRepository repository, String size) {
		ImageDescriptor defaultImage = TasktopCommonsImages.getConnectorImage(repository.getConnectorKind(), size);
		if (defaultImage == null) {
			// The size selects the folder, e.g. size 32 gives object32/generic.png.
			String path = "object" + size + "/generic.png";
			defaultImage = createImage(path);
		}

		// Null for any size other than 32 or 64, such as the 16 that getImage(Object) passes.
		RepositoryConnectorAdapter.RepositoryIconType iconType = getIcon(size);

		// CommonImages turns the default descriptor into an Image for the branding service.
		Image image = SyncConnectorBrandingService.getInstance().getRepositoryImage(repository, iconType,
				CommonImages.getImage(defaultImage));
		// Now transform back
		return ImageDescriptor.createFromImage(image);
	}

	private static RepositoryConnectorAdapter.RepositoryIconType getIcon(String size) {
		RepositoryConnectorAdapter.RepositoryIconType icon = null;

		// Comparing from the literal means a null size yields null instead of throwing.
		if ("32".equals(size)) {
			icon = RepositoryConnectorAdapter.RepositoryIconType.ICON_32;
		} else if ("64".equals(size)) {
			icon = RepositoryConnectorAdapter.RepositoryIconType.ICON_64;
		}
		return icon;
	}
}
