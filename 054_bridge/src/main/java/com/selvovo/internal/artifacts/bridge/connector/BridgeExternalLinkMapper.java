/*
 * Converts between task attribute values that hold serialized web links and ExternalLink objects.
 * deserialize parses the value, reads the location plus an optional label and id, and stores the
 * raw serialized text as a link property. serialize checks for that property: when it is present,
 * it rebuilds from a copy of the stored web link, so fields that ExternalLink does not carry are
 * kept; when it is absent, it starts a fresh builder from the task's artifact. The artifact
 * service is resolved once, in the constructor, from the connector and the attribute's task
 * repository.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.schema.constraint.StringFieldConstraints;
import com.selvovo.artifacts.serialization.WebLinkSerializer;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.commons.tasks.core.ExternalLink;
import com.selvovo.commons.tasks.core.ExternalLinkMapper;

import java.net.URI;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class BridgeExternalLinkMapper extends ExternalLinkMapper {

	/**
	 * Property key that carries the original serialized text from deserialize to serialize;
	 * whether a link has it decides between an existing link and a new one.
	 */
	static final String SERALIZED_VALUE = "com.selvovo.artifacts.bridge.serializedValue";

	private final BridgeRepositoryConnector connector;
	private final ArtifactService artifactService;

	public BridgeExternalLinkMapper(TaskAttribute attribute, BridgeRepositoryConnector connector) {
		super(attribute);
		this.connector = connector;
		ArtifactConnector artifactConnector = connector.getArtifactConnector();
		// Needs the attribute to already belong to task data with an attribute mapper, because
		// getRepository walks that chain.
		ArtifactRepository artifactRepository = connector.toArtifactRepository(getRepository());
		artifactService = artifactConnector.getArtifactService(artifactRepository);
	}

	private TaskRepository getRepository() {
		return getAttribute().getTaskData().getAttributeMapper().getTaskRepository();
	}

	@Override
	protected ExternalLink deserialize(String value) {
		WebLink webLink = WebLinkSerializer.instance().deserialize(value);
		// Location goes through the checked accessor, while label and id go through
		// getOptionalAttribute and come back null when the link's schema lacks that field.
		URI location = webLink.getAttributeChecked(StandardFields.LOCATION, URI.class);
		String label = getOptionalAttribute(webLink, WebLinkFields.LABEL);
		String id = getOptionalAttribute(webLink, WebLinkFields.ID);

		Map<String, String> properties = Maps.newHashMap();
		// Keeping the raw value lets serialize start from the full original link instead of only
		// the three values ExternalLink exposes.
		properties.put(SERALIZED_VALUE, value);

		return createExternalLink(location, label, id, properties);
	}

	@Nullable
	private <V> V getOptionalAttribute(WebLink webLink, FieldTemplate<V> template) {
		// The schema is checked first, so a missing field yields null rather than a read of an
		// undeclared field.
		if (webLink.getSchema().getField(template) != null) {
			return webLink.getAttribute(template);
		} else {
			return null;
		}
	}

	@Override
	protected String serialize(ExternalLink link) {
		String serializedValue = getSerializedValue(link);

		// A link without the stored serialized value is treated as new, and a new link carrying an
		// ID fails with IllegalArgumentException; the message is formatted even when the check
		// passes.
		if (serializedValue == null) {
			Preconditions.checkArgument(link.getId() == null, MessageFormat.format(
					"Cannot set link IDs on new links.  Found ID on new link: {0}", link));
		}

		// Whether the builder is a copy or fresh, location, id and label are then overwritten from
		// the ExternalLink.
		WebLinkBuilder builder = createWebLinkBuilder(serializedValue);
		builder.setLocation(link.getUri());
		setOptionalAttribute(builder, WebLinkFields.ID, link.getId());
		// The URI's string form is passed as the fallback label for required label fields.
		setLabel(builder, link.getLabel(), link.getUri().toString());

		return WebLinkSerializer.instance().serialize(builder.create());
	}

	private <V> void setOptionalAttribute(WebLinkBuilder builder, FieldTemplate<V> template, @Nullable V value) {
		// When the schema has no such field, the value is dropped without error.
		if (builder.getSchema().getField(template) != null) {
			builder.setAttribute(template, value);
		}
	}

	private void setLabel(WebLinkBuilder builder, @Nullable String label, String defaultValue) {
		Field<String> labelField = builder.getSchema().getField(WebLinkFields.LABEL);
		if (labelField == null) {
			return;
		}

		// The label is set first, even if null or empty, and replaced only when the field is
		// required. For example, a required label given as an empty string on a non-stable field
		// that has an illegal-character constraint becomes "URL"; any other required field gets
		// the URI string.
		builder.setAttribute(labelField, label);
		if (labelField.isRequired() && Strings.isNullOrEmpty(label)) {
			// A required label is filled in when missing: with a fixed placeholder if the field restricts characters
			// and is not stable, otherwise with the URI.
			if (labelField.getConstraints().hasConstraint(StringFieldConstraints.ILLEGAL_CHARACTERS)
					&& !Volatility.STABLE.equals(labelField.getVolatility())) {
				builder.setAttribute(labelField, "URL");
			} else {
				builder.setAttribute(labelField, defaultValue);
			}
		}
	}

	@Nullable
	private String getSerializedValue(ExternalLink link) {
		String serializedValue = null;
		// Returns null when the property is absent, which marks the link as new.
		if (link.hasProperty(SERALIZED_VALUE)) {
			serializedValue = link.getProperty(SERALIZED_VALUE);
		}
		return serializedValue;
	}

	private WebLinkBuilder createWebLinkBuilder(@Nullable String serializedValue) {
		if (serializedValue == null) {
			return newWebLinkBuilder();
		} else {
			// The stored text is parsed again and copied, so edits never touch the parsed
			// original.
			WebLink existingWebLink = WebLinkSerializer.instance().deserialize(serializedValue);
			return existingWebLink.copy();
		}
	}

	private WebLinkBuilder newWebLinkBuilder() {
		TaskAttribute attribute = getAttribute();
		Artifact artifact = connector.toArtifact(attribute.getTaskData());

		@SuppressWarnings("unchecked")
		Field<List<WebLink>> field = (Field<List<WebLink>>) artifact.getSchema().getFieldByIdentity(attribute.getId());

		// The builder is bound to a new working copy of the artifact built from the attribute's
		// task data.
		return artifactService.newWebLinkBuilder(artifact.createWorkingCopy(), Preconditions.checkNotNull(field));
	}
}
