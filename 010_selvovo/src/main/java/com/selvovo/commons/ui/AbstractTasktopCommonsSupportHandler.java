package com.selvovo.commons.ui;

import org.eclipse.mylyn.commons.workbench.browser.BrowserUtil;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

public abstract class AbstractTasktopCommonsSupportHandler {
	private String id;
	private String productId;

	public final String getId() {
		return id;
	}

	public final String getProductId() {
		return productId;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * Opens the support URL, if there is one. The description is not passed to the browser by this
	 * implementation.
	 */
	public void handleRequest(String description, boolean forceExternalBrowser) {
		String supportUrl = getSupportUrl();
		// Nothing happens when getSupportUrl returns null, which is the default.
		if (supportUrl != null) {
			if (forceExternalBrowser) {
				// AS_EXTERNAL forces the system browser. Otherwise BrowserUtil decides where the
				// page opens.
				BrowserUtil.openUrl(supportUrl, IWorkbenchBrowserSupport.AS_EXTERNAL);
			} else {
				BrowserUtil.openUrl(supportUrl);
			}
		}
	}

	/**
	 * override this method if you wish to provide a url for the support/feedback/help document
	 */
	public String getSupportUrl() {
		return null;
	}

	/**
	 * return true if you require the window, returns false by default. Override if you want the window.
	 */
	public boolean requiresWindow() {
		return false;
	}

}
