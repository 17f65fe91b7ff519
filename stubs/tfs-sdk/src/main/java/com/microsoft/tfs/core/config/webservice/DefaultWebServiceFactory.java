/*
 * Stand-in for the TFS SDK's DefaultWebServiceFactory (not served).
 */
package com.microsoft.tfs.core.config.webservice;

import com.microsoft.tfs.core.config.auth.DefaultTransportRequestHandler;
import java.util.Locale;

/**
 * Only stores its arguments; the SDK's factory also builds service clients.
 */
public class DefaultWebServiceFactory implements WebServiceFactory {

	private final Locale locale;

	private final DefaultTransportRequestHandler transportRequestHandler;

	public DefaultWebServiceFactory(Locale locale, DefaultTransportRequestHandler transportRequestHandler) {
		this.locale = locale;
		this.transportRequestHandler = transportRequestHandler;
	}

	public Locale getLocale() {
		return locale;
	}

	public DefaultTransportRequestHandler getTransportRequestHandler() {
		return transportRequestHandler;
	}
}
