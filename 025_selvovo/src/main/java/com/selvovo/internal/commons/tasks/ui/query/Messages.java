/*
 * Supplies the localized labels and prompts for the boolean query editor and its filter rows. The
 * static block has NLS load the bundle named by BUNDLE_NAME and assign each value to the matching
 * public static field.
 */
package com.selvovo.internal.commons.tasks.ui.query;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.commons.tasks.ui.query.messages"; //$NON-NLS-1$
	public static String BooleanQueryEditor_Add_a_filter;
	public static String BooleanQueryEditor_Filters;
	public static String BooleanQueryEditor_Provide_a_date_filter;
	public static String BooleanQueryEditor_Provide_one_or_more_filters_by;
	public static String BooleanQueryEditor_Select_Enter_value;
	public static String Filter_Remove_this_filter;
	public static String Filter_Select_Enter_value;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
