/*
 * Holds localized wizard texts; when the class loads, NLS fills each public static field from the
 * bundle named by BUNDLE_NAME, matching keys to field names, and the private constructor blocks
 * instances.
 */
package com.selvovo.internal.ca.clarity.ppm.ui.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * Clarity External Messages
 * 
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.ca.clarity.ppm.ui.wizards.messages"; //$NON-NLS-1$

	public static String ClarityQueryTypeWizardPage_choose_query_type;

	public static String ClarityQueryTypeWizardPage_query_over_multiple_projects;

	public static String ClarityQueryTypeWizardPage_query_over_single_project;

	public static String ClarityQueryTypeWizardPage_select_from_available_types;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
