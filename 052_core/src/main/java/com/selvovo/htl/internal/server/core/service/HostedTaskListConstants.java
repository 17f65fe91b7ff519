/*
 * Holds the fixed version string of the hosted task list.
 */
package com.selvovo.htl.internal.server.core.service;

public class HostedTaskListConstants {
	public static final String VERSION = "1.0.0";
}
