package com.selvovo.internal.ca.clarity.ppm.core;

import java.math.BigInteger;
import java.util.concurrent.TimeUnit;

public class ClarityCoreConstants {
	/**
	 * The id of connector we contribute
	 */
	public static final String CONNECTOR_KIND = "com.selvovo.ca.clarity.ppm";

	/**
	 * The license feature we are packaging under
	 */
	public static final String LICENSE_FEATURE_ID = "com.selvovo.ca.clarity.ppm";

	/**
	 * Attributes for attacking a constraint on a repository query.
	 */
	public static final String QUERY_PROPERTY_PROJECT_INTERNAL_ID = "query.property.project.internal.id";

	/**
	 * Attributes for attacking a constraint on a timesheet repository query.
	 */
	public static final String QUERY_PROPERTY_PROJECT_INTERNAL_IDs = "query.property.project.internal.ids";

	/**
	 * Joins and splits the id list stored under QUERY_PROPERTY_PROJECT_INTERNAL_IDs, so an id must
	 * not contain a comma.
	 */
	public static final char QUERY_PROPERTY_PROJECT_INTERNAL_IDs_SEPARATOR = ',';

	/**
	 * Artifact type name for tasks.
	 */
	public static final String ARTIFACT_TYPE_TASK = "Task";

	public static final String DEFAULT_OUTLINE_LEVEL = "1";

	public static final String PROPERTY_AUTO_POPULATE_EXTERNAL_ID = "com.selvovo.clarity.ppm.autopopulate.external.id";

	/**
	 * Clarity stores status as a number.
	 */
	public static final String DEFAULT_STATUS = "0";

	/**
	 * Custom attribute type to represent a percent value
	 */
	public static final String ATTRIBUTE_TYPE_PERCENT = "com.selvovo.ca.clarity.ppm.percent";

	/**
	 * Reserved external id for effort tracking to keep consistent across all Clarity systems
	 */
	public static final String EFFORT_TASK_EXTERNAL_ID = "~rmw";

	/**
	 * Minimum time entry, in hours.
	 */
	public static final double TIME_ENTRY_MINIMUM_HOURS = 1e-05;

	/**
	 * Must allocate rounding errors here.
	 * 
	 * e.g. 30 minutes is 0.5hours, which will round to 0 under integer math.
	 */
	public static final long TIME_ENTRY_PRECISION = (long) (TIME_ENTRY_MINIMUM_HOURS * TimeUnit.HOURS.toMillis(1));

	/*
	 * time-sheet processing.
	 */
	public static final BigInteger NEW_TIMESHEET_ID = new BigInteger("-1");
	public static final String TIMESHEET_UPDATE_ACTION = "replace";
	public static final String TIMESHEET_ADD_ACTION = "add";

	public static final String XOG_API_URL_SUFFIX = "/xog";

	/*
	 * Work logging configuration:
	 * 
	 * Filter timeworked before the given date.
	 */
	public static final String PROP_WORKLOGS_CUTOFF = "com.selvovo.ca.clarity.ppm.timeworked-cutoff-date";
	public static final String PROP_WORKLOGS_ROUNDING_TO = "com.selvovo.ca.clarity.ppm.timeworked-rounding-to";

	/**
	 * Codes 0 to 5. Only OPEN and RETURNED accept time entries.
	 */
	public enum TimeSheetStatus {
		OPEN(0, true), SUBMITTED(1, false), RETURNED(2, true), APPROVED(3, false), POSTED(4, false), ADJUSTED(5, false);

		private int statusCode;
		private boolean openForTimeEntry;

		private TimeSheetStatus(int status, boolean canAddTime) {
			statusCode = status;
			openForTimeEntry = canAddTime;
		}

		/**
		 * A null status throws NullPointerException, and an unknown code gives false. The
		 * comparison uses intValue, so only the low 32 bits matter.
		 */
		public static boolean isOpenForTimeEntry(BigInteger status) {
			for (TimeSheetStatus openStatus : values()) {
				if (openStatus.statusCode == status.intValue()) {
					return openStatus.openForTimeEntry;
				}
			}
			return false;
		}

		/**
		 * Unlike isOpenForTimeEntry, null or an unknown code returns null here rather than
		 * throwing.
		 */
		public static TimeSheetStatus from(BigInteger status) {
			if (status != null) {
				for (TimeSheetStatus openStatus : values()) {
					if (openStatus.statusCode == status.intValue()) {
						return openStatus;
					}
				}
			}

			return null;
		}

		public BigInteger getStatusCode() {
			// Returns a BigInteger, so compare results with equals, not ==.
			return BigInteger.valueOf(statusCode);
		}
	}

	/**
	 * Constants holder; not instantiable.
	 */
	private ClarityCoreConstants() {
	};
}
