/*
 * Holds the metadata type string that marks an attribute as rich HTML.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

public class TaskBuilderConstants {
	public static final String TasktopTaskAttribute_TYPE_RICH_HTML = "html";

}
