package com.selvovo.internal.ibm.rrc.core;

import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;

import java.util.regex.Matcher;

/**
 * Reads identifiers out of RRC resource URLs.
 */
public final class RRCResourceUtil {

	private RRCResourceUtil() {
	}

	/**
	 * @return the project UUID of a project's service URL (<code>.../&lt;uuid&gt;/services.xml</code>), or null
	 *         for any other URL
	 */
	public static String getProjectUuidFromServiceUrl(String serviceUrl) {
		if (serviceUrl == null) {
			return null;
		}
		Matcher matcher = RRCProject.PROJECT_SERVICE_URL_PATTERN.matcher(serviceUrl);
		if (matcher.matches()) {
			return matcher.group(1);
		}
		return null;
	}
}
