/*
 * Builds the artifact for one Jira project version. The version is fetched over REST and its
 * fields are converted into a working copy built from the version schema. A status is derived from
 * the archived and released flags. A second REST call for the owning project runs only when the
 * field profile asks for the project or location field, and it fills both. The
 * ConditionalOperation annotation ties the operation to JiraIsVersionArtifact.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsVersionArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraProject;
import com.selvovo.connector.atlassian.jira.model.JiraProjectVersion;
import com.selvovo.connector.atlassian.jira.options.JiraListStatusForVersionOperation;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionFields;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionSchema;

import java.net.URI;

import javax.inject.Inject;

@ConditionalOperation(JiraIsVersionArtifact.class)
public class JiraVersionRetrieveArtifactOperation extends RetrieveArtifactOperation {

	@Inject
	private RestClient client;
	@Inject
	private Conversions conversions;
	@Inject
	private ArtifactFieldProfile profile;
	@Inject
	private ArtifactRepository repository;

	@Override
	protected Artifact retrieveArtifact(ArtifactHandle handle) {
		// The path's {#basepath} and {#id} placeholders are passed to the client as they stand and
		// are not filled in here.
		JiraProjectVersion jiraVersion = client.doGet("{#basepath}/version/{#id}", JiraProjectVersion.class);
		ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(new JiraVersionSchema().defineSchema());
		ToEntityValueConversion toEntity = conversions.forEntity(workingCopy);

		workingCopy.setAttribute(ArtifactFields.TYPE, JiraVersionSchema.VERSION_TYPE);
		workingCopy.setAttribute(JiraFieldTemplates.API_ID, JiraHandleStrategy.ApiDescriptor.VERSION.handleValue());

		// The version id is written both as the Jira issue id and as the formatted id, so both
		// fields hold the same value.
		toEntity.convert(jiraVersion.getId()).applyTo(JiraFieldTemplates.ISSUE_ID);
		toEntity.convert(jiraVersion.getId()).applyTo(ArtifactFields.FORMATTED_ID);
		toEntity.convert(jiraVersion.getName()).applyTo(ArtifactFields.SUMMARY);
		toEntity.convert(jiraVersion.getDescription()).applyTo(ArtifactFields.DESCRIPTION);
		toEntity.convert(jiraVersion.getStartDate()).applyTo(JiraFieldTemplates.START_DATE_TEMPLATE);
		toEntity.convert(jiraVersion.getReleaseDate()).applyTo(ArtifactFields.COMPLETED);
		toEntity.convert(jiraVersion.getProjectId()).applyTo(JiraFieldTemplates.PROJECT_ID);
		// The whole version object is converted, not one field, to produce the revision value.
		toEntity.convert(jiraVersion).applyTo(ArtifactFields.REVISION);

		setStatusUsingArchivedAndReleased(toEntity, jiraVersion, workingCopy);

		setProjectAndLocation(workingCopy, jiraVersion);

		return workingCopy.toArtifact();
	}

	private void setStatusUsingArchivedAndReleased(ToEntityValueConversion toEntity,
			JiraProjectVersion jiraVersion, ArtifactWorkingCopy workingCopy) {
		boolean archived = jiraVersion.isArchived();
		boolean released = jiraVersion.isReleased();

		toEntity.convert(archived).applyTo(JiraVersionFields.ARCHIVED);
		toEntity.convert(released).applyTo(JiraVersionFields.RELEASED);

		// The status is written as a list value next to the raw ARCHIVED and RELEASED booleans.
		workingCopy.setAttribute(ArtifactFields.STATUS, getStatusValue(archived, released));
	}

	@VisibleForTesting
	ValueWithLabel getStatusValue(boolean archived, boolean released) {
		// Archived wins over released: (true, true) gives ARCHIVED, (false, true) gives RELEASED
		// and (false, false) gives UNRELEASED.
		if (archived) {
			return JiraListStatusForVersionOperation.ARCHIVED;
		} else if (released) {
			return JiraListStatusForVersionOperation.RELEASED;
		} else { // unreleased
			return JiraListStatusForVersionOperation.UNRELEASED;
		}
	}

	private void setProjectAndLocation(ArtifactWorkingCopy workingCopy, JiraProjectVersion jiraVersion) {
		// The project request is skipped only when neither field is wanted. If either one is
		// wanted, both PROJECT and LOCATION are set.
		if (!profile.shouldRetrieve(ArtifactFields.PROJECT) && !profile.shouldRetrieve(ArtifactFields.LOCATION)) {
			return; // not required.
		}
		// A missing project id throws NullPointerException before any request is made. Otherwise
		// the value is unboxed to a long for the URL.
		long projectId = Preconditions.checkNotNull(jiraVersion.getProjectId());

		// Unlike the version request, the project id is joined straight into the path.
		JiraProject jiraProject = client.doGet("{#basepath}/project/" + projectId, JiraProject.class);
		ValueWithLabel projectValue = jiraProject.toValueWithLabel();
		workingCopy.setAttribute(ArtifactFields.PROJECT, projectValue);

		workingCopy.setAttribute(ArtifactFields.LOCATION, getLocation(jiraVersion, projectValue));
	}

	@VisibleForTesting
	URI getLocation(JiraProjectVersion jiraVersion, ValueWithLabel projectValue) {
		// The repository's normalized location is joined with the filled template. With project
		// value id P and version id 10001, the result is that location followed by
		// /projects/P/versions/10001.
		return URI.create(repository.getNormalizedLocation().toASCIIString()
				+ UriUtil.replacePathSegments("/projects/{projectKey}/versions/{versionId}",
						projectValue.getId(), jiraVersion.getId()));
	}

}
