/*
 * Uses an R4J folder's name as a string-based revision, passing an empty name on as null.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.atlassian.jira.model.JiraR4JFolder;

import org.eclipse.jdt.annotation.Nullable;

class JiraR4JFolderToRevisionConverter implements ToEntityValueConverter<JiraR4JFolder, Revision> {

	@Override
	public @Nullable Revision toEntityValue(Entity entity, Field<Revision> field, JiraR4JFolder folder) {
		return Revision.stringBased(Strings.emptyToNull(folder.getName()));
	}

}
