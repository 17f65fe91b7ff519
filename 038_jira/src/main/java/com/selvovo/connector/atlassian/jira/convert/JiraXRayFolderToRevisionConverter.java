/*
 * Builds a folder's revision from its name alone, through a composite with that single entry; no
 * other folder attribute goes into the revision.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayFolder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This java class is responsible for converting the revision of a folder
 */
public class JiraXRayFolderToRevisionConverter implements ToEntityValueConverter<JiraXRayFolder, Revision> {

	@Override
	@Nullable
	public Revision toEntityValue(Entity context, Field<Revision> entityField, JiraXRayFolder modelFieldValue) {
		return Revision.composite().add(modelFieldValue.getName()).create();
	}
}
