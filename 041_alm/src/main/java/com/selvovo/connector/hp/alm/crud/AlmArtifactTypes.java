/*
 * Derives a display id for an entity by putting a short prefix, chosen by entity type, in front of
 * its id field.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.selvovo.connector.hp.alm.model.AlmEntity;

import java.util.Map;

public class AlmArtifactTypes {

	private static final Map<String, String> FORMATTED_ID_PREFIX = ImmutableMap.of(
		"defect",	"DEF",
		"requirement",	"REQ",
		"test",		"TS",
		"test-config",		"TSC"
	);
	
	public static String formattedIdFor(AlmEntity entity) {
		String entityType = entity.getType();
		// Types missing from the map throw IllegalArgumentException, and a null id throws
		// NullPointerException. For example, a test-config entity with id 42 yields TSC42.
		Preconditions.checkArgument(FORMATTED_ID_PREFIX.containsKey(entityType));
		
		String prefix = FORMATTED_ID_PREFIX.get(entityType);
		String entityId = Preconditions.checkNotNull(entity.getFieldValue("id"));
		
		return prefix + entityId;
	}
	
	private AlmArtifactTypes() {}
}
