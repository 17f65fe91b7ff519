/*
 * Converts person handles to and from Mylyn task attributes. The person ID is stored as the
 * attribute value. The display name is stored as a child attribute, and so is the username when
 * the service can identify people by username. Writing goes through the add and set methods, which
 * let the superclass write the main value and then add the children; set and clear first empty the
 * children so old names do not remain. Reading starts from the ID string and fills a new handle in
 * one of two ways: directly from the ID and the name child when the handle schema holds nothing
 * else, or otherwise by searching the service for the person with that ID.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactConnectorCapabilities;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.PersonSearchScopeBuilder;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.internal.artifacts.bridge.mapping.ArtifactSchemaScopeProvider;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class PersonSerializer extends TaskAttributeValueSerializer<PersonHandle> {
	/**
	 * These are the only standard fields that the attribute and its name child can carry; a handle
	 * schema that needs any other field forces a search in deserialize.
	 */
	private static final ImmutableSet<StandardField> SERIALIZED_PERSON_HANDLE_FIELDS = ImmutableSet.of(
			StandardFields.PERSON_ID, StandardFields.PERSON_DISPLAY_NAME);

	/**
	 * The attribute value is the toString form of the handle's PERSON_ID, which deserialize later
	 * turns back into the ID field's type through deserializeId.
	 */
	@Override
	public String serialize(PersonHandle value, SerializationContext serializationContext) {
		return value.getAttributeChecked(StandardFields.PERSON_ID).toString();
	}

	/**
	 * Appends the children without clearing them first, so adding several people to one attribute
	 * accumulates their names in the same children.
	 */
	@Override
	public void addAttributeValue(TaskAttribute attribute, PersonHandle value,
			SerializationContext serializationContext) {
		super.addAttributeValue(attribute, value, serializationContext);
		addChildAttributes(attribute, value, serializationContext);
	}

	/**
	 * Clearing before adding keeps the children in step with the single new person instead of
	 * mixing in names of the person stored before.
	 */
	@Override
	public void setAttributeValue(TaskAttribute attribute, PersonHandle personHandle,
			SerializationContext serializationContext) {
		super.setAttributeValue(attribute, personHandle, serializationContext);
		clearChildAttributes(attribute, serializationContext);
		addChildAttributes(attribute, personHandle, serializationContext);
	}

	private void addChildAttributes(TaskAttribute attribute, PersonHandle personHandle,
			SerializationContext serializationContext) {
		// The name child is written only when the handle schema has a display name field; a null
		// name is skipped by addChildAttribute.
		if (hasField(personHandle, StandardFields.PERSON_DISPLAY_NAME)) {
			addDisplayName(attribute, personHandle.getAttribute(StandardFields.PERSON_DISPLAY_NAME, String.class));
		}
		// Looking up the username makes the service retrieve the full person, so this branch costs
		// one retrieval for each handle written.
		if (isUsernameSupportedAsIdentifier(serializationContext.getArtifactService())) {
			String username = getUsernameFromPersonHandle(serializationContext.getArtifactService(), personHandle);
			addUsername(attribute, username);
		}
	}

	@Override
	public void clearAttributeValue(TaskAttribute attribute, SerializationContext serializationContext) {
		super.clearAttributeValue(attribute, serializationContext);
		clearChildAttributes(attribute, serializationContext);
	}

	private void clearChildAttributes(TaskAttribute attribute, SerializationContext serializationContext) {
		// The name child may be absent, for example on an attribute this class never wrote, so it
		// is cleared only when present.
		TaskAttribute child = attribute.getAttribute(TaskAttribute.PERSON_NAME);
		if (child != null) {
			child.clearValues();
		}
		if (isUsernameSupportedAsIdentifier(serializationContext.getArtifactService())) {
			// Unlike the name child, the username child is created if missing, so after a clear it
			// exists with no values whenever usernames are supported.
			getOrCreateChildAttribute(attribute, "com.selvovo.artifacts.bridge.personhandle.username").clearValues();
		}
	}

	private void addDisplayName(TaskAttribute attribute, @Nullable String displayName) {
		addChildAttribute(attribute, TaskAttribute.PERSON_NAME, displayName);
	}

	private void addUsername(TaskAttribute attribute, @Nullable String username) {
		addChildAttribute(attribute, "com.selvovo.artifacts.bridge.personhandle.username", username);
	}

	private void addChildAttribute(TaskAttribute parent, String attributeId, @Nullable String attributeValue) {
		// A null value adds nothing and does not create the child.
		if (attributeValue != null) {
			getOrCreateChildAttribute(parent, attributeId).addValue(attributeValue);
		}
	}

	/**
	 * Looks the child up first and creates it only when absent, so repeated writes reuse the same
	 * child.
	 */
	private TaskAttribute getOrCreateChildAttribute(TaskAttribute parent, String attributeName) {
		TaskAttribute child = parent.getAttribute(attributeName);
		if (child == null) {
			child = parent.createAttribute(attributeName);
		}
		return child;
	}

	@Override
	public @Nullable
	PersonHandle deserialize(String personId, SerializationContext serializationContext) {
		// A null or empty ID means no person, so no handle is built and the service is not
		// consulted.
		if (Strings.isNullOrEmpty(personId)) {
			return null;
		}

		// Prefers a non-empty name child on the context's task attribute and otherwise falls back
		// to the ID itself; for ID "42" with no name child, the display name becomes "42".
		String personDisplayName = getName(serializationContext.getTaskAttribute(), personId);
		PersonHandleBuilder personHandleBuilder = serializationContext.getArtifactService().newPersonHandleBuilder();
		// When the handle schema needs only the ID and display name, both are at hand in the task
		// attribute; otherwise the other fields must come from the service.
		if (canPopulateHandleFromTaskAttribute(personHandleBuilder)) {
			populateHandleFromTaskAttribute(personHandleBuilder, personId, personDisplayName);
		} else {
			populateHandleFromSearch(personHandleBuilder, personId, serializationContext);
		}

		return personHandleBuilder.create();
	}

	private boolean canPopulateHandleFromTaskAttribute(PersonHandleBuilder personHandleBuilder) {
		for (Field<?> field : personHandleBuilder.getSchema().getFields()) {
			FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
			// Fields without a template are ignored. A schema with ID, display name and email
			// fields yields false, because the email field's standard field is not in the set.
			if (fieldTemplate != null && !SERIALIZED_PERSON_HANDLE_FIELDS.contains(fieldTemplate.getStandardField())) {
				return false;
			}
		}
		return true;
	}

	private void populateHandleFromTaskAttribute(PersonHandleBuilder personHandleBuilder, String id, String name) {
		Field<?> idField = getIdField(personHandleBuilder);
		// The string is converted to the ID field's own type, so the builder receives a value of
		// the right type when the ID field is not a String.
		Object deserializedId = deserializeId(idField, id);
		setAttribute(personHandleBuilder, idField, deserializedId);

		// The display name is set only if the builder's schema has that field, since
		// canPopulateHandleFromTaskAttribute also accepts a schema holding just the ID.
		if (hasField(personHandleBuilder, StandardFields.PERSON_DISPLAY_NAME)) {
			personHandleBuilder.displayName(name);
		}
	}

	private void populateHandleFromSearch(PersonHandleBuilder personHandleBuilder, String id,
			SerializationContext serializationContext) {
		Field<?> idField = getIdField(personHandleBuilder);
    // Fails with UnsupportedOperationException before any search if the connector cannot search
    // persons by the ID field, because this path has no other way to fill the remaining fields.
    boolean supportsSearch = serializationContext.getArtifactService().getConnector()
        .getArtifactConnectorCapabilities().isPersonFieldSupportedBySearch(idField);
    if (!supportsSearch) {
      throw new UnsupportedOperationException("Connector does not support searching persons by ID.");
    }

		PersonHandle result = searchForPersonById(serializationContext, idField, id);
		// Copies every field of the found handle's schema into the builder, so the new handle
		// takes all its values from the search result rather than from the task attribute.
		for (Field<?> field : result.getSchema().getFields()) {
			copyAttribute(personHandleBuilder, result, field);
		}
	}

	private <V> PersonHandle searchForPersonById(SerializationContext serializationContext, Field<V> idField, String id) {
		// The task attribute is needed to reach its task data, so this path throws
		// NullPointerException when the context was built without a task attribute.
		TaskData data = Preconditions.checkNotNull(serializationContext.getTaskAttribute()).getTaskData();
		ArtifactService artifactService = serializationContext.getArtifactService();
		ArtifactSchemaScope schemaScope = ArtifactSchemaScopeProvider.createSchemaScope(artifactService, data);
		PersonSearchScopeBuilder builder = artifactService.newPersonSearchScopeBuilder();
		// Fills every field of the person search scope from the schema scope derived from the task
		// data; a search-scope field without a template throws NullPointerException.
		for (Field<?> field : builder.getSchema().getFields()) {
			copyAttribute(builder, schemaScope, Preconditions.checkNotNull(field.getFieldTemplate()));
		}
		// The ID is deserialized again here into the field's type before the service retrieves the
		// matching person handle.
		return artifactService.retrievePersonHandle(builder.create(), idField, deserializeId(idField, id));
	}

	/**
	 * True when the entity's schema resolves the standard field to a field, false when it returns
	 * null.
	 */
	private boolean hasField(Entity entity, StandardField standardField) {
		if (entity.getSchema().getField(standardField) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Only a name child with at least one character counts; a missing task attribute, a missing
	 * child or an empty value all return the default.
	 */
	private String getName(@Nullable TaskAttribute attribute, String defaultName) {
		if (attribute != null) {
			TaskAttribute nameAttribute = attribute.getAttribute(TaskAttribute.PERSON_NAME);
			if (nameAttribute != null && nameAttribute.getValue().length() > 0) {
				return nameAttribute.getValue();
			}
		}
		return defaultName;
	}

	private Field<?> getIdField(Entity entity) {
		return entity.getSchema().getFieldChecked(StandardFields.PERSON_ID);
	}

	/**
	 * Reads the value by template from one entity and writes it under the same template into the
	 * other; this copies the schema scope into the search scope builder.
	 */
	private <V> void copyAttribute(MutableEntity mutableEntity, Entity entity, FieldTemplate<V> template) {
		V value = entity.getAttributeChecked(template);
		mutableEntity.setAttribute(template, value);
	}

	/**
	 * Field-based counterpart that copies the search result into the handle builder, routed
	 * through setAttribute to satisfy the field's type parameter.
	 */
	private <V> void copyAttribute(MutableEntity mutableEntity, Entity entity, Field<V> field) {
		V value = entity.getAttributeChecked(field);
		setAttribute(mutableEntity, field, value);
	}

	/**
	 * The unchecked cast is needed because callers hold values typed as Object or as the wildcard
	 * of Field<?>; the caller must pass a value of the field's type.
	 */
	@SuppressWarnings("unchecked")
	private <V> void setAttribute(MutableEntity mutableEntity, Field<V> field, Object value) {
		mutableEntity.setAttribute(field, (V) value);
	}

	private <V> V deserializeId(Field<V> idField, String id) {
		// Looks up the serializer for the ID field's type in a fresh ValueSerializerRegistry on
		// every call. A null result throws NullPointerException rather than yielding a handle
		// without an ID.
		V idValue = new ValueSerializerRegistry().getSerializer(idField.getType()).deserialize(id, idField);
		return Preconditions.checkNotNull(idValue);
	}

	@Override
	public Class<PersonHandle> getType() {
		return PersonHandle.class;
	}

	/**
	 * Indicates whether the given ArtifactService supports using usernames as identifiers for people
	 * <p>
	 * In order to reliable use usernames, the schema must have a human-readable ID field.
	 */
	public static boolean isUsernameSupportedAsIdentifier(ArtifactService service) {
		Field<?> usernameField = determineUsernameField(service);
		ArtifactConnectorCapabilities capabilities = service.getConnector().getArtifactConnectorCapabilities();
		// All four conditions must hold: a human-readable String ID field exists, the connector
		// supports person search and retrieval, and search accepts that field. If any one fails,
		// usernames are neither written nor cleared.
		if (usernameField != null && capabilities.supportsPersonSearch() && capabilities.supportsPersonRetrieval()
				&& capabilities.isPersonFieldSupportedBySearch(usernameField)) {
			return true;
		}
		return false;
	}

	@Nullable
	private String getUsernameFromPersonHandle(ArtifactService service, PersonHandle personHandle) {
		// The full person is retrieved before the field check; the method returns null when no
		// username field is found, and addUsername then ignores it.
		Person person = service.retrievePerson(personHandle);
		Field<String> usernameField = determineUsernameField(service);
		return usernameField != null ? person.getAttribute(usernameField) : null;

	}

	/**
	 * @return the human-readable ID field, or null if one could not be found.
	 */
	@Nullable
	public static Field<String> determineUsernameField(ArtifactService service) {
		// Picks, from the service's person schema, the String-typed fields whose humanReadableId
		// property is set.
		return FieldIterable.from(service.getPersonSchema()).type(String.class).filter(humanReadableId()).toField();
	}

	/**
	 * This predicate accepts any field carrying the humanReadableId property, whatever the
	 * property's value; its toString describes the test for readable output.
	 */
	private static FieldPredicate humanReadableId() {
		return new FieldPredicate() {

			@Override
			public String toString() {
				return "is human readable ID field.";
			}

			@Override
			public boolean accept(Field<?> field) {
				if (field.hasProperty("com.selvovo.humanReadableId")) {
					return true;
				}
				return false;
			}
		};
	}
}
