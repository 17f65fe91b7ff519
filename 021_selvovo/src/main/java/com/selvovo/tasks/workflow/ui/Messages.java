/*
 * Localized strings for the workflow task editor page, held as public static fields that NLS fills
 * from a properties bundle when the class is first loaded.
 */
package com.selvovo.tasks.workflow.ui;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.selvovo.tasks.workflow.ui.messages"; //$NON-NLS-1$

	/**
	 * NLS assigns each field the bundle value whose key equals the field's name, so renaming a
	 * field also means renaming its key in the bundle.
	 */
	public static String WorkflowEnabledTaskEditorPage_Invalid_Workflow_Script;

	public static String WorkflowEnabledTaskEditorPage_Invalid_Workflow_Script_message;

	public static String WorkflowEnabledTaskEditorPage_Submit_disallowed_by_workflow_script;

	public static String WorkflowEnabledTaskEditorPage_Unable_to_execute_workflow_script;

	public static String WorkflowEnabledTaskEditorPage_Workflow_script_updated_from_repository;

	public static String WorkflowEnabledTaskEditorPage_The_server_is_configured_with_an_invalid_workflow_script;

	public static String WorkflowEnabledTaskEditorPage_Some_fields_may_not_be_visible;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
