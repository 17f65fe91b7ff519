/*
 * Holds the localized texts for the scheduled-jobs section and the job validator. The static block
 * has NLS fill each public static field from the properties bundle named by BUNDLE_NAME, matching
 * each key to a field name.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.jobs;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.selvovo.internal.sync.studio.ui.editors.mapping.jobs.messages"; //$NON-NLS-1$

	public static String ScheduledJobsPart_Add;

	public static String ScheduledJobsPart_Edit;

	public static String ScheduledJobsPart_JobName;

	public static String ScheduledJobsPart_JobNameTooltip;

	public static String ScheduledJobsPart_JobSchedule;

	public static String ScheduledJobsPart_JobScheduleTooltip;

	public static String ScheduledJobsPart_JobsSectionTitle;

	public static String ScheduledJobsPart_JobType;

	public static String ScheduledJobsPart_JobTypeTooltip;

	public static String ScheduledJobsPart_Remove;

	public static String ScheduledJobsPart_RemoveDialogMessage;

	public static String ScheduledJobsPart_RemoveDialogTitle;

	public static String JobValidator_DuplicateName;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor prevents instances, so the fields are only read statically.
	 */
	private Messages() {
	}
}
