/*
 * Supplies sub-fields for link fields. SbmFields.ITEM_LINKS gets the link id, modification date
 * and access type, and every other field gets an empty list.
 */
package com.selvovo.connector.serena.businessmanager.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactLinkSchemaOperation;

import java.util.List;

public class SbmDefineArtifactLinkSchema extends DefineArtifactLinkSchemaOperation {

	@Override
	@Blocking
	protected List<Field<?>> defineSchema(ArtifactSchemaScope context, Field<?> field) {
		if (SbmFields.ITEM_LINKS.equals(field)) {

			return ImmutableList.<Field<?>> of(SbmFields.LINK_ID, SbmFields.LINK_MODIFICATION_DATE,
					SbmFields.LINK_ACCESS_TYPE);

		}

		// Any field other than ITEM_LINKS, as compared by equals, has no link sub-fields.
		return ImmutableList.of();
	}

}
