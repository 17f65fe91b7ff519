/*
 * Converts a member reference into a PersonHandle and back. Reading takes the member's reference
 * id and extracts its numeric id. It finds the display name by position: the reference's index
 * among the asset's related members selects the entry in the parallel field + ".Name" attribute.
 * Writing requires a purely numeric person ID and prefixes it with the Member type name.
 */
package com.selvovo.connector.versionone.convert;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetAttribute;
import com.selvovo.connector.versionone.model.VersionOneAssetRelation;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

class VersionOnePersonConverter extends VersionOneFieldValueConverter<PersonHandle> {

	/**
	 * Suffix added to the field identity to name the attribute that lists the related members'
	 * display names.
	 */
	private static final String RELATION_SUB_ELEMENT_NAME = ".Name";

	public VersionOnePersonConverter(Field<?> field) {
		super(field);
	}

	@Override
	@Nullable
	public PersonHandle convertToArtifactValue(@Nullable String refId, VersionOneAsset asset, Entity entity,
			ArtifactOptionsProvider optionsProvider,
			BuilderProvider builderProvider) {
		// Only null counts as no person; an empty string goes on to id parsing.
		if (refId == null) {
			return null;
		}

		String id = VersionOneArtifactUtil.getIdFromCombinedId(refId).toString();
		String name = getPersonNameUsingOrderMatching(refId, asset);

		return builderProvider.newPersonHandleBuilder().id(id).displayName(name).create();
	}

	@Override
	@Nullable
	protected String convertToVersionOneValue(@Nullable PersonHandle value) {
		if (value == null) {
			return null;
		} else {
			String personId = value.getAttributeChecked(PersonFields.ID);
			validatePersonId(personId);
			// A person ID of "42" gives "Member:42".
			return VersionOneAttributeTypes.Member.name() + ":" + personId;
		}
	}

	private void validatePersonId(String personId) {
		// Only one or more digits pass, so "" or "4a2" raises a ValidationException that names the
		// field.
		if (!personId.matches("\\d+")) {
			ValidationStatus validationStatus = new ValidationStatus();
			validationStatus.addError(
					MessageFormat.format("Invalid person id ''{0}'' in field {1}.", personId, field.logIdentity()),
					field);
			throw new ValidationException(validationStatus);
		}
	}

	private String getPersonNameUsingOrderMatching(String refId, VersionOneAsset asset) {
		// Derive name from order of relations versus order of names.
		int matchPosition = getMemberIndex(refId, asset);

		String personSubElement = field.getIdentity() + RELATION_SUB_ELEMENT_NAME;
		VersionOneAssetAttribute personNameAttribute = asset.getAttributeChecked(personSubElement);

		List<String> names = personNameAttribute.getValues();

		// An empty names attribute gives an empty display name instead of an error.
		if (names.isEmpty()) {
			return ""; // no name information available
		}

		// There must be a name at the member's index; a match at index 2 with only two names fails
		// here.
		Preconditions.checkState(matchPosition < names.size(),
				"VersionOneAsset %s has more member ids than it does member names.", asset.getId());
		return names.get(matchPosition);
	}

	private int getMemberIndex(String refId, VersionOneAsset asset) {
		VersionOneAssetRelation relation = asset.getRelationChecked(field.getIdentity());
		List<VersionOneAsset> relatedMembers = relation.getRelationAssets();

		// Returns the zero-based position of the first member whose reference id equals refId; no
		// match throws, because the name could not be paired.
		int index = 0;
		for (VersionOneAsset member : relatedMembers) {
			if (refId.equals(member.getRefId())) {
				return index;
			}
			++index;
		}
		throw new IllegalStateException(
				MessageFormat.format("PersonHandle {0} not found in asset {1}", refId, asset.getId()));
	}
}
