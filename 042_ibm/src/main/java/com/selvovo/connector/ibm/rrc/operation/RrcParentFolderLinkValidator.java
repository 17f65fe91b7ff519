/*
 * Checks a requirement's parent folder link before it is written. Contextual requirements and
 * schemas without a folder container field are skipped, and an empty link is accepted. Otherwise,
 * the link's target handle must be present. The target folder is then fetched through
 * RrcSingleFolderFetcher, and its project id must equal the requirement's project id. Failures
 * raise ValidationException, or LinkedArtifactNotFoundException when the folder does not exist.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ibm.rrc.artifact.schema.ModuleMembershipValue;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFieldTemplates;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Validates the parent folder link of requirements.
 */
public class RrcParentFolderLinkValidator {
	/**
	 * The client is used only to build a folder fetcher for each check.
	 */
	private final RrcRestClient client;

	public RrcParentFolderLinkValidator(RrcRestClient client) {
		this.client = client;
	}

	public void validateParentFolderLink(Artifact artifact) {
		final Field<ContainerLink> containerLinkField = artifact.getSchema().getField(RrcFieldTemplates.FOLDER_CONTAINER);
		if (ModuleMembershipValue.isContextualRequirement(artifact) || containerLinkField == null) {
			// contextual requirements don't have a folder field, so nothing to check
			// requirements from non-folder-based search also don't have a folder field, so nothing to check
		} else {
			// A schema that has the field but no value passes without any check.
			ContainerLink parentFolderLink = artifact.getAttribute(RrcFieldTemplates.FOLDER_CONTAINER);
			if (parentFolderLink != null) {
				// The project is read with getAttributeChecked, so an artifact with a folder link
				// is expected to carry a project.
				validateFolderContainerLink(parentFolderLink, containerLinkField,
						artifact.getAttributeChecked(ArtifactFields.PROJECT));
			}
		}
	}

	private void validateFolderContainerLink(ContainerLink containerLink, Field<ContainerLink> containerLinkField,
			ValueWithLabel project) {
		@Nullable
		final ArtifactHandle targetHandle = containerLink.getTarget();

		checkTargetHandlePresent(containerLinkField, targetHandle);
		// checkNotNull cannot fail here, because checkTargetHandlePresent has already thrown for
		// null. It only turns the nullable handle into a non-null argument.
		checkParentIsInSameProject(project, Preconditions.checkNotNull(targetHandle));
	}

	private void checkTargetHandlePresent(Field<ContainerLink> containerLinkField,
			@Nullable final ArtifactHandle targetHandle) {
		if (targetHandle == null) {
			ValidationStatus status = new ValidationStatus();
			// The error is attached to the folder container field, so the status points at that
			// field.
			status.addError("Invalid target artifact handle.", containerLinkField);
			throw new ValidationException(status);
		}
	}

	private void checkParentIsInSameProject(ValueWithLabel currentProject, ArtifactHandle targetHandle) {
		try {
			String folderProject = getFolderProject(targetHandle);
			// The project option's id is compared with the folder's project id. For example, a
			// requirement in project "A" linked to a folder in "B" fails, and the message shows
			// the label of "A".
			if (!currentProject.getId().equals(folderProject)) {
				throw new ValidationException(
						ValidationStatus.builder().add("Cannot set parent folder to a folder in a project different than {0}.", currentProject.getLabel()).create());
			}
		} catch (ArtifactNotFoundException e) {
			// A missing folder is rethrown with the target handle attached, keeping the original
			// exception as cause.
			throw new LinkedArtifactNotFoundException(targetHandle, "Linked parent folder not found on server: " + e.getMessage(), e);
		}
	}

	private String getFolderProject(ArtifactHandle targetHandle) {
		// A new fetcher is built on every call, so each validation makes its own folder lookup.
		RrcFolderModel model = new RrcSingleFolderFetcher(client).getFolderModel(targetHandle);
		return model.getProjectId();
	}
}
