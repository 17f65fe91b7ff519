/*
 * Creates a new item on the server from an artifact delta and returns a handle for it. The item
 * payload is built first, and then the artifact's type decides which call to make. Types flagged
 * as SCM associations get an auxiliary-item request against the type's table; all other types get
 * a primary-item request under the artifact's project. Both calls return an item holder, and its
 * item id plus the original type form the handle.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.ProjectIdentifier;
import com.selvovo.connector.serena.businessmanager.model.SbmTableIdentifier;
import com.selvovo.connector.serena.businessmanager.model.TTItem;
import com.selvovo.connector.serena.businessmanager.model.TTItemHolder;
import com.selvovo.connector.serena.businessmanager.model.soap.CreateAuxItemRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.CreateAuxItemResponse;
import com.selvovo.connector.serena.businessmanager.model.soap.CreatePrimaryItemRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.CreatePrimaryItemResponse;
import com.selvovo.connector.serena.businessmanager.options.SbmListArtifactTypesOperation;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;

import javax.inject.Inject;

public class SbmCreateArtifactOperation extends CreateArtifactOperation {

	@Inject
	private SoapClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta input) {
		Artifact artifact = input.toArtifact();
		ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);

		// The payload is built once and shared by both branches, so the choice of call never
		// changes its content.
		TTItem item = new SbmArtifactItemBuilder(input, conversions).build();

		TTItemHolder itemHolder;
		if (isScmAssociation(type)) {
			itemHolder = createScmAssociationItem(item, type.getId());
		} else {
			itemHolder = createPrimaryItem(artifact, item);
		}

		return createArtifactHandle(itemHolder, type);
	}

	private boolean isScmAssociation(ValueWithLabel type) {
		// Both tests must pass: the type needs a table-type property, and its id must be
		// recognised as an SCM association type.
		return type.hasProperty("table-type") && SbmListArtifactTypesOperation.isScmAssociationType(type.getId());
	}

	private TTItemHolder createScmAssociationItem(TTItem item, String tableId) {
		// For auxiliary items the type id itself serves as the table id.
		SbmTableIdentifier tableIdentifier = SbmTableIdentifier.createWithTableId(tableId);
		CreateAuxItemRequest aux = new CreateAuxItemRequest(item, tableIdentifier);
		CreateAuxItemResponse auxResponse = client
				.doCall("sbmappservices72", CreateAuxItemResponse.class, aux);

		return auxResponse.getItemHolder();
	}

	private TTItemHolder createPrimaryItem(Artifact artifact, TTItem item) {
		// The PROJECT field is converted to a ProjectIdentifier; a null result fails checkNotNull
		// before any call is made.
		ProjectIdentifier projectId = conversions.forEntity(artifact).convertValueOf(ArtifactFields.PROJECT)
				.to(ProjectIdentifier.class);
		CreatePrimaryItemRequest primary = new CreatePrimaryItemRequest(Preconditions.checkNotNull(projectId), item);
		CreatePrimaryItemResponse primaryResponse = client.doCall("sbmappservices72",
				CreatePrimaryItemResponse.class, primary);
		return primaryResponse.getItemHolder();
	}

	private ArtifactHandle createArtifactHandle(TTItemHolder responseContent, ValueWithLabel type) {
		ArtifactHandleBuilder builder = newHandleBuilder();
		builder.setAttribute(ArtifactFields.TYPE, type);
		// The handle carries only the type and the new item's id, which the delete operation later
		// converts back to an item identifier.
		builder.setAttribute(SbmFieldTemplates.ID, responseContent.getItem().getIdOfItemIdChecked());
		return builder.create();
	}

}
