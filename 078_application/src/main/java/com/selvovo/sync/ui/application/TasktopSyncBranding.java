/*
 * Supplies fixed Sync branding values: display names, an icon base location inside this plugin's
 * bundle, two background colors, and a flag that turns off the powered-by marking.
 */
package com.selvovo.sync.ui.application;

import com.selvovo.sync.studio.ui.branding.SyncBranding;

import java.net.URL;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Tasktop Sync specific branding.
 * 
 */
public class TasktopSyncBranding extends SyncBranding {

	private static final String EXTENSION_NAME = "Tasktop Sync Branding";
	private static final String APPLICATION_NAME = "Tasktop Sync Studio";
	/**
	 * Resolved once, at class load; Bundle.getEntry returns null if the folder is absent from the
	 * bundle.
	 */
	private static final URL BASE_URL = TasktopSyncApplicationPlugin.getDefault().getBundle()
			.getEntry("/icons/branding/");
	private static final Color BACKGROUND_GRADIENT_START = new Color(Display.getDefault(), 88, 88, 91);
	/**
	 * Same RGB as the start color, so the background gradient renders as one flat gray.
	 */
	private static final Color BACKGROUND_GRADIENT_END = new Color(Display.getDefault(), 88, 88, 91);

	@Override
	public String getName() {
		return EXTENSION_NAME;
	}

	@Override
	public String getApplicationName() {
		return APPLICATION_NAME;
	}

	@Override
	protected URL getBaseUrl() {
		return BASE_URL;
	}

	@Override
	public Color getBackgroundGradientStart() {
		return BACKGROUND_GRADIENT_START;
	}

	@Override
	public Color getBackgroundGradientEnd() {
		return BACKGROUND_GRADIENT_END;
	}

	@Override
	public boolean isPoweredByTasktop() {
		return false;
	}

}
