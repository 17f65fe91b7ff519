/*
 * Configures this connector's REST client with the RRC response processor, the OSLC request
 * processor and browser-compatible cookie handling.
 */
package com.selvovo.connector.ibm.rrc;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.rest.CookiePolicy;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcRequestProcessor;

/**
 * This class allows us to provide a way to configure an RestClient
 * 
 */
public class RrcRestClientConfigurator extends Configurator<RestClientConfiguration> {

	@VisibleForTesting
	public RrcRestClientConfigurator() {
		super(RestClientConfiguration.class);
	}

	@Override
	public void configure(RestClientConfiguration binder) {
		// No repository base URI is known at configuration time, so the response processor gets
		// null, which its constructor accepts.
		binder.setResponseProcessor(new RrcOslcResponseProcessor(null));
		binder.setRequestProcessor(new OslcRequestProcessor());
		binder.setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
	}
}
