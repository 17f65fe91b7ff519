/*
 * Maps "html", "mediumHtml" and "wiki" properties to rich text fields with a UTF-8 byte limit set
 * by size class. Description and summary are linked to the shared rich text fields. The base class
 * adds the media type afterwards, and a title property is kept editable.
 */
package com.selvovo.connector.ibm.rtc.convert.fields;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.connector.ibm.jazz.oslc.OslcNamespace;
import com.selvovo.connector.ibm.rtc.RtcConstants;
import com.selvovo.connector.ibm.rtc.schema.RtcResourceProperty;

import java.nio.charset.StandardCharsets;

class RtcRichTextFieldConverter extends RtcAttributeToFieldConverter {

	private static final String MEDIUM_HTML = "mediumHtml";

	private static final String HTML = "html";

	private static final String WIKI = "wiki";

	@Override
	protected boolean canConvert(RtcResourceProperty property) {
		return property.getTypeId().equals(MEDIUM_HTML) || property.getTypeId().equals(HTML)
				|| property.getTypeId().equals(WIKI);
	}

	@Override
	protected RichTextFieldBuilder createFieldBuilder(RtcResourceProperty property, boolean creationSchema) {
		String typeId = property.getTypeId();
		RichTextFieldBuilder builder = Fields.newRichTextField();

		// html and wiki share the large byte limit, and mediumHtml gets the medium one. The limit
		// counts UTF-8 bytes, so a character such as é uses two of them.
		if (typeId.equals(HTML) || typeId.equals(WIKI)) {
			builder.maxLengthInBytes(RtcConstants.LARGE_HTML_MAX_BYTES, StandardCharsets.UTF_8);
		} else if (typeId.equals(MEDIUM_HTML)) {
			builder.maxLengthInBytes(RtcConstants.MEDIUM_HTML_MAX_BYTES, StandardCharsets.UTF_8);
		}
		// Ids are compared exactly. description returns at once and summary falls through to the
		// same final return; both set the same namespace property beside their mapping.
		if ("description".equals(property.getId())) {
			// TODO: this predicate is not sufficient. We may later want to differentiate them using the
			// property.getRangeUri(). We could also support other persistent field templates
			builder = builder.mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION);
			builder = builder.property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/");
			return builder;
		} else if ((property.getId().equals("summary"))) {

			builder = builder.mapsTo(ArtifactFields.RICH_TEXT_SUMMARY);
			builder = builder.property(OslcNamespace.PROPERTY_NAMESPACE, "http://purl.org/dc/terms/");
		}

		return builder;
	}

	@Override
	protected boolean isReadOnly(RtcResourceProperty property) {
		// A property with the title URI is always editable, even if RTC reports it read-only;
		// every other property uses the base rule.
		if ("http://purl.org/dc/terms/title".equals(property.getPropertyUri())) {
			return false;
		} else {
			return super.isReadOnly(property);
		}

	}

}
