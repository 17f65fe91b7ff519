/*
 * Decides whether a release package's parent link changed and, if so, applies the change to the
 * remote item as one or two workflow transitions. Callers check isParentPackageUpdateRequired
 * first. The constructor then resolves the parent package field from the artifact's schema, and
 * updateParentPackage compares the new and original link values to choose a path. Each transition
 * builds its own TTItem, carrying the item id and fixed flag fields, and sends it through the
 * SoapClient.
 */
package com.selvovo.connector.serena.businessmanager.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmExtendedField;
import com.selvovo.connector.serena.businessmanager.model.SbmFieldValue;
import com.selvovo.connector.serena.businessmanager.model.TTItem;
import com.selvovo.connector.serena.businessmanager.model.TransitionIdentifier;
import com.selvovo.connector.serena.businessmanager.model.soap.TransitionItemRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.TransitionItemResponse;
import com.selvovo.connector.serena.businessmanager.options.SbmArtifactTypes;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;

/**
 * Updates the parent package of a release package by transitioning the item: the old parent is removed through a
 * remove-child transition and the new parent is set through a link-package transition.
 */
class SbmParentPackageUpdater {
	/**
	 * Flag values written to the PARENT_CHILD_PACKAGE field: standalone when the parent is
	 * removed, child when one is linked.
	 */
	private static final String PARENT_CHILD_PACKAGE_STANDALONE_VALUE = "0";
	private static final String PARENT_CHILD_PACKAGE_CHILD_VALUE = "1";

	/**
	 * Both conditions must hold, so a changed parent field on any other artifact type returns
	 * false.
	 */
	static boolean isParentPackageUpdateRequired(final ArtifactDelta artifactDelta) {
		return isReleasePackage(artifactDelta) && hasParentPackageChanged(artifactDelta);
	}

	private static boolean isReleasePackage(final ArtifactDelta artifactDelta) {
		Artifact artifact = artifactDelta.toArtifact();
		ValueWithLabel artifactType = artifact.getAttributeChecked(ArtifactFields.TYPE);

		return SbmArtifactTypes.isReleasePackage(artifactType.getId());
	}

	/**
	 * Matches on the field identity string rather than on a field template; the constructor looks
	 * up the same identity in the schema.
	 */
	private static boolean hasParentPackageChanged(final ArtifactDelta artifactDelta) {
		return artifactDelta.getChangedFields().stream() //
				.anyMatch((field) -> {
					return "RLM_PARENT_PACKAGE".equals(field.getIdentity());
				});
	}

	private final ArtifactDelta artifactDelta;
	private final SoapClient client;
	private final Conversions conversions;

	private final Field<ArtifactLink> parentPackageField;

	SbmParentPackageUpdater(ArtifactDelta artifactDelta, SoapClient client, Conversions conversions) {
		this.artifactDelta = artifactDelta;
		this.client = client;
		this.conversions = conversions;

		// Resolved once here. The checkNotNull makes construction fail with a NullPointerException
		// when the schema has no field with that identity.
		this.parentPackageField = getParentPackageField();
	}

	/**
	 * A null new link means remove. A new link with no original means add. Both present means
	 * change, which issues two transitions: moving from parent A to parent B sends the
	 * remove-child transition first, then the link-package transition.
	 */
	void updateParentPackage() {
		final ArtifactLink newParentPackage = artifactDelta.toArtifact()
				.getAttribute(parentPackageField);
		final ArtifactLink originalParentPackage = artifactDelta
				.getChangedFieldOriginalValue(parentPackageField);

		if (newParentPackage == null) {
			removeParentPackage();
		} else if (originalParentPackage == null) {
			addParentPackage();
		} else {
			changeParentPackage();
		}
	}

	private Field<ArtifactLink> getParentPackageField() {
		return (Field<ArtifactLink>) Preconditions.checkNotNull(
				artifactDelta.toArtifact().getSchema().getFieldByIdentity("RLM_PARENT_PACKAGE"));
	}

	/**
	 * Two separate remote calls in this order. If the second call throws after the first
	 * succeeded, the item has already been sent as standalone.
	 */
	private void changeParentPackage() {
		removeParentPackage();
		addParentPackage();
	}

	/**
	 * The old parent value itself is not sent; the transition carries only the standalone flag and
	 * a fixed log message.
	 */
	private void removeParentPackage() {
		TTItem item = buildItemForTransition();
		addFieldValue(item, "PARENT_CHILD_PACKAGE", PARENT_CHILD_PACKAGE_STANDALONE_VALUE);
		addFieldValue(item, "RLM_MESSAGE_LOG", "Parent package removed");

		TransitionIdentifier transitionIdentifier = getTransition("TURNOVER.REMOVE_CHILD");
		performUpdate(item, transitionIdentifier);
	}

	private void addParentPackage() {
		TTItem item = buildItemForTransition();
		// Carries the new parent value, converted from the delta, together with the child flag.
		setParentPackageValue(item);
		addFieldValue(item, "PARENT_CHILD_PACKAGE", PARENT_CHILD_PACKAGE_CHILD_VALUE);

		TransitionIdentifier transitionIdentifier = getTransition("TURNOVER.LINK_PACKAGE");
		performUpdate(item, transitionIdentifier);
	}

	private void setParentPackageValue(TTItem item) {
		// A new conversion is created from the delta on each call, so the value converted is the
		// delta's current parent link.
		ToModelValueConversion conversion = conversions.forEntity(artifactDelta);

		SbmFieldValue parentPackageModelValue = conversion.convertValueOf(parentPackageField)
				.to(SbmFieldValue.class);
		item.addField(
				new SbmExtendedField(parentPackageField.getIdentity(), ImmutableList.of(parentPackageModelValue)));
	}

	/**
	 * Each transition item is identified by the id converted from the delta; the callers add the
	 * other fields.
	 */
	private TTItem buildItemForTransition() {
		TTItem item = new TTItem();
		ToModelValueConversion conversion = conversions.forEntity(artifactDelta);

		item.setItemId(conversion.convertValueOf(SbmFieldTemplates.ID).to(String.class));
		return item;
	}

	private void addFieldValue(TTItem item, String fieldId, String fieldValue) {
		SbmFieldValue value = new SbmFieldValue(fieldValue);
		SbmExtendedField field = new SbmExtendedField(fieldId, ImmutableList.of(value));
		item.addField(field);
	}

	/**
	 * Only the internal name is set on the identifier.
	 */
	private TransitionIdentifier getTransition(String transitionInternalName) {
		TransitionIdentifier transition = new TransitionIdentifier();
		transition.setInternalName(transitionInternalName);

		return transition;
	}

	private void performUpdate(TTItem item, TransitionIdentifier transitionIdentifier) {
		TransitionItemRequest transitionRequest = new TransitionItemRequest(item);
		transitionRequest.setTransition(transitionIdentifier);
		// The returned response is discarded.
		client.doCall("sbmappservices72", TransitionItemResponse.class, transitionRequest);
	}

}
