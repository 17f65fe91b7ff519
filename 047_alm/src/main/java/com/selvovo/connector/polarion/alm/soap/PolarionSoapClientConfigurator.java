/*
 * Sets the SOAP client's services base path and installs the response processor that maps server
 * faults to connector exceptions.
 */
package com.selvovo.connector.polarion.alm.soap;

import com.selvovo.artifacts.soap.SoapClientConfiguration;
import com.selvovo.artifacts.spi.Configurator;

public class PolarionSoapClientConfigurator extends Configurator<SoapClientConfiguration> {
	@Override
	public void configure(SoapClientConfiguration configurable) {
		configurable.setBasePath("/ws/services/");
		configurable.setResponseProcessor(new PolarionSoapResponseProcessor());
	}
}
