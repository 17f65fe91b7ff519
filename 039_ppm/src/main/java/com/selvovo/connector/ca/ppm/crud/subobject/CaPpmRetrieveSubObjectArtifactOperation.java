/*
 * Retrieve operation for sub-objects. fetchFullArtifact runs a full lookup by the handle's type
 * and internal ID and keeps the record in a field. retrieveAndConvertAdditionalFields then reads
 * that field to add a parent-object link. The link target is a new handle that carries the
 * parent's internal ID and the parent type, which is matched from the supported parent list by the
 * type's parentObjectCode property. Because of the shared field, the fetch step must run before
 * the additional-fields step.
 */
package com.selvovo.connector.ca.ppm.crud.subobject;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractRetrieveArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.subobject.CaPpmGetSubObjectResponseRecord;
import com.selvovo.connector.ca.ppm.options.types.CaPpmTypeSupport;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(CaPpmIsSubObject.class)
public class CaPpmRetrieveSubObjectArtifactOperation extends CaPpmAbstractRetrieveArtifactOperation {
	/**
	 * Shared between the two overridden steps; it stays null until fetchFullArtifact has run.
	 */
	@Nullable
	private CaPpmGetSubObjectResponseRecord objectRecord;

	@Override
	protected CaPpmGenericObjectRecord fetchFullArtifact(ArtifactHandle handle) {
		objectRecord = new CaPpmSubObjectFetcher(soapClient, authState).fetchFullSubObjectChecked(handle);
		return objectRecord;
	}

	@Override
	protected void retrieveAndConvertAdditionalFields(ArtifactWorkingCopy workingCopy) {
		setArtifactLinks(workingCopy);
	}

	private void setArtifactLinks(ArtifactWorkingCopy workingCopy) {
		// Throws NullPointerException if the fetch step has not run first.
		CaPpmGetSubObjectResponseRecord subObjectRecord = Preconditions.checkNotNull(this.objectRecord);

		Long parentObjectId = subObjectRecord.getParentObjectId();

		workingCopy.setAttribute(CaPpmArtifactFields.PARENT_OBJECT,
				createParentObjectLink(parentObjectId, getParentObjectType(workingCopy)));
	}

	private ValueWithLabel getParentObjectType(ArtifactWorkingCopy workingCopy) {
		// Holds the parentObjectCode property of the sub-object's type, which is compared with
		// each supported parent's id; no match raises IllegalStateException instead of leaving the
		// link unset.
		String parentObjectId = workingCopy.getAttributeChecked(ArtifactFields.TYPE).getProperty("parentObjectCode");
		return CaPpmTypeSupport.SUPPORTED_PARENT_OBJECTS.stream()
				.filter(parentObject -> parentObject.getId().equals(parentObjectId)).findAny()
				.orElseThrow(() -> new IllegalStateException(MessageFormat
						.format("Parent object {0} not supported.", parentObjectId)));
	}

	private ArtifactLink createParentObjectLink(Long internalId, ValueWithLabel parentObjectType) {
		// The handle carries only ID and TYPE, the two attributes the fetchers read from a handle,
		// and is bound to this operation's connector and repository.
		ArtifactHandleBuilder artifactHandleBuilder = ArtifactHandle.builder(service.getConnector(), repository);

		artifactHandleBuilder.setAttribute(CaPpmArtifactFields.ID, internalId);
		artifactHandleBuilder.setAttribute(ArtifactFields.TYPE, parentObjectType);

		return ArtifactLink.create(artifactHandleBuilder.create());
	}
}
