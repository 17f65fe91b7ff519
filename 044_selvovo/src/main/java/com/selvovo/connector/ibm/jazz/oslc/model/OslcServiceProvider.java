package com.selvovo.connector.ibm.jazz.oslc.model;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.text.MessageFormat;

/**
 * Represents an OSLC Service Provider.
 */
public class OslcServiceProvider {

	private static final String SERVER_PROVIDER_PATH_SUFFIX = "/services.xml";
	private final String uri;
	private final String title;
	private final String projectUri;

	public OslcServiceProvider(String uri, String projectUri, String title) {
		// All three values are required non-null. An empty uri still passes here and is rejected
		// only in getLocalId.
		Preconditions.checkNotNull(uri);
		Preconditions.checkNotNull(title);
		Preconditions.checkNotNull(projectUri);
		this.uri = uri;
		this.title = title;
		this.projectUri = projectUri;
	}

	public String getUri() {
		return uri;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * @return the URI of the project this service provider belongs to.
	 */
	public String getProjectUri() {
		return projectUri;
	}

	/**
	 * @return the id as defined in Jazz, i.e. the last URI segment starting with an underscore.
	 */
	public String getLocalId() {

		Preconditions.checkState(!Strings.isNullOrEmpty(uri));
		// The last segment is the services.xml name, and the scan runs from the end backwards. For
		// example, ".../_abc/workitems/services.xml" returns "_abc", the segment closest to the
		// end that starts with an underscore.
		Preconditions.checkArgument(uri.endsWith(SERVER_PROVIDER_PATH_SUFFIX),
				MessageFormat.format("Expected a URI ending with ''{0}'' but got ''{1}''", SERVER_PROVIDER_PATH_SUFFIX,
						uri));
		String[] uriParts = uri.split("/");
		for (int i = uriParts.length - 1; i >= 0; i--) {
			if (isIdValid(uriParts[i])) {
				return uriParts[i];
			}
		}
		throw new IllegalArgumentException(MessageFormat.format("Did not find an expected ID in URI ''{0}''", uri));
	}

	private boolean isIdValid(String id) {
		return id.startsWith("_");
	}
}
