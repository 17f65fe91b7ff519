/*
 * Plug-in activator that holds shared look-and-feel resources for the architect UI: SWT colors,
 * two title fonts, a status update interval and an error category, all created once when the class
 * is first loaded. The framework calls start and stop, which set and clear the static instance
 * that getDefault returns, so getDefault yields null before start and after stop.
 */
package com.selvovo.internal.sync.architect.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class ArchitectUIPlugin extends AbstractUIPlugin {
	/**
	 * Each color below is a static field, so a single object is shared by every caller for the
	 * life of the class, and disposing it in one place would affect all users.
	 */
	public final static Color CONNECTION_COLOR = new Color(Display.getDefault(), 106, 134, 154);

	public static final Color GRAY_1_COLOR = new Color(Display.getDefault(), 120, 121, 119);
	public static final Color GRAY_2_COLOR = new Color(Display.getDefault(), 100, 101, 105);

	public static final Color GRAY_HIGHLIGHT_COLOR = new Color(Display.getDefault(), 158, 122, 58);
	public static final Color COLOR_BAR_GREEN = new Color(Display.getDefault(), 76, 173, 72);
	public static final Color COLOR_BAR_ORANGE = new Color(Display.getDefault(), 255, 192, 0);
	public static final Color COLOR_BAR_RED = new Color(Display.getDefault(), 218, 0, 0);
	/**
	 * Interval in milliseconds, so 500 means half a second.
	 */
	public static final int STATUS_UPDATE_IN_MILLIS = 500;

	public static final String ERROR_TEXT_CATEGORY = "TSA";

	public static final Color TASKTOP_LIME_LOGO_GRADIENT_START = new Color(Display.getDefault(), 145, 180, 63);
	public static final Color TASKTOP_LIME_LOGO_GRADIENT_END = new Color(Display.getDefault(), 110, 142, 47);
	public static final Color TASKTOP_COMPANY_LOGO_SILVER = new Color(Display.getDefault(), 221, 237, 233);
	public static final Color TASKTOP_COMPANY_LOGO_BLUE = new Color(Display.getDefault(), 206, 215, 223);
	/**
	 * Display.getCurrent returns the display bound to the thread running class initialization,
	 * unlike the default display used above.
	 */
	public static final Color OBJECT_MOUSEOVER_MIN_COLOR = new Color(Display.getCurrent(), 253, 255, 240);
	public static final Color OBJECT_MOUSEOVER_MAX_COLOR = new Color(Display.getCurrent(), 222, 233, 99);
	public static final Color TYPE_TITLE_COLOR_DARK = new Color(Display.getCurrent(), 77, 77, 77);

	/**
	 * Both fonts keep the name of the first FontData of the system font and change only the
	 * height, 24 points here and 18 for hosts, in normal style.
	 */
	public static final Font TYPE_TITLE_FONT = new Font(
			Display.getDefault(),
			new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(), 24, SWT.NORMAL));
	public static final Font HOST_TITLE_FONT = new Font(
			Display.getDefault(),
			new FontData(Display.getDefault().getSystemFont().getFontData()[0].getName(), 18, SWT.NORMAL));
	// The plug-in ID
	public static final String PLUGIN_ID = "com.selvovo.sync.architect.ui";

	// The shared instance
	private static ArchitectUIPlugin plugin;

	/**
	 * The constructor
	 */
	public ArchitectUIPlugin() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		// The instance is published only after the superclass start has completed.
		super.start(context);
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stop, so getDefault stops returning the plug-in while it
		// shuts down.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static ArchitectUIPlugin getDefault() {
		return plugin;
	}

}
