/*
 * Turns a schema element into a multi-value artifact link field. This happens when the element has
 * a reference URI, is not stateless and has a complex subtype. The built field requires linked
 * artifacts to have the type whose id is parsed from that URI, and it keeps the URI as its
 * reference.
 */
package com.selvovo.connector.ibm.clearquest.schema;

import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;
import com.selvovo.connector.ibm.clearquest.model.schema.Element;

public class ClearQuestArtifactLinkCollectionSchemaConverter extends
		ClearQuestSchemaConverter<ArtifactLinkCollectionFieldBuilder> {

	@Override
	protected boolean canConvert(Element schemaElement, ClearQuestSchemaParameters schemaParameters) {
		return !Strings.isNullOrEmpty(schemaElement.getRefUri())
				&& !ClearQuestValueWithLabelSchemaConverter.isStateless(schemaElement, schemaParameters)
				&& schemaElement.getSubComplexType() != null;
	}

	@Override
	protected ArtifactLinkCollectionFieldBuilder createFieldBuilder(Element schemaElement,
			ClearQuestSchemaParameters schemaParameters) {
		ArtifactLinkCollectionFieldBuilder fieldBuilder = Fields.newMultiValueArtifactLinkField();
		// canConvert has already required a non-empty reference URI, so getRefUriChecked runs only
		// after that check.
		fieldBuilder.requiresTargetAttributeValue(ArtifactFields.TYPE, ClearQuestUtil.getIdFromUri(schemaElement
				.getRefUriChecked()));
		ClearQuestFields.setReferenceUri(fieldBuilder, schemaElement.getRefUriChecked());
		return fieldBuilder;
	}

}
