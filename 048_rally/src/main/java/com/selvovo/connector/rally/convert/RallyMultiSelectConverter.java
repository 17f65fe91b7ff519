/*
 * Converts Rally tag lists in both directions. Reading, it takes the list under _tagsNameArray
 * from the response map and turns each entry into a ValueWithLabel, dropping entries that yield
 * null. Writing, it turns one option into a UriReference: an option the options provider already
 * knows by id is used as is, while an unknown one is first created as a tag in the entity's
 * workspace through a POST, and the new tag's id is used instead.
 */
package com.selvovo.connector.rally.convert;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.CreateResponse;
import com.selvovo.connector.rally.model.Reference;
import com.selvovo.connector.rally.model.Tag;
import com.selvovo.connector.rally.model.UriReference;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyMultiSelectConverter implements ToEntityValueConverter<Map<String, Object>, List<ValueWithLabel>>,
		ToModelValueConverter<ValueWithLabel, UriReference> {
	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RestClient restClient;

	@Inject
	private AuthenticationStateProvider authStateProvider;

	@Override
	public @Nullable List<ValueWithLabel> toEntityValue(final Entity entity,
			final Field<List<ValueWithLabel>> field, final Map<String, Object> value) {
		// Unchecked cast: each entry of the list is expected to be a map in the Reference shape.
		List<Map<String, Object>> values = (List<Map<String, Object>>) value.get("_tagsNameArray");
		return values.stream().map(this::convert).filter(Objects::nonNull).collect(Collectors.toList());
	}

	public @Nullable ValueWithLabel convert(final @Nullable Map<String, Object> value) {
		// A null entry or one whose _refObjectName is None yields null, which toEntityValue
		// filters out. Otherwise Name is copied over _refObjectName in the same map, so the label
		// comes from Name.
		if (value != null && !"None".equals(value.get("_refObjectName"))) {
			value.put("_refObjectName", value.get("Name"));
			return new Reference(value).toValueWithLabel();
		}
		return null;
	}

	@Override
	public @Nullable UriReference toModelValue(final Entity entity,
			final Field<ValueWithLabel> field,
			final ValueWithLabel option) {
		// checkNotNull throws if no URI converter exists for this field, before any option lookup
		// or POST.
		RallyUriConverter converter =
				Preconditions.checkNotNull(RallyUriConverter.forValueWithLabelConversion(
						repository, field));

		if (optionsProvider.getOptions(entity, field).hasById(option.getId())) {
			return new UriReference(converter.toUri(option));
		} else {
			ValueWithLabel newOption = createNewTag(option, entity);
			if (newOption == null) {
				return null;
			}
			return new UriReference(converter.toUri(newOption));
		}
	}

	@VisibleForTesting
	@Nullable ValueWithLabel createNewTag(final ValueWithLabel option, final Entity entity) {
		Map<String, Object> tagMap = new HashMap<String, Object>();
		// The workspace is given as a path built from the entity's workspace id, so an id of 42
		// gives /workspace/42.
		Tag tag = new Tag(option.getLabel(),
				"/workspace/" + entity.getAttributeChecked(RallyFieldTemplates.WORKSPACE).getId());
		tagMap.put("Tag", tag);

		RallyUrlBuilder urlBuilder = RallyUrlBuilder.forTagCreation();
		// The URL carries a security token obtained through the authentication state provider for
		// this repository.
		String url = urlBuilder.securityToken(authStateProvider, repository).toUrl();
		Reference createdObject = restClient.doPost(url, CreateResponse.class, tagMap)
				.getCreatedObject();
		Long objectId = createdObject != null ? createdObject.getObjectId() : null;
		// Without a created object or its id, null is returned and toModelValue returns null as
		// well; the new label is the name the response returns, not the option's label.
		if (createdObject != null && objectId != null) {
			return ValueWithLabel.create(objectId.toString(),
					Preconditions.checkNotNull(createdObject.getReferenceObjectName()));
		}
		return null;
	}
}
