/*
 * Configures the SOAP client so responses pass through PpmSoapResponseProcessor, which runs
 * PpmErrorHandler on those the base processor accepts.
 */
package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.soap.SoapClientConfiguration;
import com.selvovo.artifacts.spi.Configurator;

public class PpmSoapClientConfigurator extends Configurator<SoapClientConfiguration> {

	protected PpmSoapClientConfigurator() {
		super(SoapClientConfiguration.class);
	}

	@Override
	public void configure(SoapClientConfiguration component) {
		component.setResponseProcessor(new PpmSoapResponseProcessor());
	}

}
