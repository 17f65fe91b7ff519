/*
 * Holds localized message templates; loading the class fills both public fields from the bundle
 * named by BUNDLE_NAME, and each is formatted with two NLS.bind arguments.
 */
package com.selvovo.internal.sync.core.proxystore;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.core.proxystore.messages"; //$NON-NLS-1$
	public static String AttributeProxyAssociationStore_Invalid_proxy_association_attribute_on_X_Y;
	public static String AttributeProxyAssociationStore_Proxy_store_attribute_X_does_not_exist_on_task_y;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
