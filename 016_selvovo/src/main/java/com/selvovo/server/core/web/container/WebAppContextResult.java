package com.selvovo.server.core.web.container;

import org.eclipse.core.runtime.IStatus;
import org.mortbay.jetty.webapp.WebAppContext;

/**
 * A result from a call to
 * {@link WebAppContextProvider#getWebAppContext(com.selvovo.server.core.web.container.WebContainerConfiguration)}
 * 
 */
public class WebAppContextResult {

	/**
	 * Either field may be null. The manager serves the context only when it is non-null and the
	 * status is OK.
	 */
	private final WebAppContext context;
	private final IStatus status;

	public WebAppContextResult(WebAppContext context, IStatus status) {
		this.context = context;
		this.status = status;
	}

	/**
	 * 
	 * @return null if there is no context to serve
	 */
	public WebAppContext getContext() {
		return context;
	}

	public IStatus getStatus() {
		return status;
	}

}
