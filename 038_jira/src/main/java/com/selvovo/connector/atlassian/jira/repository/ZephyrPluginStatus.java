/*
 * Holds one Zephyr support level. Each level is an enum constant pairing the HTTP status that
 * signals it with a readable reason.
 */
package com.selvovo.connector.atlassian.jira.repository;

public class ZephyrPluginStatus {

	public static enum SupportLevel {
		SUPPORTED(200, "ZAPI add-on detected and operational"),
		CLOUD_SUPPORTED(200, "ZAPI add-on detected and operational for Zephyr Cloud"),
		NOT_INSTALLED(404, "ZAPI add-on for Jira Zephyr is not installed"),
		NOT_LICENSED(405, "ZAPI add-on for Zephyr Jira detected but license is invalid"),
		UNAUTHORIZED(403, "Repository user is not authorized to use the ZAPI add-on for Jira service"),
		NOT_AVAILABLE(-1, "Zephyr is not available");

		int httpCode;
		String reason;

		SupportLevel(int httpCode, String reason) {
			this.httpCode = httpCode;
			this.reason = reason;
		}

		/**
		 * Scans constants in declaration order and takes the first code match, so 200 always finds
		 * SUPPORTED before CLOUD_SUPPORTED. The cloud flag then turns SUPPORTED into
		 * CLOUD_SUPPORTED and NOT_INSTALLED into NOT_AVAILABLE.
		 */
		public static SupportLevel forHttpCode(int httpCode, boolean cloud) {
			SupportLevel[] values = values();
			for (SupportLevel supportLevel : values) {
				if (supportLevel.httpCode == httpCode) {
					if (supportLevel == SUPPORTED && cloud) {
						return CLOUD_SUPPORTED;
					}
					if (supportLevel == NOT_INSTALLED && cloud) {
						return NOT_AVAILABLE;
					}

					return supportLevel;
				}
			}
			// An unmatched code such as 500 gives NOT_INSTALLED even when cloud is true, unlike a
			// cloud 404.
			return NOT_INSTALLED;
		}

		public String getReason() {
			return reason;
		}

	};

	private final SupportLevel supportLevel;



	public ZephyrPluginStatus(SupportLevel supportLevel) {
		this.supportLevel = supportLevel;
	}

	public SupportLevel getSupportLevel() {
		return supportLevel;
	}

}
