/*
 * Normalizes ETags taken from an entity's ETag attribute or from a response's ETag header so they
 * can be sent back in an If-Match header.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;

/**
 * Builds ETags that do not have '-gzip' at the end.
 */
class RtcETag {
	static String fromEntityChecked(Entity entity) {
		String eTag = entity.getAttributeChecked(OslcStandardFields.ETAG);
		return removeGzipPostFix(eTag);

	}

	static String fromRestResponseChecked(RestResponse<?> response) {
		String eTag = response.getHeaderChecked("ETag");
		return removeGzipPostFix(eTag);
	}

	private static String removeGzipPostFix(String eTag) {
		// replace removes every occurrence, not only a trailing one; for example "12-gzip" becomes
		// "12".
		return eTag.replace("-gzip", "");
	}

	private RtcETag() {
		// prevent instances
	}
}
