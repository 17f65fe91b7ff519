/*
 * Adds no behavior to the inherited OSLC person converter; both constructors hand their arguments
 * to it, the second swapping their order.
 */
package com.selvovo.connector.ibm.rrc.converter;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcPersonConverter;

public class RrcPersonConverter extends OslcPersonConverter {

	public RrcPersonConverter(RestClient client) {
		super(client);
	}

	public RrcPersonConverter(String baseUserPath, RestClient client) {
		super(client, baseUserPath);
	}
}
