/*
 * Builds a browser link to a PPM object from the repository location, object type and internal ID.
 * getModule maps the task type to "projmgr", the incident type to "itl" and every other type to
 * "odf". The module then decides the object-name suffix, the ID key and whether an odf_code
 * parameter is added. For example, a task with ID 12345 yields
 * "projmgr.<typeId>Properties&id=12345" after "/nu#action:".
 */
package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import java.net.URI;
import java.text.MessageFormat;

public final class PpmUrlBuilder {
	public static final String DEFAULT_SOAP_URL = "";
	private static final String PROJECT_MODULE = "projmgr";
	private static final String ITL_MODULE = "itl";
	private static final String ODF_MODULE = "odf";
	
	
	private PpmUrlBuilder() {	
	}

	
	
	public static String getArtifactUri(URI repoLocation, ValueWithLabel type, Long internalId) {
		// {4,number,#} prints the ID without grouping separators, so 12345 stays "12345" rather
		// than "12,345".
		return MessageFormat.format("{0}/nu#action:{1}.{2}&{3}={4,number,#}{5}",
				getUiUri(repoLocation.toString()), getModule(type), getObjectName(type), getIdKeyType(type), internalId,
				getObjectTypeParam(type));
	}
	
	private static String getObjectName(ValueWithLabel type) {
		boolean isItlModule = "itl".equals(getModule(type));
		String suffix = isItlModule ? "Object" : "Properties";
		return type.getId() + suffix;
	}

	private static String getModule(ValueWithLabel type) {
		if (type.equals(PpmTask.TASK_TYPE)) {
			return PROJECT_MODULE;
		} else if (type.equals(PpmIncident.INCIDENT_TYPE)) {
			return ITL_MODULE;
		}

		return ODF_MODULE;
	}

	private static String getIdKeyType(ValueWithLabel type) {
		return PROJECT_MODULE.equals(getModule(type)) ? "id" : "odf_pk";
	}

	private static String getObjectTypeParam(ValueWithLabel type) {
		if (ODF_MODULE.equals(getModule(type))) {
			return "&odf_code=" + type.getId();
		} else {
			return "";
		}
	}

	// Drops the last path segment of the repository URI.
	private static String getUiUri(String repoUri) {
		// A URI with no '/' makes lastIndexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		return repoUri.substring(0, repoUri.lastIndexOf('/'));
	}
}
