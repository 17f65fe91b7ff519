/*
 * Decides whether an entity counts as a sprint. Entities whose schema has the API id field defer
 * to the handle strategy's sprint API check. Other entities have their type attribute compared
 * with a fixed sprint value, which is tagged as a planning timebox.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.planningitem.PlanningItemArtifactTypes;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import org.eclipse.jdt.annotation.Nullable;

public class JiraSprintType {

	public static final ValueWithLabel SPRINT_TYPE = ValueWithLabel.builder().id("sprint").label("Sprint")
			.tag(PlanningItemArtifactTypes.TIMEBOX).create();

	public static boolean isSprint(Entity entity) {
		if (entity.getSchema().hasField(JiraFieldTemplates.API_ID)) {
			return JiraHandleStrategy.isSupportedViaSprintApi(entity);
		} else {
			return isSprintByType(entity);
		}
	}

	public static boolean isSprintByType(Entity entity) {
		// The schema check runs first, so the type attribute is read only when the field exists; a
		// missing field gives false.
		return entity.getSchema().hasField(ArtifactFields.TYPE) && isSprintType(entity.getAttribute(ArtifactFields.TYPE));
	}

	public static boolean isSprintType(@Nullable ValueWithLabel type) {
		return SPRINT_TYPE.equals(type);
	}
}
