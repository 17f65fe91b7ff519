/*
 * Turns TFS work item field descriptors of HTML type into rich-text field builders whose media
 * type is the TFS HTML markup. canConvert picks the fields and createFieldBuilder then builds one
 * for each; only System.Description is linked to the shared rich-text description field.
 */
package com.selvovo.connector.microsoft.tfs.convert.fields;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.connector.microsoft.tfs.richtext.TfsHtmlMarkupLanguageProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldType;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemFieldDescriptor;

import org.eclipse.jdt.annotation.Nullable;

public class TfsRichTextFieldConverter extends TfsFieldConverter {

	@Override
	boolean canConvert(TfsWorkItemFieldDescriptor schemaField) {
		return TfsFieldType.HTML.equals(schemaField.getType());
	}

	@Override
	@Nullable
	FieldBuilder<?, ?> createFieldBuilder(ManagedFields managedFields, TfsWorkItemFieldDescriptor schemaField,
			RepositoryStateProvider repositoryStateProvider) {
		// Every HTML field gets the TFS HTML media type, whether or not it is remapped below.
		RichTextFieldBuilder builder = managedFields.newRichTextField().mediaType(
				TfsHtmlMarkupLanguageProvider.MEDIA_TYPE_TFS_HTML);

		// remap system named fields to well known ones as appropriate
		switch (schemaField.getReferenceName()) {
		// Reference names with no case here fall through and stay unmapped.
		case "System.Description":
			builder.mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION);
			break;
		}

		return builder;
	}

}
