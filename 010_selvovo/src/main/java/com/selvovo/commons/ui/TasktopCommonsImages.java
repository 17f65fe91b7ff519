/*
 * Central catalog of icon descriptors loaded from this bundle's icons folder, plus caches that
 * turn descriptors into shared SWT images. Each constant is built once at class load through
 * create, which joins a subfolder and file name onto the bundle's icon base URL. getImage,
 * getDisabledImage and getImageWithOverlay key lazily created registries by descriptor hash codes,
 * so repeated requests reuse one Image. Connector icons come instead from extension contributions,
 * read on first lookup into a map keyed by connector kind and size.
 */
package com.selvovo.commons.ui;

import com.selvovo.internal.commons.ui.TasktopCommonsPlugin;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.mylyn.commons.core.ExtensionPointReader;
import org.eclipse.mylyn.internal.commons.ui.TaskListImageDescriptor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class TasktopCommonsImages {

	/**
	 * Holds the images created by getImage and getImageWithOverlay; it is created on first use,
	 * not at class load.
	 */
	private static ImageRegistry imageRegistry;

	/**
	 * Kept apart from the normal registry because gray images are stored under the same descriptor
	 * hash key as their colored originals.
	 */
	private static ImageRegistry disabledImageRegistry;

	private static final String OBJ12 = "obj12"; //$NON-NLS-1$

	private static final String OBJ16 = "obj16"; //$NON-NLS-1$

	private static final String VIEW = "view16"; //$NON-NLS-1$
	
	private static final String TOOL = "tool16"; //$NON-NLS-1$

	private static final String WIZBAN = "wizban"; //$NON-NLS-1$

	private static final String DASHBOARD = "dashboard"; //$NON-NLS-1$

	private static final String FEATURE_OVERVIEW = "featureOverview"; //$NON-NLS-1$

	private static final String WINDOW_IMAGES = "windowImages"; //$NON-NLS-1$

	/**
	 * Declared before every descriptor constant because static fields initialize in textual order
	 * and create reads this value. A null entry, meaning no icons folder in the bundle, turns
	 * every descriptor into the missing-image placeholder.
	 */
	private static final URL baseURL = TasktopCommonsPlugin.getDefault().getBundle().getEntry("/icons/"); //$NON-NLS-1$

	public static final ImageDescriptor WEB_OBJ = create(WINDOW_IMAGES, "tasktop-web-16-trans.png");

	public static final ImageDescriptor CHANGE_SET = create(OBJ16, "changeset.gif"); //$NON-NLS-1$

	public static final ImageDescriptor FILTER_COMPLETED_12 = create(OBJ12, "filter-complete-12.gif"); //$NON-NLS-1$

	public static final ImageDescriptor TASKTOP_WIZARD = create(WIZBAN, "tasktop-wizard.png"); //$NON-NLS-1$

	public static final ImageDescriptor PARTNERS_INSTALL = create(FEATURE_OVERVIEW, "install-handler.gif");

	public static final ImageDescriptor NEW_TASK_ASSOCIATION_12 = create(OBJ12, "linked-task-new-12.png"); //$NON-NLS-1$ 
	public static final ImageDescriptor TASK_ASSOCIATION_12 = create(OBJ12, "linked-task-12.png"); //$NON-NLS-1$

	public static final ImageDescriptor DASHBOARD_POWERED_BY_TASKTOP_LOGO = create(DASHBOARD,
			"logo-powered-by-tasktop.png");

	/**
	 * Holds the same folder name as OBJ16, so descriptors built with either constant point into
	 * one directory.
	 */
	private static final String OBJECTS = "obj16";

	public static final ImageDescriptor BUTTON_SIGN_IN = create(OBJECTS, "account.png");
	public static final ImageDescriptor BUTTON_SIGN_UP = create(OBJECTS, "account-new.png");

	// Cross Repository Push
	public static final ImageDescriptor BANNER_CROSS_ASSOCIATION_PUSH = create(WIZBAN, "cross-repository.png");

	// Overlays
	public static final ImageDescriptor OVERLAY_REPORTER = create(OBJECTS, "overlay-sub-task.gif");

	public static final ImageDescriptor OVERLAY_PENDING = create(OBJECTS, "pending_overlay.gif");

	public static final ImageDescriptor PERSON_ME_LEFT_ALIGNED = create(OBJ16, "person-me.png");

	public static final ImageDescriptor PERSON_LEFT_ALIGNED = create(OBJ16, "person.png"); //$NON-NLS-1$

	public static final ImageDescriptor OVERLAY_NEW = create(OBJ16, "overlay-new.png");

	public static final ImageDescriptor TASKS_VIEW = create(VIEW, "task-list.gif"); //$NON-NLS-1$

	public static final ImageDescriptor TASKTOP_ACTIVE = create(WINDOW_IMAGES, "TAS-DEV-mark-16x16.png");

	public static final ImageDescriptor TASKTOP_LOGO = create(WINDOW_IMAGES, "TAS-mark-16x16.png");

	public static final ImageDescriptor TASKTOP_ACTIVE_32_SHORT = create(WINDOW_IMAGES, "TAS-DEV-shell-32_24.png");

	public static final ImageDescriptor TASKTOP_ACTIVE_32 = create(WINDOW_IMAGES, "TAS-DEV-shell-32_24.png");

	public static final ImageDescriptor TASKTOP_ACTIVE_128 = create(WINDOW_IMAGES, "TAS-DEV-shell-128_24.png");

	public static final ImageDescriptor TASKTOP_ACTIVE_64 = create(WINDOW_IMAGES, "TAS-DEV-shell-64_24.png");

	public static final ImageDescriptor TASKTOP_ACTIVE_48 = create(WINDOW_IMAGES, "TAS-DEV-shell-48_24.png");

	public static final ImageDescriptor TIME_TRACKING_DASHBOARD = create(TOOL, "stats.png");
	public static final ImageDescriptor DEFECT_FOLDER = create(TOOL, "defect_folder.png");
	public static final ImageDescriptor TASK_FOLDER = create(TOOL, "task_folder.png");
	public static final ImageDescriptor WEB_FOLDER = create(TOOL, "web_folder.png");
	public static final ImageDescriptor PRIVATE_FOLDER = create(TOOL, "private_folder.png");
	
	public static final ImageDescriptor BASIC_FOLDER = create(OBJECTS, "folder.gif");
	
	/**
	 * Falls back to the missing-image descriptor instead of throwing, so a malformed URL does not
	 * abort class initialization.
	 */
	private static ImageDescriptor create(String prefix, String name) {
		try {
			return ImageDescriptor.createFromURL(makeIconFileURL(prefix, name));
		} catch (MalformedURLException e) {
			// should not happen
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	/**
	 * Resolves prefix/name relative to the icons base. For example, prefix obj16 and name
	 * changeset.gif give the entry icons/obj16/changeset.gif. The exception thrown for a null base
	 * is what routes create to the placeholder.
	 */
	private static URL makeIconFileURL(String prefix, String name) throws MalformedURLException {
		if (TasktopCommonsImages.baseURL == null) {
			throw new MalformedURLException();
		}

		StringBuffer buffer = new StringBuffer(prefix);
		buffer.append('/');
		buffer.append(name);
		return new URL(TasktopCommonsImages.baseURL, buffer.toString());
	}

	private static ImageRegistry getImageRegistry() {
		// Created on first request, so loading the class just to read a descriptor constant does
		// not build a registry.
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry();
		}

		return imageRegistry;
	}

	private static ImageRegistry getDisabledImageRegistry() {
		if (disabledImageRegistry == null) {
			disabledImageRegistry = new ImageRegistry();
		}
		return disabledImageRegistry;
	}

	/**
	 * Looks up the image by the descriptor's hash code as a string and creates it only on a miss.
	 * Every caller therefore gets the same Image instance, and none should dispose it.
	 */
	public static Image getImage(ImageDescriptor imageDescriptor) {
		ImageRegistry imageRegistry = getImageRegistry();
		Image image = imageRegistry.get(imageDescriptor.hashCode() + "");
		if (image == null) {
			image = imageDescriptor.createImage();
			imageRegistry.put(imageDescriptor.hashCode() + "", image);
		}
		return image;
	}

	/**
	 * Returns a gray variant of the given descriptor. A new descriptor is made on each call and is
	 * not cached here.
	 */
	public static ImageDescriptor getDisabledImageDescriptor(ImageDescriptor imageDescriptor) {
		return ImageDescriptor.createWithFlags(imageDescriptor, SWT.IMAGE_GRAY);
	}

	/**
	 * Uses the same caching as getImage but in the disabled registry. The key is the original
	 * descriptor's hash, not the gray one's, so repeated calls with one icon hit the cache even
	 * though getDisabledImageDescriptor makes a fresh descriptor each time.
	 */
	public static Image getDisabledImage(ImageDescriptor imageDescriptor) {
		ImageRegistry imageRegistry = getDisabledImageRegistry();
		Image image = imageRegistry.get(imageDescriptor.hashCode() + ""); //$NON-NLS-1$
		if (image == null) {
			ImageDescriptor grayedImageDescriptor = getDisabledImageDescriptor(imageDescriptor);
			image = grayedImageDescriptor.createImage();
			imageRegistry.put(imageDescriptor.hashCode() + "", image); //$NON-NLS-1$
		}
		return image;
	}

	/**
	 * Returns null for a null icon. A null overlay is allowed and simply leaves its part out of
	 * the key.
	 */
	public static Image getImageWithOverlay(ImageDescriptor icon, ImageDescriptor overlay, boolean top, boolean left) {
		if (icon == null) {
			return null;
		} else {
			String key = (icon.hashCode() + ""); //$NON-NLS-1$
			if (overlay != null) {
				key += overlay.hashCode();
			}
			// Boolean.hashCode gives 1231 for true and 1237 for false. So icon hash 42 with no
			// overlay, top true and left false yields the key 4212311237.
			key += new Boolean(top).hashCode();
			key += new Boolean(left).hashCode();
			Image image = getImageRegistry().get(key);
			if (image == null) {
				final TaskListImageDescriptor imageDescriptor = getImageDescriptorWithOverlay(icon, overlay, top, left);
				// Passing true makes JFace return the missing-image placeholder instead of null
				// when the image data cannot be loaded.
				image = imageDescriptor.createImage(true);
				getImageRegistry().put(key, image);
			}
			return image;
		}
	}

	/**
	 * Builds the same composite key as getImageWithOverlay and keeps one TaskListImageDescriptor
	 * per key, so equal requests get the same descriptor object back.
	 */
	public static TaskListImageDescriptor getImageDescriptorWithOverlay(ImageDescriptor icon,
			ImageDescriptor overlay, boolean top, boolean left) {
		if (icon == null) {
			return null;
		} else {
			String key = (icon.hashCode() + ""); //$NON-NLS-1$
			if (overlay != null) {
				key += overlay.hashCode();
			}
			key += new Boolean(top).hashCode();
			key += new Boolean(left).hashCode();
			TaskListImageDescriptor descriptor = imageDescriptorMap.get(key);
			if (descriptor == null) {
				descriptor = new TaskListImageDescriptor(icon, overlay, top, left);
			}
			imageDescriptorMap.put(key, descriptor);
			return descriptor;
		}
	}

	// TODO If not necessary to cache, move static into the getDescriptorWithOverlays (above) method
	private static Map<String, TaskListImageDescriptor> imageDescriptorMap = new HashMap<String, TaskListImageDescriptor>();

	private static Image[] progressImages;

	/**
	 * On the first call, loads eight animation frames from view16/progress/1.png through 8.png
	 * into slots 0 to 7; later calls return the same array. The frames also land in the normal
	 * registry through getImage.
	 */
	public static Image[] getProgressImages() {
		if (progressImages != null) {
			return progressImages;
		}
		progressImages = new Image[8];
		for (int i = 1; i <= 8; i++) {
			final ImageDescriptor imageDescriptor = create(VIEW + "/progress", i + ".png");
			progressImages[i - 1] = getImage(imageDescriptor);
		}
		return progressImages;
	}

	// Feature Overview

	public static final ImageDescriptor VIDEO = create(FEATURE_OVERVIEW, "videos.png");

	public static final ImageDescriptor FEATURE_OVERVIEW_FILES = create(FEATURE_OVERVIEW, "files.gif");

	public static final ImageDescriptor FEATURE_OVERVIEW_ERROR_FILES = create(FEATURE_OVERVIEW, "files-error.png");

	public static final ImageDescriptor FEATURE_OVERVIEW_TASKS = create(FEATURE_OVERVIEW, "tasks.gif");

	public static final ImageDescriptor FEATURE_OVERVIEW_WEB = create(FEATURE_OVERVIEW, "web.gif");

	public static final ImageDescriptor FEATURE_OVERVIEW_MAIL = create(FEATURE_OVERVIEW, "mail.png");

	public static final ImageDescriptor FEATURE_OVERVIEW_FAQ = create(FEATURE_OVERVIEW, "faq.png");

	public static final ImageDescriptor FEATURE_OVERVIEW_BUGS = create(FEATURE_OVERVIEW, "bug-report.png");

	public static final ImageDescriptor FEATURE_OVERVIEW_SURVEY = create(FEATURE_OVERVIEW, "survey.png");

	public static final ImageDescriptor DASHBOARD_TIME_TRACKING = create(FEATURE_OVERVIEW, "dashboard-graph.png");

	public static final ImageDescriptor DASHBOARD_WEB = create(FEATURE_OVERVIEW, "dashboard-web.png");

	public static final ImageDescriptor DASHBOARD_LOGO = create(FEATURE_OVERVIEW, "TAS-mark-48x48.png");

	public static final ImageDescriptor DASHBOARD_ACCOUNT = create(FEATURE_OVERVIEW, "dashboard-account.png");

	public static final ImageDescriptor DASHBOARD_FOCUS = create(FEATURE_OVERVIEW, "dashboard-focus.png");

	public static final ImageDescriptor DASHBOARD_TASKLIST = create(FEATURE_OVERVIEW, "dashboard-tasklist.png");

	public static final ImageDescriptor DASHBOARD_INSTALL = create(FEATURE_OVERVIEW, "dashboard-install.png");

	public static final ImageDescriptor DASHBOARD_OVERVIEW = create(FEATURE_OVERVIEW, "dashboard-folder.png");

	public static final ImageDescriptor DASHBOARD_COMMUNITY = create(FEATURE_OVERVIEW, "dashboard-community.png");

	public static final ImageDescriptor DASHBOARD_TASK_ACTIVE_GLOW = create(FEATURE_OVERVIEW,
			"dashboard-task-active-glow.png");

	public static final ImageDescriptor DASHBOARD_VIEW_FOCUSED_GLOW = create(FEATURE_OVERVIEW,
			"dashboard-view-focused-glow.png");

	public static final ImageDescriptor DASHBOARD_FOCUS_HOVER = create(FEATURE_OVERVIEW, "dashboard-focus-hover.png");

	public static final ImageDescriptor DASHBOARD_TASKTOP_LOGO = create(FEATURE_OVERVIEW,
			"TAS-DEV-WHITE-logo-186x55.png");

	public static final ImageDescriptor DASHBOARD_TASKLIST_HOVER = create(FEATURE_OVERVIEW,
			"dashboard-tasklist-hover.png");

	public static final ImageDescriptor DASHBOARD_TIME_TRACKING_HOVER = create(FEATURE_OVERVIEW,
			"dashboard-graph-hover.png");

	public static final ImageDescriptor DASHBOARD_INSTALL_HOVER = create(FEATURE_OVERVIEW, "dashboard-install-hover.png");

	public static final ImageDescriptor DASHBOARD_OVERVIEW_HOVER = create(FEATURE_OVERVIEW, "dashboard-folder-hover.png");

	public static final ImageDescriptor DASHBOARD_COMMUNITY_HOVER = create(FEATURE_OVERVIEW,
			"dashboard-community-hover.png");

	public static final ImageDescriptor DASHBOARD_REPOSITORIES = create(TOOL, "repositories.png");

	public static final ImageDescriptor DASHBOARD_REPORTS = create(FEATURE_OVERVIEW, "dashboard-reports.png");

	public static final ImageDescriptor DASHBOARD_TOOL_PRO = create(FEATURE_OVERVIEW, "TAS-mark-24x24.png");

	public static final ImageDescriptor DASHBOARD_TOOL_SUPPORT = create(FEATURE_OVERVIEW, "support.png");

	public static final ImageDescriptor DASHBOARD_TOOL_CONFIG = create(FEATURE_OVERVIEW, "configuration-dashboard.png");

	public static final ImageDescriptor DASHBOARD_TOOL_CONFIG_HOVER = create(FEATURE_OVERVIEW,
			"configuration-dashboard-hover.png");
	
	public final static ImageDescriptor HOME = create(TOOL, "featureOverview.png");

	public final static ImageDescriptor CHECK_MARK_GREEN = create(TOOL, "green_check.gif");

	public final static ImageDescriptor FORUM = create(TOOL, "forum.gif");

	public final static ImageDescriptor COMPUTER_GENERIC = create(VIEW, "computer-generic.png");

	/**
	 * Maps keys of the form kind.imageNN to descriptors. It stays null until readConnectorImages
	 * first runs.
	 */
	private static Map<String, ImageDescriptor> connectorImages;

	/**
	 * Returns null when no contribution supplied that kind and size. For kind myKind and size 32
	 * the key is myKind.image32, which matches what readConnectorImage stores for the element
	 * image32.
	 */
	public static ImageDescriptor getConnectorImage(String connectorKind, String imageSize) {
		readConnectorImages();
		String key = connectorKind + ".image" + imageSize;
		return connectorImages.get(key);
	}

	/**
	 * Synchronized and guarded by the null check, so the extension registry is read only once even
	 * when several threads ask at the same time. The map is never rebuilt, so later contributions
	 * are not picked up.
	 */
	private static synchronized void readConnectorImages() {
		if (connectorImages == null) {
			// The map is assigned before reading starts, so even a failure during reading leaves
			// it non-null and no second read happens.
			connectorImages = new HashMap<String, ImageDescriptor>();
			ExtensionPointReader<Void> reader = new ExtensionPointReader<Void>("com.selvovo.commons.core",
					"connectorImages", "images", Void.class) {

				@Override
				protected Void readElement(IConfigurationElement element, MultiStatus result) {
					// Elements without a connectorKind attribute are skipped silently. Each of the
					// three sizes is looked up on its own, so a kind may supply any subset of
					// them.
					String kind = element.getAttribute("connectorKind");
					if (kind != null) {
						readConnectorImage(kind, element, "image16", result);
						readConnectorImage(kind, element, "image32", result);
						readConnectorImage(kind, element, "image64", result);
					}
					// Nothing is gathered through the reader's return value; results go straight
					// into connectorImages.
					return null;
				}
			};
			reader.read();
		}
	}

	private static void readConnectorImage(String kind, IConfigurationElement element, String imageElementName,
			MultiStatus result) {
		// When there is no child for this size, nothing is stored and no warning is raised.
		IConfigurationElement[] children = element.getChildren(imageElementName);
		if (children.length == 0) {
			return;
		}
		// Duplicates are reported as a warning on the shared status, and only the first child is
		// used.
		if (children.length > 1) {
			result.add(new Status(IStatus.WARNING, "com.selvovo.commons.ui", NLS.bind(
					"Multiple images for {0}: {1}.  Taking the first one provided", kind, imageElementName)));
		}
		IConfigurationElement imageElement = children[0];
		// A child without a path attribute is ignored with no warning.
		String path = imageElement.getAttribute("path");
		if (path != null) {
			// The path is resolved inside the contributing bundle, not inside this one.
			ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(
					element.getContributor().getName(), path);
			// getImageData actually loads the file, so a descriptor that resolves but points at a
			// missing or unreadable file is also rejected here.
			if (descriptor == null || ImageDescriptor.getMissingImageDescriptor().equals(descriptor)
					|| descriptor.getImageData() == null) {
				result.add(new Status(IStatus.WARNING, "com.selvovo.commons.ui", NLS.bind(
						"No Image file exists for {0}: {1}.", kind, imageElementName)));
			} else {
				// The key is the kind, a dot and the element name, for example myKind.image16.
				connectorImages.put(kind + "." + imageElementName, descriptor);
			}
		}
	}

}
