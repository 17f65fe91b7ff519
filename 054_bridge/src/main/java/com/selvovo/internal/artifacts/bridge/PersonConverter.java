package com.selvovo.internal.artifacts.bridge;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.exceptions.TooManyPersonsFoundException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.internal.artifacts.bridge.serialization.PersonSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * Person serialization is handled differently in Bridge connector depending on server capabilities advertised by the
 * repository. This class encapsulates the logic to handle these cases.
 */
public class PersonConverter {

	private final ArtifactService service;
	private final Field<?> field;

	public PersonConverter(Field<?> field, ArtifactService service) {
		this.service = Preconditions.checkNotNull(service);
		this.field = Preconditions.checkNotNull(field);
	}

	/**
	 * Apply the converter to the given person attribute.
	 */
	public void apply(TaskAttribute personHandleAttribute) {

		if (!PersonSerializer.isUsernameSupportedAsIdentifier(service) || field.isReadOnly()) {

			// Nothing to convert if the repository does not support identifying persons by username or if the field
			// is read-only
			return;
		}

		// The username attribute contains the usernames entered by the user
		// The actual attribute values are person ids
		TaskAttribute usernameAttribute = personHandleAttribute.getAttribute("com.selvovo.artifacts.bridge.personhandle.username");

		// The attribute's values are replaced as a whole. Resolved ids for typed usernames come
		// first, then the kept ids of persons without a username. Selected persons that do have a
		// username are dropped unless their username was typed, and duplicates are not removed.
		List<String> newValue = new ArrayList<String>();
		if (usernameAttribute != null) {

			// Retrieve the real person id for each entered username
			newValue.addAll(getPersonsWithUsernames(usernameAttribute));
		}

		// Append person ids of all selected persons that do not have a username
		newValue.addAll(getPersonsWithNoUsername(personHandleAttribute));

		personHandleAttribute.setValues(newValue);
	}

	private Collection<String> getPersonsWithUsernames(TaskAttribute usernameAttribute) {
		List<String> results = new ArrayList<String>();
		// A single default-built scope is shared by every lookup in this call.
		PersonSearchScope scope = service.newPersonSearchScopeBuilder().create();
		for (String username : usernameAttribute.getValues()) {
			// Blank entries are skipped rather than reported.
			if (Strings.isNullOrEmpty(username)) {
				continue;
			}

			PersonHandle personHandle = null;
			try {
				personHandle = retrievePersonHandleByUsername(scope, username);
			} catch (PersonNotFoundException e) {
				// ignore, fallback to find by name
			} catch (TooManyPersonsFoundException e) {
				// ignore, fall back to find by name
			}
			// The display-name lookup runs only after the username lookup finds no match or more
			// than one. Its failures are raised as ConnectorException.
			if (personHandle == null) {
				// fallback on lookup by display name
				try {
					personHandle = retrievePersonHandleByDisplayName(scope, username);
				} catch (PersonNotFoundException ex) {
					throw new ConnectorException("No person found matching " + username, ex);
				} catch (TooManyPersonsFoundException ex) {
					throw new ConnectorException("More than one person found matching " + username, ex);
				}
			}
			// Reached only when the person schema has no display name field.
			if (personHandle == null) {
				throw new ConnectorException("No person found matching " + username);
			}

			results.add(personHandle.getAttributeChecked(StandardFields.PERSON_ID).toString());

		}
		return results;
	}

	private PersonHandle retrievePersonHandleByUsername(PersonSearchScope scope, String username) {
		// Throws NullPointerException if no username field can be determined.
		return service.retrievePersonHandle(scope, Preconditions.checkNotNull(PersonSerializer.determineUsernameField(service)),
				username);
	}

	private @Nullable
	PersonHandle retrievePersonHandleByDisplayName(PersonSearchScope scope, String username) {
		Field<String> displayNameField = service.getPersonSchema().getField(
				StandardFields.PERSON_DISPLAY_NAME, String.class);
		if (displayNameField == null) {
			return null;
		}
		return service.retrievePersonHandle(scope, displayNameField, username);
	}

	/**
	 * Returns the ids of the attribute whose persons have a null or empty username. Empty ids are
	 * skipped, and ids that no longer resolve are silently dropped.
	 */
	private List<String> getPersonsWithNoUsername(TaskAttribute personHandleAttribute) {
		List<String> result = new ArrayList<String>();

		Field<String> usernameField = PersonSerializer.determineUsernameField(service);
		// With no username field every id is dropped, so apply keeps only ids resolved from typed
		// usernames.
		if (usernameField == null) {
			return result;
		}

		for (String personId : personHandleAttribute.getValues()) {
			if (personId.length() > 0) {
				PersonHandle personHandle = service.newPersonHandleBuilder().id(personId).create();
				try {
					Person person = service.retrievePerson(personHandle);
					String username = person.getAttribute(usernameField);
					if (Strings.isNullOrEmpty(username)) {
						result.add(personId);
					}
				} catch (PersonNotFoundException e) {
					// Ignore
				}
			}
		}

		return result;
	}
}
