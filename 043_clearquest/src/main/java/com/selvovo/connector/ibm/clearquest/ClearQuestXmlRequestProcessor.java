/*
 * Gives the base RequestProcessor a ClearQuestXmlSerializer and adds no other behaviour.
 */
package com.selvovo.connector.ibm.clearquest;

import com.selvovo.artifacts.rest.RequestProcessor;

public class ClearQuestXmlRequestProcessor extends RequestProcessor {
	
	public ClearQuestXmlRequestProcessor() {
		super(new ClearQuestXmlSerializer());
	}

}
