/*
 * Declares the client UI's icon catalogue. Each public constant is an ImageDescriptor built at
 * class load from a folder name and a file name resolved against the plugin bundle's /icons/
 * entry, or borrowed from the commons image class or from the workbench's shared images. Callers
 * turn descriptors into SWT images through getImage, getDisabledImage and getImageWithOverlay.
 * These cache results in two lazily made ImageRegistry instances keyed by hash-code strings, so
 * each image is made once and then shared. Overlay descriptors are cached separately in a plain
 * map. Loading the class needs the plugin active and the workbench running, because static
 * initializers call both.
 */
package com.selvovo.client.ui;

import com.selvovo.commons.ui.TasktopCommonsImages;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.mylyn.internal.commons.ui.TaskListImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;

/**
 * Icons & images for the Tasktop User Interface
 */
public class TasktopImages {

	/**
	 * Holds enabled images and images with overlays. It stays null until getImageRegistry creates
	 * it on the first image request.
	 */
	private static ImageRegistry imageRegistry;

	/**
	 * Holds grayed images made by getDisabledImage. It is kept apart so that a descriptor's
	 * enabled and disabled images can use the same hash-code key without clashing.
	 */
	private static ImageRegistry disabledImageRegistry;

	/**
	 * Folder names under /icons/, each passed as the prefix of create. For example, VIEW with
	 * "lock.gif" resolves to icons/view16/lock.gif.
	 */
	private static final String VIEW = "view16";

	private static final String APPS = "apps16";

	private static final String SEARCH = "search";

	private static final String ELCL = "elcl16";

	/**
	 * Public, unlike the other folder names, so code outside this class can build descriptors for
	 * the same folder through create.
	 */
	public static final String TOOL = "tool16";

	private static final String TOOL_32 = "tool32";

	private static final String EVIEW_32 = "view32";

	private static final String WIZBAN = "wizban";

	private static final String EDITOR = "editor";

	private static final String OBJECTS = "obj16";
	
	private static final String OVERLAYS = "overlays";

	private static final String WINDOW_IMAGES = "windowImages";

	/**
	 * Resolved once when the class loads. It must be declared above every descriptor constant,
	 * because static fields initialize top to bottom and create reads it. If the bundle has no
	 * /icons/ entry it is null, and every create call then yields the missing-image descriptor.
	 */
	private static final URL baseURL = TasktopUiPlugin.getDefault()
			.getBundle().getEntry("/icons/"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Descriptors built by create only record a URL, and the file is read when an image is first
	 * created. A wrong file name is therefore not noticed at class load.
	 */
	public static final ImageDescriptor BACKGROUND = create(TOOL,
			"background.png");

	public static final ImageDescriptor DELETE = create(TOOL, "delete.gif");

	public static final ImageDescriptor FIND = create(TOOL, "find.png");

	public static final ImageDescriptor FIND_DISABLED = create(TOOL,
			"find-disabled.png");

	public static final ImageDescriptor FIND_CLEAR = create(TOOL,
			"find-clear.png");

	public static final ImageDescriptor FIND_CLEAR_DISABLED = create(TOOL,
			"find-clear-disabled.png");

	/**
	 * Points at the same file as BROWSE_FILTERED but is a separate descriptor object made by its
	 * own create call.
	 */
	public static final ImageDescriptor SHOW_FILTERED = create(TOOL,
			"browse-filtered.gif");

	public static final ImageDescriptor SEARCH_WEB = create(TOOL,
			"search-web.png");

	public static final ImageDescriptor SEARCH_FILE = create(TOOL,
			"search-file.png");

	public static final ImageDescriptor TASKTOP_OVERVIEW = create(TOOL,
			"overview.gif");

	public static final ImageDescriptor REPORT_BUG = create(TOOL,
			"report-bug.gif");

	public static final ImageDescriptor UPDATES_SEARCH = create(TOOL,
			"updates-search.gif");

	public static final ImageDescriptor CALENDAR_EVENT = create(OBJECTS,
			"calendar-event.gif");

	public static final ImageDescriptor MILESTONE = create(OBJECTS,
			"milestone.gif");

	public static final ImageDescriptor TASKTOP = create(TOOL, "tasktop.png");

	public static final ImageDescriptor TIME_TRACKING = create(TOOL,
			"time-tracking.gif");

	public static final ImageDescriptor SAVE_ACTIVE = create(TOOL, "save.gif");

	public static final ImageDescriptor SAVE_DISABLED = create(TOOL,
			"save-disabled.gif");

	public static final ImageDescriptor CONFIGURE = create(TOOL, "setup.png");

	public static final ImageDescriptor SHOW_IMPORTED = create(TOOL,
			"show-imported.png");

	public static final ImageDescriptor NAV_HISTORY = create(TOOL_32,
			"browser-history.png");

	public static final ImageDescriptor NAV_HISTORY_ACTIVE = create(TOOL_32,
			"browser-history-active.png");

	public static final ImageDescriptor NAV_HISTORY_DISABLED = create(TOOL_32,
			"browser-history-disabled.png");

	public static final ImageDescriptor NAV_REFRESH = create(TOOL_32,
			"nav-refresh.png");

	public static final ImageDescriptor NAV_REFRESH_INACTIVE = create(TOOL_32,
			"nav-refresh-inactive.png");

	public static final ImageDescriptor NAV_STOP = create(TOOL_32, "nav-stop.png");

	public static final ImageDescriptor NAV_STOP_DISABLED = create(TOOL_32,
			"nav-stop-disabled.png");

	public static final ImageDescriptor NAV_STOP_INACTIVE = create(TOOL_32,
			"nav-stop-inactive.png");

	public static final ImageDescriptor NAV_BACK_ACTIVE = create(TOOL_32,
			"nav-back-active.png");

	public static final ImageDescriptor NAV_BACK_INACTIVE = create(TOOL_32,
			"nav-back-inactive.png");

	public static final ImageDescriptor NAV_BACK_DISABLED = create(TOOL_32,
			"nav-back-disabled.png");

	public static final ImageDescriptor NAV_FORWARD_ACTIVE = create(TOOL_32,
			"nav-forward-active.png");

	public static final ImageDescriptor NAV_FORWARD_INACTIVE = create(TOOL_32,
			"nav-forward-inactive.png");

	public static final ImageDescriptor NAV_FORWARD_DISABLED = create(TOOL_32,
			"nav-forward-disabled.png");

	public static final ImageDescriptor NEW_EMAIL = create(TOOL,
			"email-new.png");

	public static final ImageDescriptor NOTEWORTHY = create(TOOL,
			"noteworthy.png");

	public static final ImageDescriptor SURVEY = create(TOOL, "survey.png");

	public static final ImageDescriptor PERSPECTIVE_RESTORE = create(TOOL,
			"perspective.png");

	public static final ImageDescriptor RESTORE_TASKS = create(TOOL,
			"import.gif");

	public static final ImageDescriptor BLOG_ITEM = create(TOOL, "list-item.png");

	public static final ImageDescriptor QUESTION = create(TOOL, "question.png");

	/**
	 * The _32 names here are aliases of existing descriptors. They share whatever image the
	 * referenced constant yields, and TASKTOP_GUIDE_32 and TASKTOP_TIPS_32 both resolve to
	 * TASKTOP_OVERVIEW.
	 */
	public static final ImageDescriptor NOTEWORTHY_32 = NOTEWORTHY;

	public static final ImageDescriptor TASKTOP_GUIDE_32 = TASKTOP_OVERVIEW;

	public static final ImageDescriptor TASKTOP_TIPS_32 = TASKTOP_OVERVIEW;

	public static final ImageDescriptor FORUM_32 = TasktopCommonsImages.FORUM;

	public static final ImageDescriptor NAV_SEND_TO_INACTIVE = create(TOOL_32,
			"send-inactive.png");

	public static final ImageDescriptor NAV_SEND_TO = create(TOOL_32,
			"send-active.png");

	public static final ImageDescriptor OVERLAY_LINKED_FOLDER = create(VIEW,
			"overlay-linked-folder.gif");

	public static final ImageDescriptor OVERLAY_PERSON_ME = create(OVERLAYS,
			"overlay-person-me.png");

	public static final ImageDescriptor OVERLAY_PERSON = create(OVERLAYS,
			"overlay-person.png");

	public static final ImageDescriptor OVERLAY_MESSAGE = create(VIEW,
			"overlay-message.gif");

	public static final ImageDescriptor OVERLAY_SEARCH = create(OVERLAYS,
			"overlay-search.png");

	public static final ImageDescriptor OVERLAY_WEB = create(OVERLAYS,
			"overlay-web.png");

	public static final ImageDescriptor TIME_TRACKING_DASHBOARD_SMALL = create(
			TOOL, "stats12.png");

	/**
	 * Deprecated constants like this one only forward to the commons image class and create no
	 * descriptor of their own.
	 */
	@Deprecated
	public static final ImageDescriptor TIME_TRACKING_DASHBOARD = com.selvovo.commons.ui.TasktopCommonsImages.TIME_TRACKING_DASHBOARD;

	public static final ImageDescriptor TIME_TRACKING_EDITOR = create(EDITOR,
			"stats.png");

	public static final ImageDescriptor TIME_TRACKING_REPORT = create(TOOL,
			"activity-report.png");

	public static final ImageDescriptor TIME_TRACKING_ACTIVITY = create(TOOL,
			"activity.gif");

	public static final ImageDescriptor EXPORT_CSV = create(TOOL,
			"export-csv.png");

	public static final ImageDescriptor EXPORT_HTML = create(TOOL,
			"export-html.png");

	public static final ImageDescriptor FILTER_INCOMPLETE_TASK = create(TOOL,
			"tasks-completed.png");

	public static final ImageDescriptor TIME_TRACKING_REFRESH = create(TOOL, "refresh-large.png");

	public static final ImageDescriptor HIGHLIGHT_COMPLETED_BARS = create(TOOL,
			"highlight-bars-green.png");

	public static final ImageDescriptor SELECT_COLUMNS = create(TOOL,
			"columns.png");

	public static final ImageDescriptor ERROR_REPORT = create(OBJECTS,
			"error_report.png");

	public static final ImageDescriptor VIEW_NOTES = create(VIEW,
			"notes.png");

	public static final ImageDescriptor VIEW_NOTES_CONTENT = create(VIEW,
			"notes-content.png");
	
	public static final ImageDescriptor BANNER_NEW_LINKED_FOLDER = create(
			WIZBAN, "new-linked-folder.gif");

	public static final ImageDescriptor BANNER_CROSS_ASSOCIATION_PUSH = create(
			WIZBAN, "cross-repository.png");

	public static final ImageDescriptor TASKTOPLIVE_WIZARD = create(WIZBAN,
			"tasktop-live-wizard.png");

	public static final ImageDescriptor TASKZILLA_QUERY = create(WIZBAN,
			"taskzilla-query.png");

	public static final ImageDescriptor NEW_LINKED_FOLDER = create(VIEW,
			"new-linked-folder.gif");

	public static final ImageDescriptor NEW_QUICK_TASK = create(TOOL,
			"task-quick.png");

	public static final ImageDescriptor BANNER_WEB = create(WIZBAN, "web.png");

	public static final ImageDescriptor BANNER_TASKLIST = create(WIZBAN,
			"tasklist.png");

	public static final ImageDescriptor BANNER_FIRST_RUN = create(WIZBAN,
			"config_wiz.gif");

	public static final ImageDescriptor BANNER_SETUP_ACCOUNT = create(WIZBAN,
			"setup-account.png");

	public static final ImageDescriptor BANNER_SETUP_BROWSER = create(WIZBAN,
			"setup-browser.png");

	public static final ImageDescriptor BANNER_SETUP_FOLDERS = create(WIZBAN,
			"setup-folders.png");

	public static final ImageDescriptor NAVIGATOR = create(VIEW,
			"navigator.png");

	public static final ImageDescriptor BROWSE_FILTERED = create(TOOL,
			"browse-filtered.gif");

	public static final ImageDescriptor BROWSER_DEFAULT = create(TOOL,
			"browser-default.png");

	/**
	 * Same file as BROWSER_TAB, but built by a separate create call.
	 */
	public static final ImageDescriptor WEB = create(WINDOW_IMAGES, "tasktop-web-16.png");

	public static final ImageDescriptor EDITOR_BUG_REPORT = create(EDITOR,
			"bug-report.png");

	public static final ImageDescriptor PERSPECTIVE_CONFIG = create(VIEW,
			"configuration.png");

	public static final ImageDescriptor SETUP = create(TOOL, "configure.png");

	public static final ImageDescriptor PERSPECTIVE = create(VIEW,
			"perspective.png");

	public static final ImageDescriptor USER_FEEDBACK = create(TOOL,
			"user-feedback.gif");

	public static final ImageDescriptor NEW_TEXT_FILE = create(APPS,
			"text_file.gif");

	/**
	 * Not taken from the bundle. It is fetched by key from the workbench's shared images, so class
	 * initialization fails if no workbench is running.
	 */
	public static final ImageDescriptor BOOKMARK_FOLDER = PlatformUI
			.getWorkbench().getSharedImages().getImageDescriptor(
					"IMG_OBJ_FOLDER");

	public static final ImageDescriptor STARRED_ICON = create(VIEW,
			"star.png");

	public static final ImageDescriptor BOOKMARKS_ICON = create(VIEW,
			"bookmarks.png");

	public static final ImageDescriptor BROWSER_TAB = create(WINDOW_IMAGES, "tasktop-web-16.png");

	public static final ImageDescriptor LOCK = create(VIEW, "lock.gif");

	/**
	 * Public folder name with the same value as OBJECTS; the web descriptors below use it.
	 */
	public static final String T_OBJ = "obj16";

	public static final ImageDescriptor WEB_PAGE = create(T_OBJ, "web-page.png");

	public static final ImageDescriptor WEB_ANCHOR = create(T_OBJ,
			"web-anchor.gif");

	public static final ImageDescriptor WEB_SITE = create(T_OBJ, "web-site.gif");

	public static final ImageDescriptor WEB_ROOT = create(T_OBJ, "web-root.png");

	public static final ImageDescriptor INTEREST_INCREASE = create(ELCL,
			"interest-increase.gif");

	public static final ImageDescriptor INTEREST_DECREASE = create(ELCL,
			"interest-decrease.gif");

	public static final ImageDescriptor OVERLAY_STAR = create(OVERLAYS,
			"overlay-star.png");

	public static final ImageDescriptor OVERLAY_DIRTY = create(OVERLAYS,
			"overlay-dirty.gif");

	public static final ImageDescriptor BROWSER_WINDOW_128 = create(WINDOW_IMAGES,
			"tasktop-browser-128.png");

	public static final ImageDescriptor BROWSER_WINDOW_64 = create(WINDOW_IMAGES,
			"tasktop-browser-64.png");

	public static final ImageDescriptor BROWSER_WINDOW_48 = create(WINDOW_IMAGES,
			"tasktop-browser-48.png");

	public static final ImageDescriptor BROWSER_WINDOW_32 = create(WINDOW_IMAGES,
			"tasktop-browser-32.png");

	public static final ImageDescriptor BROWSER_WINDOW_16 = create(WINDOW_IMAGES,
			"tasktop-browser-16.png");

	public static final ImageDescriptor BROWSER_WINDOW_16_TRANS = create(
			WINDOW_IMAGES, "tasktop-browser-16-trans.png");

	public static final ImageDescriptor BROWSER_WINDOW_UNAWARE_128 = create(
			WINDOW_IMAGES, "tasktop-browser-un-128.png");

	public static final ImageDescriptor BROWSER_WINDOW_UNAWARE_64 = create(
			WINDOW_IMAGES, "tasktop-browser-un-64.png");

	public static final ImageDescriptor BROWSER_WINDOW_UNAWARE_48 = create(
			WINDOW_IMAGES, "tasktop-browser-un-48.png");

	public static final ImageDescriptor BROWSER_WINDOW_UNAWARE_32 = create(
			WINDOW_IMAGES, "tasktop-browser-un-32.png");

	public static final ImageDescriptor BROWSER_WINDOW_UNAWARE_16 = create(
			WINDOW_IMAGES, "tasktop-browser-un-16.png");

	public static final ImageDescriptor BROWSER_WINDOW_UNAWARE_16_TRANS = create(
			WINDOW_IMAGES, "tasktop-browser-un-16-trans.png");

	public static final ImageDescriptor TASKTOP_INACTIVE = create(WINDOW_IMAGES,
			"TAS-DEV-shell-inactive-16_24.png");

	public static final ImageDescriptor TASKTOP_WELCOME_WIZARD = create(
			WINDOW_IMAGES, "TAS-DEV-welcome-wizard.png");

	@Deprecated
	public static final ImageDescriptor TASKTOP_ACTIVE_128 =  com.selvovo.commons.ui.TasktopCommonsImages.TASKTOP_ACTIVE_128;

	@Deprecated
	public static final ImageDescriptor TASKTOP_ACTIVE_64 =  com.selvovo.commons.ui.TasktopCommonsImages.TASKTOP_ACTIVE_64;

	@Deprecated
	public static final ImageDescriptor TASKTOP_ACTIVE_48 =  com.selvovo.commons.ui.TasktopCommonsImages.TASKTOP_ACTIVE_48;

	@Deprecated
	public static final ImageDescriptor TASKTOP_ACTIVE_32 = com.selvovo.commons.ui.TasktopCommonsImages.TASKTOP_ACTIVE_32;

	@Deprecated
	public static final ImageDescriptor TASKTOP_ACTIVE_32_SHORT = com.selvovo.commons.ui.TasktopCommonsImages.TASKTOP_ACTIVE_32_SHORT;

	@Deprecated
	public static final ImageDescriptor TASKTOP_ACTIVE = com.selvovo.commons.ui.TasktopCommonsImages.TASKTOP_ACTIVE;

	public static final ImageDescriptor CLOSE_PART = create(TOOL,
			"part-close.png");

	public static final ImageDescriptor RED_CLOSE_PART = create(TOOL,
			"red_close.png");
	
	public static final ImageDescriptor OPEN_TASK = create(TOOL,
	"open-task.gif");	
	
	public static final ImageDescriptor SPELLING_ADD_CORRECTION = create(
			OBJECTS, "add_correction.gif");

	public static final ImageDescriptor SPELLING_CORRECTION_RENAME = create(
			OBJECTS, "correction_rename.gif");

	public static final ImageDescriptor SPELLING_NEVER_TRANSLATE = create(
			OBJECTS, "never_translate.gif");

	public static final ImageDescriptor PRINTING_CHECK_BOX = create(TOOL,
			"check-box.png");

	public static final ImageDescriptor PRINTING_CHECK_BOX_COMPLETED = create(
			TOOL, "check-box-completed.png");

	public static final ImageDescriptor PRINTING_WIZARD_BANNER = create(
			WIZBAN, "print_tasklist.gif");

	public static final ImageDescriptor CHECKBOX_EMPTY = create(TOOL,
			"checkbox_empty.png");

	public static final ImageDescriptor CHECKBOX_CHECKED = create(TOOL,
			"checkbox_checked.png");

	public static final ImageDescriptor CHECKBOX_EMPTY_NARROW = create(TOOL,
			"checkbox_empty_narrow.png");

	public static final ImageDescriptor CHECKBOX_CHECKED_NARROW = create(TOOL,
			"checkbox_checked_narrow.png");

	public static final ImageDescriptor VIEW_ERROR_LOG = create(VIEW,
			"error_log.gif");

	public static final ImageDescriptor EVENT_NOTIFICATION_POPUP = create(TOOL,
			"notification.png");

	public static final ImageDescriptor NEW_FOLDER = create(TOOL,
			"new_folder.gif");

	public static final ImageDescriptor NEW_FILE = create(TOOL,
			"new_file.gif");

	public static final ImageDescriptor ATTACHMENT_NARROW = create(TOOL,
			"attachment_narrow.png");
	
	public static final ImageDescriptor PREFERENCES = create(TOOL,
			"preferences.png");

	public static final ImageDescriptor EXPORT_WIZARD = create(TOOL,
			"export_wiz.gif");

	@Deprecated
	public static final ImageDescriptor TASKS_VIEW = TasktopCommonsImages.TASKS_VIEW;


	public static final ImageDescriptor OVERLAY_SYNC_WARNING = create(OVERLAYS, "overlay-warning.gif");

	/**
	 * Builds a descriptor for icons/<prefix>/<name>. For example, ("tool16", "delete.gif") gives
	 * .../icons/tool16/delete.gif under the bundle entry. A MalformedURLException, including the
	 * one thrown when baseURL is null, is turned into the missing-image descriptor instead of
	 * propagating into a static initializer.
	 */
	public static ImageDescriptor create(String prefix, String name) {
		try {
			return ImageDescriptor.createFromURL(makeIconFileURL(prefix, name));
		} catch (MalformedURLException e) {
			return ImageDescriptor.getMissingImageDescriptor();
		}
	}

	private static URL makeIconFileURL(String prefix, String name)
			throws MalformedURLException {
		// Reports a missing bundle entry as a malformed URL, so create's single catch covers both
		// cases.
		if (baseURL == null) {
			throw new MalformedURLException();
		}

		// Joins folder and file with '/' and resolves the result against baseURL. Because baseURL
		// ends with '/', the pair is appended beneath /icons/ rather than replacing its last path
		// segment.
		StringBuffer buffer = new StringBuffer(prefix);
		buffer.append('/');
		buffer.append(name);
		return new URL(baseURL, buffer.toString());
	}

	/**
	 * Creates the registry on the first call. JFace's no-argument ImageRegistry uses the current
	 * thread's display, so the first call must come from the UI thread. The null check is not
	 * synchronized, so callers must stay on that one thread.
	 */
	private static ImageRegistry getImageRegistry() {
		if (imageRegistry == null) {
			imageRegistry = new ImageRegistry();
		}
		return imageRegistry;
	}

	/**
	 * Same lazy creation as getImageRegistry, but for the grayed-image registry.
	 */
	private static ImageRegistry getDisabledImageRegistry() {
		if (disabledImageRegistry == null) {
			disabledImageRegistry = new ImageRegistry();
		}
		return disabledImageRegistry;
	}

	/**
	 * Returns the cached image for the descriptor, creating and registering it on the first
	 * request. The registry owns the image and disposes it with the display, so callers must not
	 * dispose it themselves. A null descriptor throws NullPointerException at the hashCode call.
	 */
	public static Image getImage(ImageDescriptor imageDescriptor) {
		ImageRegistry imageRegistry = getImageRegistry();
		// The key is the decimal text of the descriptor's hash code, so descriptors with equal
		// hash codes share one image.
		Image image = imageRegistry.get(imageDescriptor.hashCode() + "");
		if (image == null) {
			image = imageDescriptor.createImage();
			// Put only after get returned null, because ImageRegistry rejects a second put under
			// an existing key.
			imageRegistry.put(imageDescriptor.hashCode() + "", image);
		}
		return image;
	}

	/**
	 * Wraps the descriptor in one that applies SWT's gray flag when an image is made. Each call
	 * makes a new wrapper, and nothing is cached here.
	 */
	public static ImageDescriptor getDisabledImageDescriptor(
			ImageDescriptor imageDescriptor) {
		return ImageDescriptor.createWithFlags(imageDescriptor,
				SWT.IMAGE_GRAY);
	}

	/**
	 * Works like getImage but caches grayed images in the separate disabled registry.
	 */
	public static Image getDisabledImage(ImageDescriptor imageDescriptor) {
		ImageRegistry imageRegistry = getDisabledImageRegistry();
		Image image = imageRegistry.get(imageDescriptor.hashCode() + "");
		if (image == null) {
			ImageDescriptor grayedImageDescriptor = getDisabledImageDescriptor(imageDescriptor);
			image = grayedImageDescriptor.createImage();
			// Keyed by the original descriptor's hash, not the gray wrapper's. Repeated calls with
			// the same descriptor therefore hit the cache, even though each
			// getDisabledImageDescriptor call makes a new wrapper.
			imageRegistry.put(imageDescriptor.hashCode() + "", image);
		}
		return image;
	}

	/**
	 * Returns a cached composite of icon and overlay, placed according to the top and left flags,
	 * or null when icon is null. A null overlay is allowed and just leaves its hash out of the
	 * key. The image lives in the same registry as getImage's images, under a longer key.
	 */
	public static Image getImageWithOverlay(ImageDescriptor icon,
			ImageDescriptor overlay, boolean top, boolean left) {
		if (icon == null) {
			return null;
		}

		// The key concatenates the hash codes of icon, overlay, top and left. Boolean hashes are
		// 1231 for true and 1237 for false, so icon hash 42, overlay hash 7, top true and left
		// false give "42712311237".
		String key = icon.hashCode() + "";
		if (overlay != null) {
			key += overlay.hashCode();
		}
		key += new Boolean(top).hashCode();
		key += new Boolean(left).hashCode();

		Image image = getImageRegistry().get(key);
		if (image == null) {
			TaskListImageDescriptor imageDescriptor = getImageDescriptorWithOverlay(
					icon, overlay, top, left);
			// The descriptor comes from getImageDescriptorWithOverlay. Passing true asks JFace for
			// a default image instead of null if the image data cannot be loaded.
			image = imageDescriptor.createImage(true);
			getImageRegistry().put(key, image);
		}
		return image;
	}

	/**
	 * Returns the overlay descriptor for this combination, reusing one made earlier under the same
	 * key, so repeated calls give the same object. A null icon gives null.
	 */
	public static TaskListImageDescriptor getImageDescriptorWithOverlay(
			ImageDescriptor icon, ImageDescriptor overlay, boolean top,
			boolean left) {
		if (icon == null) {
			return null;
		}

		// Same key scheme as getImageWithOverlay: icon hash, optional overlay hash, then the two
		// Boolean hashes.
		String key = icon.hashCode() + "";
		if (overlay != null) {
			key += overlay.hashCode();
		}
		key += new Boolean(top).hashCode();
		key += new Boolean(left).hashCode();

		TaskListImageDescriptor imageDescriptor = imageDescriptorMap.get(key);
		if (imageDescriptor == null) {
			imageDescriptor = new TaskListImageDescriptor(icon, overlay, top,
					left);
		}
		// Runs on every call, storing the found or new descriptor again under its key. Re-storing
		// an existing entry leaves the map's contents unchanged.
		imageDescriptorMap.put(key, imageDescriptor);
		return imageDescriptor;
	}

	/**
	 * Declared after all the constants, so it is initialized last. No static initializer above it
	 * may call getImageDescriptorWithOverlay, or it would find this map still null. It is a plain
	 * HashMap, so access belongs on one thread.
	 */
	private static Map<String, TaskListImageDescriptor> imageDescriptorMap = new HashMap<String, TaskListImageDescriptor>();
}
