/*
 * Narrows the parent operation's type options to asset types whose schema includes an iteration
 * field, for use in advanced search. For each option, the ID is mapped to a supported-asset-type
 * constant, a schema scope is set to that type, and the resulting schema is checked for the
 * iteration template. IDs with no matching constant are dropped and logged at trace level. Each
 * option costs one schema lookup.
 */
package com.selvovo.connector.versionone.options;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.VersionOneSupportedAssetType;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lists all VersionOneSupportedAssetTypes for {@link FieldTemplate#TYPE TYPE} fields in advanced search, limiting them
 * to those that have a sprint field.
 */
public class VersionOneSearchIterationTypeOptionsOperation extends VersionOneTypeOptionsOperation {

	@Inject
	private ArtifactService service;

	private static final Logger LOG = LoggerFactory.getLogger(VersionOneArtifactConverter.class);

	@Override
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		// The parent result is declared nullable; a null here throws NullPointerException instead
		// of producing an empty list.
		List<ValueWithLabel> allTypes = Preconditions.checkNotNull(super.listOptions(field));
		return allTypes.stream().filter(this::isSupportedType).collect(Collectors.toList());
	}

	private boolean isSupportedType(ValueWithLabel type) {
		try {
			// valueOf needs the exact constant name and throws IllegalArgumentException otherwise.
			// Any such exception from the schema calls below is also treated as unsupported.
			VersionOneSupportedAssetType assetType = VersionOneSupportedAssetType.valueOf(type.getId());
			ArtifactSchemaScope scope = service.getArtifactSchemaScope();
			scope.setAttribute(ArtifactFields.TYPE, assetType.asValueWithLabel());
			Schema schema = service.getArtifactSchema(scope);
			return schema.hasField(VersionOneFieldTemplates.ITERATION);
		} catch (IllegalArgumentException e) {
			LOG.trace(type + " is not a supported asset type.", e);
			return false;
		}
	}

}
