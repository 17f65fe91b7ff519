/*
 * Supplies the localized strings used by the HTML clean-up classes in this package. The NLS static
 * initializer fills each public static String field from the entry with the same key in the bundle
 * named below, and the private constructor keeps the class from being instantiated.
 */
package com.selvovo.internal.hp.qc.core.model.comments;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.core.model.comments.messages"; //$NON-NLS-1$

	/**
	 * Fields ending in _0 or _1 are patterns whose {0} and {1} placeholders are filled by NLS.bind
	 * at the call sites.
	 */
	public static String QcCommentHtmlCleanUp_Could_not_find_Html_clean_up_revision_0;
	
	public static String QcCommentHtmlCleanUp_R_2_8_0_cleaned_so_far_0;
	public static String QcCommentHtmlCleanUp_R_2_8_0_encountered_fault_unclosed_html_tag_0_while_processing_tag_1;
	public static String QcCommentHtmlCleanUp_R_2_8_0_Error_while_cleaning_html;
	public static String QcCommentHtmlCleanUp_R_2_8_0_faulty_tag_0_marked_with_marking_found_at_1;
	public static String QcCommentHtmlCleanUp_R_2_8_0_Input_0;
	public static String QcCommentHtmlCleanUp_R_2_8_0_look_for_errant_div_0;
	public static String QcCommentHtmlCleanUp_R_2_8_0_seen_start_0;
	public static String QcCommentHtmlCleanUp_R_2_8_0_tag_stack_0;
	public static String QcCommentHtmlCleanUp_R_2_8_0_use_following_information_to_fix;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
