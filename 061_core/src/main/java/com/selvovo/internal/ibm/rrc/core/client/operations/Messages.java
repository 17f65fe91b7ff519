/*
 * Holds localized strings for the client operations: the static initializer fills each public
 * static String field from the messages bundle by field name. The private constructor prevents
 * instantiation.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.ibm.rrc.core.client.operations.messages"; //$NON-NLS-1$
	public static String CreateRequirementOperation_UnknownProject0RefreshConfigTryAgain;
	public static String GetRootServicesOperation_rootservice_doc_multiple_elements_named_X;
	public static String GetRootServicesOperation_rootservices_doc_missing_element_X;

	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

}
