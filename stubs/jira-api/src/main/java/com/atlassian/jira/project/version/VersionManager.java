// Stand-in for Jira's VersionManager (the project versions, kept in memory); the Jira server is not served.
package com.atlassian.jira.project.version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import com.atlassian.jira.project.Project;

public class VersionManager {
	private final List<Version> versions = new ArrayList<Version>();
	private long nextId = 10000;

	/**
	 * The scheduleAfterVersion argument is ignored: each new version goes last, with a sequence
	 * one more than the project's version count, so a third version gets 3.
	 */
	public synchronized Version createVersion(String name, Date releaseDate, String description, Project project, Long scheduleAfterVersion) {
		long sequence = getVersions(project.getId()).size() + 1;
		Version v = new Version(nextId++, name, description, project, sequence, releaseDate);
		versions.add(v);
		return v;
	}

	public synchronized List<Version> getVersions(Long projectId) {
		List<Version> ret = new ArrayList<Version>();
		for (Version v : versions) {
			if (v.getProjectObject().getId().equals(projectId)) ret.add(v);
		}
		return ret;
	}

	public synchronized Version getVersion(Long id) {
		for (Version v : versions) {
			if (v.getId().equals(id)) return v;
		}
		return null;
	}

	public synchronized Collection<Version> getAllVersions() {
		return new ArrayList<Version>(versions);
	}
}

