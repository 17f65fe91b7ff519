/*
 * Runs the shared JTS authentication, telling it to find service providers in the OSLC
 * change-management 1.0 namespace.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.selvovo.connector.ibm.jazz.jts.JtsAuthenticationOperation;

public class RtcAuthenticationOperation extends JtsAuthenticationOperation {

	@Override
	protected String getServiceProviderNamespace() {
		return "http://open-services.net/xmlns/cm/1.0/cmServiceProviders";
	}

}
