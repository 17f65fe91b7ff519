package com.selvovo.client.associations.core;

public class QCTaskAssociationsUtil {
	public static final String CONNECTOR_KIND = "QC";

	public static final Object ATTR_QCMODIFICATION = "qcmodification";

	/**
	 * takes a QC task url reference and strips the taskId and returns the repository url
	 * 
	 * @param taskUrl
	 *            the task url of interest
	 * @return the repository url
	 */
	public static String getRepositoryUrlFromTaskUrl(String taskUrl) {
		// Check if its a Qc Bin repository
		if (taskUrl.contains("qcbin")) {
			// strip off the taskId and return the url
			int lastIndex = taskUrl.lastIndexOf("-");
			// Everything before the last "-" is the repository url, e.g. ".../qcbin/x-42" gives
			// ".../qcbin/x". A url containing "qcbin" but no "-" throws
			// StringIndexOutOfBoundsException.
			return taskUrl.substring(0, lastIndex);
		}
		return null;
	}

	/**
	 * takes a QC taskUrl and returns the taskId
	 * 
	 * @param taskUrl
	 *            the url to the task of interest
	 * @return The taskId
	 */
	public static String getTaskIdFromUrl(String taskUrl) {
		String repositoryUrl = getRepositoryUrlFromTaskUrl(taskUrl);
		if (repositoryUrl != null && repositoryUrl.length() > 0) {
			// The +1 skips the "-", so ".../qcbin/x-42" gives "42".
			return taskUrl.substring(repositoryUrl.length() + 1);
		}
		return null;
	}

}
