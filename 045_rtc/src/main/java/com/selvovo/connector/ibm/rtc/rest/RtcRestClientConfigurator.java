/*
 * Sets up a REST client for RTC RDF traffic by installing the RDF response processor, the RDF
 * request processor and the OSLC redirect handling.
 */
package com.selvovo.connector.ibm.rtc.rest;

import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.connector.ibm.jazz.oslc.http.OslcRedirectParticipant;

public class RtcRestClientConfigurator extends Configurator<RestClientConfiguration> {

	@Override
	public void configure(RestClientConfiguration configurable) {
		// Passing null gives the OSLC parent no web app relative URL.
		configurable.setResponseProcessor(new RtcRdfResponseProcessor(null));
		configurable.setRequestProcessor(new RtcRdfRequestProcessor());
		configurable.setRedirectParticipant(new OslcRedirectParticipant());
	}

}
