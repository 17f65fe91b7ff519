/*
 * Converts between an ArtifactLink and a ClearQuest reference. Reading builds a target handle from
 * three attributes: the type resolved from the id at the end of the field's reference URI, the DB
 * copied from the owning entity, and the numeric record id parsed from the element's refUri.
 * Writing reads the DB, type and id from the link target and asks ClearQuestUrl for the artifact
 * path.
 */
package com.selvovo.connector.ibm.clearquest.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;
import com.selvovo.connector.ibm.clearquest.schema.ClearQuestFields;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestArtifactLinkConverter extends ClearQuestFieldValueConverter<ArtifactLink> {

	public ClearQuestArtifactLinkConverter(Field<?> field) {
		super(field);
	}

	@Override
	@Nullable
	public ArtifactLink convertToArtifactValue(ClearQuestElement value, Entity entity,
			ClearQuestConverterParameter converterParameters) {
		// A new empty builder per link keeps attributes from one conversion out of the next.
		final ArtifactHandleBuilder builder = converterParameters.getHandleBuilder().newEmptyBuilder();
		final String typeId = ClearQuestUtil
				.getIdFromUri(Preconditions.checkNotNull(ClearQuestFields.getReferenceUri(field)));
		final ValueWithLabel type = converterParameters.getOptionsProivder().getOptions(entity, ClearQuestFields.TYPE)
				.getOrCreateById(Preconditions.checkNotNull(typeId));
		final ValueWithLabel db = entity.getAttributeChecked(ClearQuestFieldTemplates.DB);
		// Long.valueOf throws NumberFormatException when the last URI segment is not a decimal
		// number.
		final Long id = Long.valueOf(ClearQuestUtil
				.getIdFromUri(Preconditions.checkNotNull(value.getRefUri())));
		builder.setAttribute(ClearQuestFields.TYPE, type);
		builder.setAttribute(ClearQuestFieldTemplates.DB, db);
		builder.setAttribute(ClearQuestFieldTemplates.ID, id);
		return ArtifactLink.create(builder.create());
	}

	@Override
	@Nullable
	protected String convertToClearQuestValue(@Nullable ArtifactLink value,
			ClearQuestConverterParameter converterParameters) {
		if (value == null) {
			// Null maps to null, which ClearQuestArtifactConverter turns into an empty string.
			return null;
		}
		ArtifactHandle handle = value.getTarget();
		ValueWithLabel db = handle.getAttributeChecked(ClearQuestFieldTemplates.DB);
		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		Long artifactId = handle.getAttributeChecked(ClearQuestFieldTemplates.ID);
		return new ClearQuestUrl(converterParameters.getRepository()).artifactPath(db.getId(),
				type.getId(),
				artifactId);
	}

}
