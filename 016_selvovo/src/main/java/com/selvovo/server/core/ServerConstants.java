/*
 * Shared string constants naming server properties for sync interval, last query run and OSLC
 * enablement, plus the dynamic discovery extension point id and element name.
 */
package com.selvovo.server.core;

public interface ServerConstants {

	public final static String PROPERTY_SYNC_INTERVAL = "com.selvovo.server.sync.interval";

	public final static String PROPERTY_QUERY_LAST_RUN = "com.selvovo.server.query.last.run";

	public final static String PROPERTY_OSLC_ENABLED = "com.selvovo.server.oslc.enabled";

	public static final String DYNAMIC_DISCOVERY_EXTENSION_POINT_ID = "com.selvovo.server.core.discovery";
	public static final String DYNAMIC_DISCOVERY_EXTENSION_ELEMENT = "dynamic-extension-discovery";

}
