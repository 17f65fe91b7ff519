/*
 * Saves a search definition into a repository query as one serialized string attribute and
 * rebuilds it from that attribute. On reading, each option-backed field that has a value gets its
 * stored options replaced by the current options the service lists for that definition, matched by
 * ID. The labels therefore come from the service rather than from the saved string.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.serialization.SearchDefinitionSerializer;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.mylyn.tasks.core.IRepositoryQuery;

/**
 * Creates and reads the attributes on a repository query associated with this connector.
 */
public class RepositoryQuerySerializer {

	private final ArtifactService artifactService;

	public RepositoryQuerySerializer(ArtifactService artifactService) {
		this.artifactService = Preconditions.checkNotNull(artifactService);
	}

	/**
	 * Both arguments are checked for null before serializing, and the attribute key must match the
	 * one deserialize reads.
	 */
	public void serialize(SearchDefinition searchDefinition, IRepositoryQuery query) {
		Preconditions.checkNotNull(searchDefinition);
		Preconditions.checkNotNull(query);
		String serializedSearchDefinition = SearchDefinitionSerializer.instance(artifactService).serialize(
				searchDefinition);
		query.setAttribute("com.selvovo.artifacts.bridge.query.definition", serializedSearchDefinition);
	}

	public SearchDefinition deserialize(IRepositoryQuery query) {
		String searchDefinition = Preconditions.checkNotNull(query).getAttribute(
				"com.selvovo.artifacts.bridge.query.definition");
		return deserialize(searchDefinition);
	}

	private SearchDefinition deserialize(String queryString) {
		SearchDefinition definition = SearchDefinitionSerializer.instance(artifactService).deserialize(queryString);

		// Fields without options, or without a value, keep what the deserializer produced.
		for (Field<?> field : definition.getSchema().getFields()) {
			if (field.hasOptions() && !definition.isAttributeEmpty(field)) {
				// The casts rely on option fields holding ValueWithLabel values, as a list when
				// the field is multi-valued.
				if (field.isMultiValue()) {
					setOptionsById(definition, (Field<List<ValueWithLabel>>) field);
				} else {
					setOptionById(definition, (Field<ValueWithLabel>) field);
				}
			}
		}

		return definition;
	}

	/**
	 * Keeps the stored order; if stored IDs "1" and "3" are listed by the service as "Open" and
	 * "Done", the field becomes those two service values.
	 */
	private void setOptionsById(SearchDefinition definition, Field<List<ValueWithLabel>> field) {
		List<ValueWithLabel> lookupValues = Lists.newArrayList();
		Options options = artifactService.listOptions(definition, field);

		for (ValueWithLabel option : definition.getAttributeChecked(field)) {
			lookupValues.add(getValueById(options, option, field));
		}
		definition.setAttribute(field, lookupValues);
	}

	private void setOptionById(SearchDefinition definition, Field<ValueWithLabel> field) {
		Options options = artifactService.listOptions(definition, field);
		ValueWithLabel value = definition.getAttributeChecked(field);
		definition.setAttribute(field, getValueById(options, value, field));
	}

	private ValueWithLabel getValueById(Options options, ValueWithLabel option, Field<?> field) {
		// An ID the service no longer lists stops deserialization with an IllegalStateException
		// naming the stored label, the ID and the field label.
		ValueWithLabel value = options.getValueById(option.getId());
		if (value == null) {
			throw new IllegalStateException(MessageFormat.format("\"{0}\" ({1}) is not a valid selection for {2}",
					option.getLabel(), option.getId(), field.getLabel()));
		}
		return value;
	}

}
