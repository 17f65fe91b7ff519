/*
 * Installs CaPpmSoapResponseProcessor on the SOAP client configuration, so every response also
 * passes the PPM-specific error checks.
 */
package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.soap.SoapClientConfiguration;
import com.selvovo.artifacts.spi.Configurator;

public class CaPpmSoapClientConfigurator extends Configurator<SoapClientConfiguration> {
	@Override
	public void configure(SoapClientConfiguration soapConfiguration) {
		soapConfiguration.setResponseProcessor(new CaPpmSoapResponseProcessor());
	}
}
