/*
 * Builds the plugin's shared image descriptors once, when the class is initialized, from icon
 * files under the bundle's /icons/ folder. The static block calls create for each constant with a
 * subfolder and a file name. create asks makeIconFileURL to resolve that path against BASE_URL,
 * and falls back to the missing-image descriptor when no URL can be formed.
 * getImageDescriptorWithOverlay builds overlay descriptors on demand and keeps them in a static
 * map keyed by hash codes, so repeated requests for the same icon and overlay get one instance
 * back.
 */
package com.selvovo.internal.sync.studio.ui;

import com.selvovo.client.ui.OverlayImageDescriptor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Helper methods for working with images
 */
public final class TasktopSyncServerImages {

    /**
     * Resolved when the class loads, so the plugin's default instance must exist before any
     * constant here is read. OSGi getEntry yields null when the bundle has no such entry, and
     * makeIconFileURL turns that into a missing image.
     */
    private static final URL BASE_URL = TasktopSyncServerUiPlugin.getDefault().getBundle().getEntry("/icons/"); //$NON-NLS-1$

    /**
     * Subfolder names under /icons/ that create joins with a file name, e.g. VIEW plus
     * "sync-log.png" gives view16/sync-log.png.
     */
    private static final String VIEW = "view16"; //$NON-NLS-1$
    private static final String TOOL = "tool16"; //$NON-NLS-1$
    private static final String TOOL_24 = "tool24"; //$NON-NLS-1$

    /**
     * Folder used only by OVERLAY_PLAY in the block below.
     */
    private static final String OVERLAY = "overlay"; //$NON-NLS-1$

    public static final ImageDescriptor FORCE_SYNCHRONIZE;

    public static final ImageDescriptor OVERLAY_PLAY;

    public static final ImageDescriptor DELETE;

    public static final ImageDescriptor PLAY;
    public static final ImageDescriptor RESTART;
    public static final ImageDescriptor PAUSE;
    public static final ImageDescriptor RESUME;
    public static final ImageDescriptor STOP;
    public static final ImageDescriptor ALERT;

    public static final ImageDescriptor PLAY_24;
    public static final ImageDescriptor RESTART_24;
    public static final ImageDescriptor PAUSE_24;
    public static final ImageDescriptor RESUME_24;
    public static final ImageDescriptor STOP_24;

    public static final ImageDescriptor OSLC_24;
    public static final ImageDescriptor WEB_24;
    public static final ImageDescriptor WEB_16;
    public static final ImageDescriptor TASKTOP_SYNCHRONIZER;

    public static final ImageDescriptor TOOLBAR_LEFT;

    public static final ImageDescriptor TOOLBAR_RIGHT;

    public static final ImageDescriptor OSLC;

    public static final ImageDescriptor SYNC_LOG;

    public static final ImageDescriptor CONFIG;

    public static final ImageDescriptor EMAIL_NEW;

    public static final ImageDescriptor SYNC_RUN_QUERY;

    public static final ImageDescriptor SYNC_STATS;

    public static final ImageDescriptor MAPPING;

    public static final ImageDescriptor ATTRIBUTE_MAPPING;

    public static final ImageDescriptor MAPPING_CREATE;

    public static final ImageDescriptor MAPPING_RUN;

    public static final ImageDescriptor MAPPING_DISABLED;

    public static final ImageDescriptor SCHEMA;

    public static final ImageDescriptor REFRESH_SCHEMA;

    public static final ImageDescriptor REFRESH;

    public static final ImageDescriptor REPOSITORIES;

    public static final ImageDescriptor TEMPLATE;

    public static final ImageDescriptor FROM_TEMPLATE;

    public static final ImageDescriptor TASK_DATA;

    static {
        // FORCE_SYNCHRONIZE and REFRESH load the same file, tool16/refresh.gif, as two separate
        // descriptors.
        FORCE_SYNCHRONIZE = create(TOOL, "refresh.gif"); //$NON-NLS-1$
        OVERLAY_PLAY = create(OVERLAY, "play.png");
        DELETE = create(TOOL, "log-delete.gif");//$NON-NLS-1$

        PLAY = create(TOOL, "play.png");//$NON-NLS-1$
        RESTART = create(TOOL, "restart.png");//$NON-NLS-1$
        PAUSE = create(TOOL, "pause.png");//$NON-NLS-1$
        RESUME = create(TOOL, "resume.png");//$NON-NLS-1$
        STOP = create(TOOL, "stop.png");//$NON-NLS-1$
        ALERT = create(TOOL, "sync-alert-email.png");//$NON-NLS-1$

        // These reuse the file names of the TOOL set and differ only in folder, e.g.
        // tool24/play.png versus tool16/play.png.
        PLAY_24 = create(TOOL_24, "play.png");//$NON-NLS-1$
        RESTART_24 = create(TOOL_24, "restart.png");//$NON-NLS-1$
        PAUSE_24 = create(TOOL_24, "pause.png");//$NON-NLS-1$
        RESUME_24 = create(TOOL_24, "resume.png");//$NON-NLS-1$
        STOP_24 = create(TOOL_24, "stop.png");//$NON-NLS-1$

        OSLC_24 = create(TOOL_24, "oslc.png");//$NON-NLS-1$
        WEB_24 = create(TOOL_24, "web.png");//$NON-NLS-1$
        WEB_16 = create(TOOL, "web.png");//$NON-NLS-1$
        TASKTOP_SYNCHRONIZER = create(VIEW, "tasktop-sync.png");

        TOOLBAR_LEFT = create(TOOL, "toolbar-left.gif");//$NON-NLS-1$
        TOOLBAR_RIGHT = create(TOOL, "toolbar-right.gif");//$NON-NLS-1$

        OSLC = create(VIEW, "oslc.png");//$NON-NLS-1$
        SYNC_LOG = create(VIEW, "sync-log.png");//$NON-NLS-1$

        CONFIG = create(TOOL, "configuration.png");//$NON-NLS-1$

        EMAIL_NEW = create(TOOL, "email-new.png");//$NON-NLS-1$

        SYNC_RUN_QUERY = create(TOOL, "sync-run.png");//$NON-NLS-1$

        SYNC_STATS = create(TOOL, "sync-stats.png");//$NON-NLS-1$

        MAPPING = create(TOOL, "mapping.png");//$NON-NLS-1$
        ATTRIBUTE_MAPPING = create(TOOL, "sync-properties.png");//$NON-NLS-1$

        MAPPING_CREATE = create(TOOL, "mapping-create.png");//$NON-NLS-1$
        MAPPING_RUN = create(TOOL, "mapping-run.png");//$NON-NLS-1$

        MAPPING_DISABLED = create(TOOL, "mapping-disabled.png");//$NON-NLS-1$

        SCHEMA = create(TOOL, "schema.png");//$NON-NLS-1$
        REFRESH_SCHEMA = create(TOOL, "refresh-schema.png");//$NON-NLS-1$

        REFRESH = create(TOOL, "refresh.gif");//$NON-NLS-1$
        REPOSITORIES = create(VIEW, "repositories.gif");//$NON-NLS-1$
        TEMPLATE = create(TOOL, "template.png");//$NON-NLS-1$
        FROM_TEMPLATE = create(TOOL, "template-from.png");//$NON-NLS-1$

        // An empty prefix skips the separator, so this resolves to task-data.png directly under
        // /icons/.
        TASK_DATA = create("", "task-data.png");

    }

    /**
     * Never throws for a bad path: a MalformedURLException, including the one raised when BASE_URL
     * is null, yields the shared missing-image descriptor instead.
     */
    private static ImageDescriptor create(String prefix, String name) {
        try {
            return ImageDescriptor.createFromURL(makeIconFileURL(prefix, name));
        } catch (MalformedURLException e) {
            return ImageDescriptor.getMissingImageDescriptor();
        }
    }

    /**
     * Joins prefix and name with a slash and resolves the result relative to BASE_URL, e.g. TOOL
     * and "stop.png" give tool16/stop.png inside the icons entry.
     */
    private static URL makeIconFileURL(String prefix, String name) throws MalformedURLException {
        // A null base cannot be resolved against, so it is reported as a malformed URL for create
        // to catch.
        if (BASE_URL == null) {
            throw new MalformedURLException();
        }

        StringBuffer buffer = new StringBuffer(prefix);
        if (prefix.length() > 0) {
            buffer.append('/');
        }
        buffer.append(name);

        return new URL(BASE_URL, buffer.toString());
    }

    /**
     * Shared by every caller of getImageDescriptorWithOverlay; entries are only added, never
     * removed, so it grows with each distinct icon and overlay pair.
     */
    private static Map<String, OverlayImageDescriptor> imageDescriptorMap = new HashMap<String, OverlayImageDescriptor>();

    /**
     * Returns null when icon is null. The key joins the decimal hash codes of icon and, if given,
     * overlay, e.g. 12 and 345 give "12345". A descriptor already cached under that key is
     * returned as it is; otherwise a new one is built with the given top and left flags.
     */
    public static OverlayImageDescriptor getImageDescriptorWithOverlay(ImageDescriptor icon, ImageDescriptor overlay,
            boolean top, boolean left) {
        if (icon == null) {
            return null;
        }
        String key = icon.hashCode() + "";
        if (overlay != null) {
            key += overlay.hashCode();
        }
        OverlayImageDescriptor descriptor = imageDescriptorMap.get(key);
        if (descriptor == null) {
            descriptor = new OverlayImageDescriptor(icon, overlay, top, left);
        }

        // On a cache hit this just writes the same descriptor back under the same key.
        imageDescriptorMap.put(key, descriptor);
        return descriptor;
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private TasktopSyncServerImages() {
    }

}
