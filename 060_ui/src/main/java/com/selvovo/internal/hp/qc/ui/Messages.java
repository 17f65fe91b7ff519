/*
 * Holds localized UI strings as public static fields that the Eclipse NLS mechanism fills from the
 * messages bundle when the class is first loaded. Each field name must match a key in that bundle
 * for its text to be found, so renaming a field means renaming its key too.
 */
package com.selvovo.internal.hp.qc.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Message definitions for internationalization.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle that NLS.initializeMessages reads. Moving the package or
	 * renaming the file without updating this value stops the fields being filled.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.ui.messages"; //$NON-NLS-1$

	public static String ALMTaskEditorPageFactory_HP_ALM;

	public static String QCStartTaskHandler_DO_NOT_ASK_AGAIN;

	public static String QCStartTaskHandler_message;

	public static String QCStartTaskHandler_title;

	public static String QCTaskEditorPageFactory_HP_Quality_Center;
	public static String TasktopQCRepositoryConnectorUi_In_reply_to_comment_from_X_on_Y;
	public static String TasktopQCRepositoryConnectorUi_In_reply_to_description;

	public static String TasktopQCRepositoryConnectorUi_X_Y;

	public static String TasktopQCUiPlugin_Error_shutting_down_qc_connector;
	public static String TasktopQCUiPlugin_Shutting_down_QC;

	public static String QCStartTaskHandler_StartWork;
	public static String QCStartWorkHandler_clear_or_submit_outgoings;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
		// do not instantiate
	}
}
