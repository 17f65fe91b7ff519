package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.spi.conversion.NullValueStrategy;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.atlassian.jira.schema.JiraWebLinkCreationSchema;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.eclipse.jdt.annotation.Nullable;

/**
 * If a value for a field does not exist, return :
 * 
 * <ul>
 * <li>empty string for: String, RichText</li>
 * <li>null for: Date</li>
 * <li>null for: Numeric (types which are assumed to be numeric if assignable from java.lang.Number)</li>
 * <li>An empty list for Person* fields</li>         
 * </ul>
 */
class JiraNullValueStrategy implements NullValueStrategy {

	/**
	 * Fields whose component type is PersonHandle get an empty list instead of null, so
	 * multi-person fields read as empty. Every other field gets null.
	 */
	public @Nullable Object toEntityNullValue(Entity entity, Field<?> field) {
		if (PersonHandle.class.equals(field.getComponentType())) {
			return new ArrayList<PersonHandle>();
		} else {
			return null;
		}
	}

	/**
	 * Checks run in this order: Zephyr types use their own rules before the String/RichText and
	 * Duration defaults apply, and the web link global id stays null.
	 */
	public @Nullable Object toModelNullValue(Entity entity, Field<?> field, Type modelType) {
		if (entity.getSchema().hasField(ArtifactFields.TYPE) && ZephyrHelper.isZephyrType(entity)) {
			return toModelValueForZephyr(field, modelType);
		} else if (JiraWebLinkCreationSchema.GLOBAL_ID.equals(field)) {
			return null;
		} else if (field.getType() == String.class || field.getType() == RichText.class) {
			return "";
		} else if (field.getType().equals(Duration.class)) {
			// A missing duration is sent as "0m" rather than null.
			return "0m";
		}
		return null;
	}

	@Nullable
	static Object toModelValueForZephyr(Field<?> field, Type modelType) {
		if (FieldPredicates.ofType(ArtifactLink.class).accept(field) || PersonHandle.class == field.getType()
				|| Long.class == modelType) {
			return null;
		} else {
			return "";
		}
	}
}
