/*
 * Turns a reference-typed schema element into a single artifact link field, leaving out stateless,
 * system-owned and person references. The link requires targets of the type whose id is parsed
 * from the element's reference URI, and that URI is stored on the field.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;

public class ClearQuestArtifactLinkSchemaConverter extends ClearQuestSchemaConverter<ArtifactLinkFieldBuilder> {

	@Override
	protected boolean canConvert(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
		return ClearQuestValueWithLabelSchemaConverter.isReferenceType(schemaElement)
				&& !ClearQuestValueWithLabelSchemaConverter.isStateless(schemaElement, schemaParameters)
				&& !schemaElement.isSystemOwned()
				&& !ClearQuestPersonSchemaConverter.isPerson(schemaElement, schemaParameters.getPersonTypeId());
	}

	@Override
	protected ArtifactLinkFieldBuilder createFieldBuilder(Element schemaElement,
			ClearQuestSchemaParameters schemaParameters) {
		ArtifactLinkFieldBuilder builder = Fields.newArtifactLinkField();
		builder.requiresTargetAttributeValue(ArtifactFields.TYPE, ClearQuestUtil.getIdFromUri(schemaElement
				.getRefUriChecked()));
		ClearQuestFields.setReferenceUri(builder, schemaElement.getRefUriChecked());
		return builder;
	}

}
