/*
 * Holds a project's name, resource URL and service URL, and derives its UUID from the service URL
 * on each call. Sorting is case-insensitive by name, while equals and hashCode use only the exact
 * name. As a result, "Alpha" and "alpha" compare as 0 but are not equal.
 */
package com.selvovo.internal.ibm.rrc.core.client.model;

import com.selvovo.internal.ibm.rrc.core.RRCResourceUtil;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * Model class for an RRC project
 * 
 */
public class RRCProject implements Serializable, Comparable<RRCProject> {

	private static final long serialVersionUID = 168200208175187184L;
	private final static String ALLOWED_UUID_CHARS = "\\w\\!\\.\\:\\+_-";
	public final static Pattern PROJECT_SERVICE_URL_PATTERN = Pattern.compile("http.*\\/([" + ALLOWED_UUID_CHARS + "]*)\\/services\\.xml");
	private final String projectName;
	private final String resourceUrl;
	private final String serviceUrl;

	public RRCProject(String projectName, String resourceUrl, String serviceUrl) {
		this.projectName = projectName;
		this.resourceUrl = resourceUrl;
		this.serviceUrl = serviceUrl;
	}

	public String getProjectName() {
		return projectName;
	}

	/**
	 * The UUID is not stored; a helper recomputes it from serviceUrl every time.
	 */
	public String getUuid() {
		return RRCResourceUtil.getProjectUuidFromServiceUrl(serviceUrl);
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	@Override
	public int compareTo(RRCProject other) {
		return this.projectName.compareToIgnoreCase(other.projectName);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getProjectName() == null) ? 0 : getProjectName().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RRCProject other = (RRCProject) obj;
		if (getProjectName() == null) {
			if (other.getProjectName() != null) {
				return false;
			}
		} else if (!getProjectName().equals(other.getProjectName())) {
			return false;
		}
		return true;
	}
}
