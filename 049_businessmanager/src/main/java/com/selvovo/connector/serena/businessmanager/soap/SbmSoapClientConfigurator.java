/*
 * Sets up the SOAP client with the service base path and this connector's response processor. It
 * also turns on preemptive basic authentication, so credentials go with the first request.
 */
package com.selvovo.connector.serena.businessmanager.soap;

import com.selvovo.artifacts.soap.SoapClientConfiguration;
import com.selvovo.artifacts.spi.Configurator;

public class SbmSoapClientConfigurator extends Configurator<SoapClientConfiguration> {

	@Override
	public void configure(SoapClientConfiguration configurable) {
		configurable.setBasePath("/gsoap/gsoap_ssl.dll?");
		configurable.setResponseProcessor(new SbmSoapResponseProcessor());
		configurable.enablePreemptiveBasicAuthentication();
	}

}
