/*
 * Builds a request options body from a fixed-fields flag plus field database names, each wrapped
 * as an SbmDbName in call order.
 */
package com.selvovo.connector.serena.businessmanager.model.rest;

import java.util.ArrayList;
import java.util.List;

public class SbmActiveDeploymentPathItemOptions {

	boolean fixedFields;

	List<SbmDbName> fields;

	public SbmActiveDeploymentPathItemOptions(boolean fixed, String... fieldDbName) {
		fields = new ArrayList<SbmDbName>();
		fixedFields = fixed;
		// Passing no names leaves the list empty.
		for (int i = 0; i < fieldDbName.length; i++) {
			fields.add(new SbmDbName(fieldDbName[i]));
		}
	}

}
