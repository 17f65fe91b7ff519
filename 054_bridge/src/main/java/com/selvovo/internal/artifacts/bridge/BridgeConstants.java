package com.selvovo.internal.artifacts.bridge;

/**
 * Keys are matched as exact strings, so changing a value stops matching any attributes stored
 * under the old key.
 */
public class BridgeConstants {

	public static final String ID_PLUGIN = "com.selvovo.artifacts.bridge";
	/**
	 * Most keys are built from ID_PLUGIN, for example "com.selvovo.artifacts.bridge.commonKey".
	 */
	public static final String METADATA_COMMON_KEY = ID_PLUGIN + ".commonKey";

	/**
	 * Prefix for task attributes for schema data.
	 * 
	 * @see TaskSchemaScope
	 */
	public static final String TASK_ATTRIBUTE_SCHEMA_SCOPE = ID_PLUGIN + ".artifactSchemaScope";

	/**
	 * Task attribute key for the ID of the artifact backing a task.
	 */
	public static final String TASK_ATTRIBUTE_ARTIFACT = ID_PLUGIN + ".artifact";

	public static final String TASK_ATTRIBUTE_REVISION = ID_PLUGIN + ".revision`";

	/**
	 * Key for an ArtifactQuery attached to a query
	 */
	public static final String SEARCH_DEFINITION_KEY = ID_PLUGIN + ".query.definition";

	/**
	 * Folder name under the bridge plug-in state location, where the persistent connector cache is
	 * kept.
	 */
	public static final String CACHE_FOLDER = "cache";

	/**
	 * A connector may define properties on a per-repository basis. This is the repository attribute prefix for those
	 * properties
	 */
	public static final String REPOSITORY_ATTRIBUTE_PREFIX = ID_PLUGIN + ".repository.";

	/**
	 * The prefix used for all connector features
	 */
	public static final String TASKTOP_CONNECTOR_FEATURE_PREFIX = "com.selvovo.connector";

	/**
	 * Task attribute key for work log data.
	 */
	public static final String TASK_ATTRIBUTE_WORKLOG = ID_PLUGIN + ".worklog";

	/**
	 * A Attribute used to indicate a semantic type for an attribute. The value is a username.
	 */
	public static final String TASK_ATTRIBUTE_USERNAME = ID_PLUGIN + ".personhandle.username";

	/**
	 * A field property used to indicate if the field is the alternate human readable id.
	 */
	public static final String FIELD_PROPERTY_IS_HUMANREADABLEID = "com.selvovo.humanReadableId";

	/**
	 * Written out in full rather than built from ID_PLUGIN, but it gives the same prefix:
	 * "com.selvovo.artifacts.bridge.warm.cache.lazily".
	 */
	public static final String WARM_CACHE_LAZILY_PROPERTY = "com.selvovo.artifacts.bridge." + "warm.cache.lazily";

	/**
	 * Holds constants only and cannot be instantiated.
	 */
	private BridgeConstants() {

	}
}
