/*
 * Holds the localized error texts thrown by Field's validations; NLS fills each public static
 * String from the bundle key of the same name when the class is initialized, and the callers fill
 * the placeholders through NLS.bind.
 */
package com.selvovo.internal.tasks.workflow.core.dom;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.selvovo.internal.tasks.workflow.core.dom.messages"; //$NON-NLS-1$

	public static String Field_Field_X_cannot_be_added_as_an_option_for_the_verified_field_Y;

	public static String Field_Field_X_is_a_person_field;

	public static String Field_Field_X_is_marked_as_read_only;

	public static String Field_Field_X_is_not_a_workflow_field_for_the_task_Y;

	public static String Field_Field_X_is_required_on_server;

	public static String Field_X_is_not_an_option_for_the_verified_field_Y;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
