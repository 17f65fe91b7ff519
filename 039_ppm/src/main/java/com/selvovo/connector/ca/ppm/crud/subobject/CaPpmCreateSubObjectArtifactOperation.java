/*
 * Create operation for sub-objects, used only when CaPpmIsSubObject accepts the artifact.
 * fetchObject looks the sub-object up by its formatted ID under the parent named by the artifact's
 * parent-object link. createObject hands the whole delta to CaPpmSubObjectWriter, which writes the
 * sub-object through its parent.
 */
package com.selvovo.connector.ca.ppm.crud.subobject;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractCreateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(CaPpmIsSubObject.class)
public class CaPpmCreateSubObjectArtifactOperation extends CaPpmAbstractCreateArtifactOperation {
	@Override
	@Nullable
	protected CaPpmGenericObjectRecord fetchObject(Artifact artifact) {
		String externalId = artifact.getAttributeChecked(ArtifactFields.FORMATTED_ID);
		// The lookup is scoped by the parent's internal ID, which is read from the target handle
		// of the parent-object link and not from the artifact itself.
		Long parentObjectInternalId = artifact
				.getAttributeChecked(CaPpmArtifactFields.PARENT_OBJECT).getTarget()
				.getAttributeChecked(CaPpmArtifactFields.ID);

		ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);

		// Returns null when no record matches this type, external ID and parent.
		return new CaPpmSubObjectFetcher(soapClient, authState).fetchPartialSubObject(type, externalId,
				parentObjectInternalId);
	}

	@Override
	protected void createObject(ArtifactDelta delta) {
		new CaPpmSubObjectWriter(soapClient, service, authState, optionsProvider).writeSubObject(delta);
	}
}
