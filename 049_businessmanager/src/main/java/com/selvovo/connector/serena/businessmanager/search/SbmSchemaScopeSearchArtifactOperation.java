/*
 * Restricts the by-query search to one project. The project attribute's id goes into the filter
 * unquoted, so id 12 gives TS_PROJECTID=12.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

public class SbmSchemaScopeSearchArtifactOperation extends SbmByQuerySearchArtifactOperation {

	@Override
	protected String getQueryString(SearchDefinition searchDefinition) {
		ValueWithLabel projectField = searchDefinition.getAttributeChecked(SbmFields.PROJECT);
		return "TS_PROJECTID=" + projectField.getId();
	}

}
