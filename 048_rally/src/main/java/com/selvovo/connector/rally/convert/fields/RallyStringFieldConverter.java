/*
 * Builds plain text fields for unconstrained STRING attributes and for WEB_LINK attributes. Web
 * links take an early path with a fixed byte limit and a marker property. Other strings may be
 * mapped onto summary, rank or blocked-reason fields, and then receive the general constraints and
 * the attribute's own byte length limit.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class RallyStringFieldConverter extends RallyAbstractFieldConverter {

	public static final String ATTRIBUTE_TYPE_STRING = "STRING";
	public static final String ATTRIBUTE_TYPE_WEBLINK = "WEB_LINK";

	public static final String ELEMENT_NAME_BUILD = "Build";

	public RallyStringFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		String attributeType = result.getAttributeType();
		// Constrained STRING attributes are left to the single-select converter; WEB_LINK is
		// accepted whether or not it is constrained.
		return (Objects.equals(attributeType, ATTRIBUTE_TYPE_STRING) && !result.isConstrained())
				|| Objects.equals(attributeType, ATTRIBUTE_TYPE_WEBLINK);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		StringFieldBuilder builder = managedFields.newStringField();
		// Returning early skips the summary, rank and blocked-reason mappings,
		// applyGeneralFieldConstraints and the attribute's maxLength, so a web link is always
		// limited to 256 UTF-8 bytes.
		if (Objects.equals(result.getAttributeType(), ATTRIBUTE_TYPE_WEBLINK)) {
			if (isReadonlyType()) {
				builder.readOnly();
			}
			builder.property(RallyFieldProperties.IS_WEBLINK_FIELD, Boolean.TRUE);
			builder.maxLengthInBytes(256, StandardCharsets.UTF_8);
			return builder;
		}
		if (mapsToSummary(result)) {
			builder.mapsTo(ArtifactFields.SUMMARY);
		}
		if (Objects.equals(result.getElementName(), "DragAndDropRank")) {
			builder.mapsTo(ArtifactFields.STRING_RANK);
		}
		if (Objects.equals(result.getElementName(), RallyFieldTemplates.BLOCKED_REASON.getIdentity())) {
			builder.mapsTo(RallyFieldTemplates.BLOCKED_REASON);
			managedFields.addDependency(builder, RallyFieldTemplates.BLOCKED);
		}
		applyGeneralFieldConstraints(builder, result, forQuerySearch);
		applyStringConstraints(builder, result);
		return builder;
	}

	private boolean mapsToSummary(AttributeResult result) {
		final String elementName = result.getElementName();
		// Name maps to summary in every scope; Build does so only for test case results.
		return "Name".equals(elementName)
				|| (ELEMENT_NAME_BUILD.equals(elementName) && RallyType.isTestCaseResult(getSchemaScope()));
	}

	private void applyStringConstraints(final StringFieldBuilder builder, final AttributeResult attrResult) {
		// A maxLength of zero or less adds no limit. The limit counts UTF-8 bytes, so a maxLength
		// of 10 admits ten ASCII letters but only five two-byte characters such as é.
		if (attrResult.getMaxLength() > 0) {
			builder.maxLengthInBytes(attrResult.getMaxLength(), StandardCharsets.UTF_8);
		}
	}

}
