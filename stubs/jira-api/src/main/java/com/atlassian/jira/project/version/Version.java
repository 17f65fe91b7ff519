// Stand-in for Jira's Version (a project version); the Jira server is not served.
package com.atlassian.jira.project.version;

import java.util.Date;

import com.atlassian.jira.project.Project;

/**
 * A plain class here, whereas Jira's Version is an interface; the archived and released flags
 * change only this object.
 */
public class Version {
	private final Long id;
	private final String name;
	private final String description;
	private final Project project;
	private final Long sequence;
	private final Date releaseDate;
	private boolean archived;
	private boolean released;

	public Version(Long id, String name, String description, Project project, Long sequence, Date releaseDate) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.project = project;
		this.sequence = sequence;
		this.releaseDate = releaseDate;
	}

	public Long getId() { return id; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public Project getProjectObject() { return project; }
	public Long getSequence() { return sequence; }
	public Date getReleaseDate() { return releaseDate; }
	public boolean isArchived() { return archived; }
	public boolean isReleased() { return released; }
	public void setArchived(boolean archived) { this.archived = archived; }
	public void setReleased(boolean released) { this.released = released; }
}

