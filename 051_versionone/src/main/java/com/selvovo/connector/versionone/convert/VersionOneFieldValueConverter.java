/*
 * Base for per-field converters that turn a VersionOne asset value, read as text, into an artifact
 * value, and turn artifact values back into VersionOne strings, attributes or relations.
 * getConverter chooses the subclass, first by field identity and then by the field's value type,
 * and creates it reflectively around the field. Reading first collects relation reference ids or
 * attribute values, depending on the field kind, and then calls the subclass's
 * convertToArtifactValue. Writing relies on the subclass's convertToVersionOneValue, applied once
 * for a single value or to each element when diffing a multi-value relation.
 */
package com.selvovo.connector.versionone.convert;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.crud.comment.VersionOneCommentCreationSchema;
import com.selvovo.connector.versionone.crud.weblink.VersionOneWebLinkSchema;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetAttribute;
import com.selvovo.connector.versionone.model.VersionOneAssetRelation;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base class for implementations that convert between types. <em>fromType</em> is the VersionOne type,
 * <em>toType</em> is the Artifacts API type.
 */
public abstract class VersionOneFieldValueConverter<T> {

	/**
	 * The field this converter serves; its identity names the VersionOne attribute or relation
	 * that is read and written, and its multi-value and derived flags choose the code path.
	 */
	protected final Field<?> field;

	/**
	 * Identity-specific converters take precedence over the type mapping, so the ID and web link
	 * ID fields use VersionOneIdConverter whatever their value type.
	 */
	private static final Map<String, Class<? extends VersionOneFieldValueConverter<?>>> CONVERT_BY_FIELD_ID = ImmutableMap
			.<String, Class<? extends VersionOneFieldValueConverter<?>>> builder()
			.put(VersionOneFieldTemplates.ID.getIdentity(), VersionOneIdConverter.class)
			.put(VersionOneFieldTemplates.WEB_LINK_ID.getIdentity(), VersionOneIdConverter.class)
			.put(VersionOneWebLinkSchema.URL.getIdentity(), VersionOneWebLinkUriConverter.class)
			.build();

	/**
	 * Fallback keyed by the exact value class passed to getConverter; a subclass of a listed type
	 * finds no entry.
	 */
	private static final Map<Class<?>, Class<? extends VersionOneFieldValueConverter<?>>> CONVERT_BY_FIELD_TYPE = ImmutableMap
			.<Class<?>, Class<? extends VersionOneFieldValueConverter<?>>> builder()
			.put(String.class, VersionOneStringConverter.class)
			.put(ValueWithLabel.class, VersionOneValueWithLabelConverter.class)
			.put(RichText.class, VersionOneRichTextConverter.class)
			.put(Revision.class, VersionOneRevisionConverter.class)
			.put(Boolean.class, VersionOneBooleanConverter.class)
			.put(Double.class, VersionOneDoubleConverter.class)
			.put(PersonHandle.class, VersionOnePersonConverter.class)
			.put(Date.class, VersionOneDateTimeConverter.class)
			.put(Duration.class, VersionOneDurationConverter.class)
			.put(ArtifactLink.class, VersionOneArtifactLinkFieldConverter.class)
			.put(URI.class, VersionOneAttachmentUriConverter.class)
			.put(ContainerLink.class, VersionOneContainerLinkConverter.class)
			.build();

	VersionOneFieldValueConverter(Field<?> field) {
		this.field = field;
	}

	/**
	 * Converts the {@link VersionOneAsset} field value into the Artifact value.
	 */
	@Nullable
	abstract T convertToArtifactValue(@Nullable String fieldValue, VersionOneAsset context, Entity otherArtifact,
			ArtifactOptionsProvider optionsProvider,
			BuilderProvider builderProvider);

	/**
	 * Derived fields have no stored VersionOne value, so the subclass gets null and must compute
	 * its result from the asset itself.
	 */
	@Nullable
	final T convertToArtifactValue(VersionOneAsset asset, Entity entity, ArtifactOptionsProvider optionsProvider,
			BuilderProvider builderProvider) {
		String fieldValue = VersionOneFieldProperties.isDerivedField(field) ? null : getVersionOneFieldValue(asset);
		return convertToArtifactValue(fieldValue, asset, entity, optionsProvider, builderProvider);
	}

	/**
	 * Each raw value is converted on its own and null results are dropped, so the list can be
	 * shorter than the source. fieldIdentity selects what is read, but the relation-or-attribute
	 * decision still uses this converter's field.
	 */
	List<T> convertToArtifactValueList(VersionOneAsset asset, Entity context, String fieldIdentity,
			ArtifactOptionsProvider optionsProvider, BuilderProvider builderProvider) {
		List<T> result = new ArrayList<T>();
		for (String value : getVersionOneFieldMultiValues(asset, fieldIdentity)) {
			T artifactValue = convertToArtifactValue(value, asset, context, optionsProvider, builderProvider);
			if (artifactValue != null) {
				result.add(artifactValue);
			}
		}
		return result;
	}

	/**
	 * Converts the Artifact value into the {@link VersionOneAsset} field value.
	 */
	@Nullable
	protected abstract String convertToVersionOneValue(@Nullable T value);

	/**
	 * Converts the given value into a {@link VersionOneAssetAttribute}.
	 * 
	 * @param value
	 *            the value to be converted
	 * @return the resulting attribute
	 */
	public VersionOneAssetAttribute convertToAttribute(@Nullable T value) {
		return VersionOneAssetAttribute.newAttributeForUpdating(field.getIdentity(), convertToVersionOneValue(value));
	}

	/**
	 * Converts the given value into a {@link VersionOneAssetRelation}.
	 */
	@Nullable
	VersionOneAssetRelation convertToAssetRelation(Entity entity, @Nullable ArtifactDelta artifactDelta) {
		// Multi-value fields are written as add and remove lists against the prior value; single
		// fields are written as one replacement value.
		if (field.isMultiValue()) {
			return convertToMultiValueRelation(entity, artifactDelta);
		} else {
			@SuppressWarnings("unchecked")
			T value = (T) entity.getAttribute(field);
			return convertToSingleRelation(value);
		}
	}

	private VersionOneAssetRelation convertToMultiValueRelation(Entity entity, @Nullable ArtifactDelta artifactDelta) {
		// Current and prior values are mapped to VersionOne strings and diffed; for example,
		// current [A, B, C] and previous [B, D] give add [A, C] and remove [D].
		Preconditions.checkState(field.isMultiValue(), "Field %s does not support multiple values.", field
				.getIdentity());
		List<String> ids = extractIds((List<T>) entity.getAttributeChecked(field));
		// With no delta, or a delta that does not list this field, the previous list is empty and
		// every current id is added.
		List<T> oldValues = (artifactDelta == null || !artifactDelta.getChangedFields().contains(field)) ? ImmutableList
				.<T> of()
				: (List<T>) artifactDelta.getChangedFieldOriginalValue(field);
		List<String> previousIds = extractIds(Preconditions.checkNotNull(oldValues));
		List<String> toAddIds = new ArrayList<String>(ids);
		toAddIds.removeAll(previousIds);
		List<String> toRemoveIds = new ArrayList<String>(previousIds);
		toRemoveIds.removeAll(ids);
		return VersionOneAssetRelation.newMultiRelationForUpdating(field.getIdentity(), toAddIds, toRemoveIds);
	}

	private List<String> extractIds(List<T> values) {
		List<String> ids = new ArrayList<String>();
		for (T value : values) {
			// A converter that cannot write, such as the ID converter, throws here.
			ids.add(convertToVersionOneValue(value));
		}
		return ids;
	}

	@Nullable
	private VersionOneAssetRelation convertToSingleRelation(@Nullable T value) {
		String versionOneValue = convertToVersionOneValue(value);

		// For the comment creator field, a null or empty value means no relation is returned; any
		// other field gets a relation even when its value is null.
		if (field.getIdentity().equals(VersionOneCommentCreationSchema.CREATED_BY.getIdentity())
				&& Strings.isNullOrEmpty(versionOneValue)) {
			return null;
		}

		return VersionOneAssetRelation.newSingleRelationForUpdating(field.getIdentity(), versionOneValue);
	}

	@Nullable
	private String getVersionOneFieldValue(VersionOneAsset asset) {
		// Relation fields are read as the referenced assets' ids, and other fields as the
		// attribute's single value.
		if (VersionOneFieldProperties.isRelationField(field)) {
			VersionOneAssetRelation relation = asset.getRelationChecked(field.getIdentity());

			return getSingleAssetRelationRefId(relation);
		} else {
			VersionOneAssetAttribute attribute = asset.getAttributeChecked(field.getIdentity());
			return attribute.getSingleValue();
		}
	}

	@Nullable
	private String getSingleAssetRelationRefId(VersionOneAssetRelation relation) {
		// No related asset means no value and one gives its id; more than one is an error, because
		// this path serves single-value reads.
		List<String> assetRelationIds = getAssetRelationRefIds(relation);
		if (assetRelationIds.isEmpty()) {
			return null;
		} else if (assetRelationIds.size() == 1) {
			return assetRelationIds.get(0);
		} else {
			throw new IllegalStateException(MessageFormat.format(
					"Expected artifact to have only one value for relation ''{0}'', but had {1}", field.getLabel(),
					assetRelationIds.size()));
		}
	}

	private List<String> getVersionOneFieldMultiValues(VersionOneAsset asset, String fieldIdentity) {
		if (VersionOneFieldProperties.isRelationField(field)) {
			VersionOneAssetRelation relation = asset.getRelationChecked(fieldIdentity);
			return getAssetRelationRefIds(relation);
		}
		return asset.getAttributeChecked(fieldIdentity).getValues();
	}

	private List<String> getAssetRelationRefIds(VersionOneAssetRelation relation) {
		// Maps each related asset to its reference id and keeps the relation's order.
		return FluentIterable.from(relation.getRelationAssets())
				.transform(new RelationAssetToRefIdFunction())
				.toList();
	}

	@SuppressWarnings("unchecked")
	static <C> VersionOneFieldValueConverter<C> getConverter(Field<?> field, Class<C> valueType) {
		Class<? extends VersionOneFieldValueConverter<?>> converterClass = CONVERT_BY_FIELD_ID.get(field
				.getIdentity());
		if (converterClass == null) {
			converterClass = CONVERT_BY_FIELD_TYPE.get(valueType);
		}

		if (converterClass == null) {
			// Reached only when neither the identity nor the value type is mapped.
			throw new UnsupportedOperationException(MessageFormat.format(
					"Field type ''{0}'' for field ''{1}'' is not supported", valueType.getName(), field.logIdentity()));
		}

		try {
			// getConstructor finds only public constructors, so each mapped class needs a public
			// constructor taking a Field; any reflective failure, including one thrown by that
			// constructor, is rethrown as IllegalStateException.
			return (VersionOneFieldValueConverter<C>) converterClass.getConstructor(Field.class).newInstance(field);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
