/*
 * Fills a partial artifact from a folder model: the resource ID comes from the folder URI, the
 * title becomes both summary and formatted ID, and the revision is built from the title plus the
 * parent folder ID.
 */
package com.selvovo.connector.ibm.rrc.converter;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.ibm.jazz.oslc.OslcStandardFields;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcFields;
import com.selvovo.connector.ibm.rrc.models.RrcFolder;

/**
 * Converts a {@link RrcFolder} to {@link PartialArtifactBuilder}
 */
public class RrcFolderArtifactConverter {

	public PartialArtifactBuilder convertToPartialArtifact(RrcFolder folder, PartialArtifactBuilder builder) {
		return populateEntity(folder, builder);
	}

	/**
	 * Generic over MutableEntity so it fills the builder passed in and returns that same object.
	 */
	private <T extends MutableEntity> T populateEntity(RrcFolder folder, T mutableEntity) {
		final FieldBuilder<String, ?> resourceIdFieldBuilder = OslcStandardFields.getBuilderChecked("resourceID");
		mutableEntity.setAttribute(resourceIdFieldBuilder.create(), OslcUtil.getResourceIdFromUri(folder.getUri()));
		mutableEntity.setAttribute(ArtifactFields.SUMMARY, folder.getTitle());
		mutableEntity.setAttribute(ArtifactFields.FORMATTED_ID, folder.getTitle());
		populateFolderRevision(mutableEntity, folder);
		return mutableEntity;
	}

	/**
	 * Same order as the unmarshaller's folder revision, name first and then parent folder ID;
	 * example: title Specs with parent URI ending in ID F1 yields Specs then F1.
	 */
	private void populateFolderRevision(MutableEntity entity, RrcFolder folder) {
		final Revision revision = Revision.composite().add(
				folder.getTitle()).add(OslcUtil.getResourceIdFromUri(folder.getParentFolderUri())).create();
		entity.setAttribute(RrcFields.REVISION, revision);
	}
}
