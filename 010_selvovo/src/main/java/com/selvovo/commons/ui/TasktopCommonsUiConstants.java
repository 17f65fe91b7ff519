/*
 * Holds a shared string constant that names an editor type for UI code.
 */
package com.selvovo.commons.ui;

public final class TasktopCommonsUiConstants {

	public static final String EDITOR_TYPE_REMOVECC = "bugzilla.editor.removecc";

}
