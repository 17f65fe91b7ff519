/*
 * Finds a parent key from an R4J path, and looks up an issue id for an issue key over REST.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.connector.atlassian.jira.model.JiraR4JParentEntity;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;

import org.eclipse.jdt.annotation.Nullable;

public class JiraR4JLinkConverterUtility {

	@Nullable
	String convertToParentKey(Entity entity, JiraR4JParentEntity value) {
		if(value.getId()==null) {
			return null;
		}
		// A null path becomes "", which splits to a single empty segment, so the method returns
		// null.
		String path = Strings.nullToEmpty(value.getPath());
		String[] pathSegments = path.split("/");
		// Trailing empty strings are dropped by split, so "A/B/" yields the segments A and B and a
		// candidate parent of "B".
		String parent = pathSegments[pathSegments.length-1];
		if(Strings.isNullOrEmpty(parent)) {
			return null;
		}
		// the last segment is the entity itself, so its parent is the one before it
		if(entity.getAttributeChecked(ArtifactFields.FORMATTED_ID).equals(parent)) {
			// For the path "A/B/C" and an entity whose formatted id is C, the parent is "B"; for
			// "C" alone there is no earlier segment, so the result is null.
			parent = pathSegments.length > 1 ? pathSegments[pathSegments.length-2] : null;
		}
		return parent;
	}

	@Nullable String fetchIssueIdForKey(RestClient client, String key) {
		// Only the id and key fields are requested, and the id of the returned issue payload is
		// the result.
		return  client.createGet("{#basepath}/issue/{id}?fields=id,key", key).execute(JiraRetrieveIssueResponse.class).getPayload().getId();
	}
}
