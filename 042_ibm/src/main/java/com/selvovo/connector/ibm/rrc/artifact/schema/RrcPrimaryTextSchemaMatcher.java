/*
 * Matches OSLC resource properties whose URI is the primary text property. It turns them into rich
 * text fields with the RRC HTML media type, mapped to the rich-text description.
 */
package com.selvovo.connector.ibm.rrc.artifact.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSchemaFieldMatcher;
import com.selvovo.connector.ibm.rrc.RrcHtmlMarkupLanguage;

public class RrcPrimaryTextSchemaMatcher extends OslcSchemaFieldMatcher<RichTextFieldBuilder> {

	protected boolean matches(OslcResourceProperty resourceProperty) {
		return isPrimaryTextUri(resourceProperty.getPropertyUri());
	}

	@Override
	protected RichTextFieldBuilder createFieldBuilder(OslcResourceProperty resourceProperty) {
		return Fields.newRichTextField().mediaType(RrcHtmlMarkupLanguage.MEDIA_TYPE_RRC_HTML)
				.mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION);
	}

	/**
	 * Accepts both the lowercase primaryText URI and the capitalized form checked by
	 * isPrimaryTextPreRrc403. The comparison is case-sensitive, and a null uri throws
	 * NullPointerException.
	 */
	public static boolean isPrimaryTextUri(String uri) {
		return isPrimaryText(uri) || isPrimaryTextPreRrc403(uri);
	}

	private static boolean isPrimaryText(String uri) {
		return uri.equals("http://jazz.net/ns/rm#primaryText");
	}

	private static boolean isPrimaryTextPreRrc403(String uri) {
		return uri.equals("http://jazz.net/ns/rm#PrimaryText");
	}
}
