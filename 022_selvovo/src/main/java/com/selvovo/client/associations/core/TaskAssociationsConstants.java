/*
 * Holds a shared connector-kind constant whose value is "web".
 */
package com.selvovo.client.associations.core;

public final class TaskAssociationsConstants {

	public static final String CONNECTOR_KIND_WEB = "web";
}
