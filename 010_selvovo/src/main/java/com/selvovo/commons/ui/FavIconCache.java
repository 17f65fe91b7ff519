package com.selvovo.commons.ui;

import com.selvovo.commons.ui.util.TasktopWebUtil;
import com.selvovo.internal.commons.ui.TasktopCommonsPlugin;
import com.selvovo.internal.commons.ui.images.FavIconImageDescriptor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Specialized cache for favicons. Custom icons are matched by host and also by root domain name.
 */

public class FavIconCache {

	private final Map<String, ImageDescriptor> cache;
	/**
	 * Hosts whose download has finished in this instance. Later requests for them only read the
	 * caches.
	 */
	private final Set<String> downloadedIcons;
	/**
	 * Keyed by the serverName attribute and matched against the host or the root domain of a URL.
	 */
	private final Map<String, ImageDescriptor> customImages;
	private final ImageDescriptor defaultImage = TasktopCommonsImages.WEB_OBJ;

	private static FavIconCache instance;

	private static final String ICON = "icon";
	private static final String SERVER = "serverName";
	private static final String ELEMENT_CUSTOM_ICON = "customFavIcon";
	private static final String EXTENSION_CUSTOM_ICON = "customFavIcons";

	private FavIconCache() {
		cache = new HashMap<String, ImageDescriptor>();
		customImages = new HashMap<String, ImageDescriptor>();
		downloadedIcons = new HashSet<String>();
		initCustomImages();
	}

	private void initCustomImages() {
		// add custom images for servers contributed through the extension point
		readCustomImageExtensions();
	}

	private void readCustomImageExtensions() {
		ExtensionPointReader<ImageDescriptor> reader = new ExtensionPointReader<ImageDescriptor>(
				"com.selvovo.commons.ui", EXTENSION_CUSTOM_ICON, ELEMENT_CUSTOM_ICON, ImageDescriptor.class) {

			@Override
			protected boolean shouldRead(IConfigurationElement element) {
				// Only paths ending in ".ico" are accepted. Other paths are logged at INFO and
				// skipped, and a missing icon attribute is skipped without a log entry.
				String customIconPath = element.getAttribute(ICON);
				if (customIconPath != null) {
					if (customIconPath.endsWith(".ico")) {
						return true;
					} else {
						StatusHandler.log(new Status(IStatus.INFO, "com.selvovo.commons.ui",
								"Icon must be a ico file"));
					}
				}
				return false;
			}

			@Override
			protected ImageDescriptor readElement(IConfigurationElement element, MultiStatus result) {
				String server = element.getAttribute(SERVER);
				String customIconPath = element.getAttribute(ICON);
				// Elements missing either attribute, or whose icon cannot be resolved in the
				// contributing plug-in, are dropped. A later element with the same server replaces
				// an earlier one.
				if (server != null && customIconPath != null) {
					ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(
							element.getContributor().getName(), customIconPath);
					if (descriptor != null) {
						customImages.put(server, descriptor);
						return descriptor;
					}
				}
				return null;
			}
		};
		reader.read();
	}

	/**
	 * Gets global instance of the favicon cache.
	 * 
	 * @return an instance of the favicon cache.
	 */
	public static FavIconCache getInstance() {
		// Built on first use. Custom icons are read from the extension point only then.
		if (instance == null) {
			instance = new FavIconCache();
		}
		return instance;
	}

	/**
	 * Attempts to get favicon for the specified URL. If favicon was not found, the default icon will be returned.
	 * 
	 * @param download
	 *            if true, the favicon is downloaded unless it was already downloaded for this host; otherwise only
	 *            cached icons are used.
	 * @return the favicon for the domain of the specified URL.
	 */
	public ImageDescriptor getFaviconForUrl(String location, boolean download) {
		try {
			String protocol = TasktopWebUtil.getProtocol(location);

			// file URLs and URLs without a protocol get the computer icon, never a favicon.
			if (protocol.toLowerCase().startsWith("file") || StringUtils.isEmpty(protocol)) {
				return TasktopCommonsImages.COMPUTER_GENERIC;
			}

			String key = TasktopWebUtil.getHost(location);
			if (key == null || key.equals("")) {
				return defaultImage;
			}

			if (key.startsWith("www.")) {
				key = key.substring(4);
			}
			if (key == null || key.equals("")) {
				return defaultImage;
			}

			String rootDomain = TasktopWebUtil.getRootDomain(location);
			// Custom icons take precedence over cached or downloaded ones: the exact host first,
			// then the root domain from TasktopWebUtil.
			if (customImages.containsKey(key)) {
				return customImages.get(key);
			}
			if (customImages.containsKey(rootDomain)) {
				return customImages.get(rootDomain);
			}

			ImageDescriptor imageDescriptor = null;
			if (!download) {
				imageDescriptor = getFaviconForUrl(key);
			} else {
				imageDescriptor = downloadFaviconForUrl(key, location);
			}
			return imageDescriptor;
		} catch (MalformedURLException e) {
			return defaultImage;
		}
	}

	/**
	 * Lookup without downloading: the memory cache, then the file cache. A miss is stored as
	 * defaultImage so the disk is not checked again for this host.
	 */
	private ImageDescriptor getFaviconForUrl(String host) {
		ImageDescriptor image = getFromCache(host, true);
		if (image == null) {
			// no existing favIcon found. default imagedescriptor is there to prevent having to recompute
			cache.put(host, defaultImage);
			return defaultImage;
		}
		cache.put(host, image);
		return image;
	}

	/**
	 * Downloads at most once per host. After that, only the caches answer.
	 */
	private ImageDescriptor downloadFaviconForUrl(String host, String location) throws MalformedURLException {
		// if icon is already downloaded, return it, otherwise continue
		if (downloadedIcons.contains(host)) {
			return getFaviconForUrl(host);
		}
		ImageDescriptor imageDescriptor = TasktopWebUtil.getFaviconForUrl(location);
		if (imageDescriptor != null) {
			try {
				// check that the image doesn't throw an exception when grabbing the image data
				ImageData imageData = imageDescriptor.getImageData();
				// Empty image data is replaced by the previously cached icon if there is one,
				// otherwise by the default.
				imageDescriptor = checkImage(host, imageDescriptor, imageData, true);
				// check to see if the favicon needs to be updated
				ImageDescriptor lastImage = getFromCache(host, true);
				// An unchanged icon is returned from the cache without rewriting the file.
				if (lastImage != null && lastImage.equals(imageDescriptor)) {
					return lastImage;
				}
			} catch (SWTException e) {
				// don't cache and return default icon
				return defaultImage;
			}
		} else {
			imageDescriptor = defaultImage;
		}
		// Returns the icon as read back from the cache file, or null if that file cannot be found.
		imageDescriptor = cacheFileLocally(host, imageDescriptor);
		// if caching the file fails, use the default icon
		if (imageDescriptor == null) {
			imageDescriptor = defaultImage;
		}
		// The host is marked as downloaded even when the result is the default image, so a failing
		// host is not fetched again.
		cache.put(host, imageDescriptor);
		downloadedIcons.add(host);
		if (imageDescriptor == defaultImage) {
			return imageDescriptor;
		}

		return imageDescriptor;
	}

	/**
	 * Returns imageDescriptor unchanged when the data has at least one byte. getFromCache passes
	 * false for tryCacheIfBadIcon, so this method and getFromFileCache call each other at most one
	 * level deep.
	 */
	private ImageDescriptor checkImage(String host, ImageDescriptor imageDescriptor, ImageData imageData,
			boolean tryCacheIfBadIcon) {
		// if image data is null or equal to empty byte, then we know it is broken
		if (imageData == null || imageData.data == null || imageData.data.length < 1) {
			// check if image exists in cache
			if (tryCacheIfBadIcon) {
				ImageDescriptor lastImage = getFromCache(host, false);
				if (lastImage != null) {
					// use existing image instead of new one
					imageDescriptor = lastImage;
				} else {
					// no existing favIcon found. default imagedescriptor is there to prevent having to recompute
					imageDescriptor = defaultImage;
				}
			} else {
				// no existing favIcon found. default imagedescriptor is there to prevent having to recompute
				imageDescriptor = defaultImage;
			}
		}
		return imageDescriptor;
	}

	private ImageDescriptor getFromCache(String host, boolean tryCacheIfBadIcon) {
		ImageDescriptor imageDescriptor = cache.get(host);
		if (imageDescriptor == null) {
			// check if we have an image cached locally
			imageDescriptor = getFromFileCache(host, tryCacheIfBadIcon);
		}
		return imageDescriptor;
	}

	/**
	 * Returns null only when no file exists for the host. A file that cannot be decoded yields
	 * defaultImage or an earlier icon instead.
	 */
	private ImageDescriptor getFromFileCache(String host, boolean tryCacheIfBadIcon) {
		IPath path = getFavIconPath(host);
		File file = new File(path.toPortableString());
		ImageDescriptor imageDescriptor = null;
		if (file.exists()) {
			imageDescriptor = new FavIconImageDescriptor(file);
			if (imageDescriptor != null) {
				try {
					// check that the image doesn't throw an exception when grabbing the image data
					ImageData imageData = imageDescriptor.getImageData();
					imageDescriptor = checkImage(host, imageDescriptor, imageData, tryCacheIfBadIcon);
				} catch (SWTException e) {
					// don't cache and return default icon
					return defaultImage;
				}
			}
		}
		return imageDescriptor;

	}

	/**
	 * Saves the image as the host's .ico file in the cache folder and returns it reloaded from
	 * that file. Write failures are swallowed, and the result is whatever the file cache then
	 * holds, possibly null.
	 */
	private ImageDescriptor cacheFileLocally(String host, ImageDescriptor image) {
		// We should never be caching the default image anyways
		if (image == defaultImage) {
			return image;
		}
		BufferedOutputStream outputStream = null;
		try {
			IPath path = getCacheFolderPath();
			File file = new File(path.toPortableString());
			if (!file.exists()) {
				file.mkdir();
			}
			path = getFavIconPath(host);
			file = new File(path.toPortableString());
			if (image instanceof FavIconImageDescriptor) {
				FavIconImageDescriptor fiid = (FavIconImageDescriptor) image;
				if (fiid.getFile().getAbsolutePath().equals(file.getAbsolutePath())) {
					// image already exists no need to write it out again.
					return image;
				}
			}
			ImageData imageData = image.getImageData();
			ImageLoader loader = new ImageLoader();
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			// Saves one frame in ICO format, matching the ".ico" name from getFavIconPath.
			loader.data = new ImageData[1];
			loader.data[0] = imageData;
			loader.save(outputStream, SWT.IMAGE_ICO);
		} catch (Exception e) {
			// suppress, the icon is just not cached locally
		} finally {
			// Closed before getFromFileCache reads the file back, even when saving failed.
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		return getFromFileCache(host, true);
	}

	private IPath getFavIconPath(String host) {
		if (host.startsWith("www.")) {
			host = host.substring(4);
		}
		String filename = host + ".ico";
		IPath path = getCacheFolderPath();
		return path.append(filename);
	}

	private IPath getCacheFolderPath() {
		return TasktopCommonsPlugin.getDefault().getFavIconCachePath();
	}

	/**
	 * Gets the default image used when no icon is found.
	 * 
	 * @return the default image.
	 */
	public ImageDescriptor getDefaultImage() {
		return defaultImage;
	}

	/**
	 * Writes a caller-supplied icon to the file cache only. A host already in the memory map keeps
	 * its earlier entry. Null images and unparsable locations are ignored.
	 */
	public void cache(String location, ImageDescriptor image) {
		if (image == null) {
			return;
		}
		try {
			URL url = new URL(location);
			String host = url.getHost();
			cacheFileLocally(host, image);
		} catch (MalformedURLException mue) {
			// ignore, the icon is not cached
		}
	}

}
