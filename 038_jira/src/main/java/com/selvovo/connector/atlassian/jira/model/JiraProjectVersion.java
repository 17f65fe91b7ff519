/*
 * Project version record with id, name, description, start and release dates kept as raw strings,
 * and archived and released flags. It implements JiraNonStandardArtifact and converts to a
 * ValueWithLabel keyed by the numeric id as text.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraProjectVersion implements ValueWithLabels.ToValueWithLabel, JiraNonStandardArtifact {
	@Nullable
	private Long id;
	@Nullable
	private String name;
	@Nullable
	private String description;
	@Nullable
	private String startDate;
	@Nullable
	private String releaseDate;
	@Nullable
	private Long projectId;
	@Nullable
	private Boolean archived;
	@Nullable
	private Boolean released;

	JiraProjectVersion() {
	    //empty
	}

	public JiraProjectVersion(Long id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	@Nullable
    public Long getId() {
		return id;
	}

	@Override
	@Nullable
    public String getName() {
		return name;
	}

	@Nullable
	public String getDescription() {
		return description;
	}

	@Nullable
	public String getStartDate() {
		return startDate;
	}

	@Nullable
	public String getReleaseDate() {
		return releaseDate;
	}

	@Nullable
	public Long getProjectId() {
		return projectId;
	}

	public boolean isArchived() {
		return JiraBooleanValueRetriever.retrieveValue(archived);
	}

	public boolean isReleased() {
		return JiraBooleanValueRetriever.retrieveValue(released);
	}

	@Override
	@NonNull
	public ValueWithLabel toValueWithLabel() {
		ValueWithLabel returnValue;
		// A null id throws ConnectorException; otherwise the id becomes text and is also the label
		// when no name is set. For example, id 10001 with no name gives "10001" labelled "10001",
		// while name "v1.0" gives the label "v1.0".
		if (id != null) {
			String idString = String.valueOf(id);
			if (name != null) {
				returnValue = ValueWithLabel.create(idString, String.valueOf(name));
			} else {
				returnValue = ValueWithLabel.create(idString, idString);
			}
		} else {
			throw new ConnectorException("Cannot create object without an id");
		}

		return returnValue;
	}

}
