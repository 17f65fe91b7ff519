/*
 * A concrete query builder that uses the standard OSLC namespace prefix mapping.
 */
package com.selvovo.connector.ibm.jazz.oslc.search;

import com.selvovo.connector.ibm.jazz.oslc.OslcNamespace;

public class OslcQueryBuilder extends AbstractOslcQueryBuilder<OslcQueryBuilder> {

	public OslcQueryBuilder(String urlPrefix) {
		super(urlPrefix, OslcNamespace.getPrefixes());
	}
}
