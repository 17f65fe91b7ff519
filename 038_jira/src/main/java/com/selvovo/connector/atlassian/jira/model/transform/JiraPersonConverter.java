/*
 * Builds a PersonHandle from a JiraPerson, using its name as the id and its display name as the
 * label. When the display name is absent and a RestClient is given, the user is fetched again by
 * key. A person still lacking a display name yields null.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraPerson;

import org.eclipse.jdt.annotation.Nullable;

public class JiraPersonConverter {
	private final PersonHandleBuilder personHandleBuilder;

	public JiraPersonConverter(PersonHandleBuilder personHandleBuilder) {
		this.personHandleBuilder = personHandleBuilder;
	}

	public @Nullable
	PersonHandle toPerson(@Nullable JiraPerson jiraPerson) {
		// With no client the display name is never looked up, so a person without one yields null.
		return toPerson(jiraPerson, null);
	}

	public @Nullable
	PersonHandle toPerson(@Nullable JiraPerson remotePerson, @Nullable RestClient restClient) {
		JiraPerson jiraPerson = remotePerson;
		if (jiraPerson == null) {
			return null;
		}
		// display names are not always supplied.
		// Fill as necessary.
		if (jiraPerson.getDisplayName() == null && (restClient != null)) {
			// TODO - consider caching
			try {
				jiraPerson = restClient.createGet("/user?key={0}", jiraPerson.getName()).execute(JiraPerson.class)
						.getPayload();
			} catch (ConnectorException e) {
				// Only failures whose message contains "404" are ignored, leaving the person
				// without a display name; all others are rethrown.
				if (e.getMessage().contains("404")) {
					// assume user doesn't exist
				} else {
					throw e;
				}
			}
		}

		if (jiraPerson.getDisplayName() == null) {
			// This user does not exist.
			return null;
		}

		return personHandleBuilder.newEmptyBuilder().id(jiraPerson.getName()).displayName(jiraPerson.getDisplayName())
				.create();
	}

}
