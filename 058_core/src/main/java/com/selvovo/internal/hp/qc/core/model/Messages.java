/*
 * Holds the model package's localized texts: when the class loads, the static block fills each
 * public static String field from the messages bundle through NLS, and the private constructor
 * prevents instances.
 */
package com.selvovo.internal.hp.qc.core.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.hp.qc.core.model.messages"; //$NON-NLS-1$
	public static String QCComment_extract_HTML_failure;
	public static String QCComment_parse_comment_failed;
	public static String QCComment_unparseable_comment;
	public static String QCCommentParser_FAQ_Link_comment_parsing;
	public static String QCCommentParser_See_0_for_more_information_on_this_issue;
	public static String QCItem_unknown_cycle;
	public static String QCItem_unknown_release;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}


}
