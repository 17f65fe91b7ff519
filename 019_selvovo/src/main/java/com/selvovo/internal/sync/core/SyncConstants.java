package com.selvovo.internal.sync.core;

import java.nio.charset.Charset;

/**
 * Constants only. Intervals are in milliseconds, so 5 * 60 * 1000 = 300000 ms is five minutes. The
 * heartbeat expiry of ten minutes spans ten one-minute update intervals, so several missed updates
 * pass before an instance counts as dead.
 */
public final class SyncConstants {

	private SyncConstants() {
	}

	/**
	 * The name of the synchronizer.xml filename.
	 */
	public static final String CONFIGURATION_FILENAME = "synchronizer.xml";

	/**
	 * Set this environment variable to the value "true" to automatically start
	 * the sync service upon startup
	 */
	public static final String ENV_AUTO_START = "com.selvovo.sync.autoStart";

	public static final String CMD_LINE_AUTO_START = "-tasktopSyncAutoStart";

	/**
	 * If the tasktop service should automatically start, then the file
	 * $USER_HOME/.tasktopsync must exist.
	 */
	public static final String USER_HOME_FILE = ".tasktopsync";

	public static final String DEFAULT_ATTACHMENT_CONTENT_TYPE = "application/octet-stream";

	public static final String SEED_TASK_URL_PROPERTY = "taskUrl";

	/**
	 * Must stay a valid charset name, because FILE_ENCODING is resolved from it when the class
	 * loads.
	 */
	public static final String FILE_ENCODING_NAME = "UTF-8";

	/**
	 * Every Java platform must support UTF-8, so this lookup does not fail at class
	 * initialization.
	 */
	public static final Charset FILE_ENCODING = Charset.forName(FILE_ENCODING_NAME);

	public static final String TASK_MAPPING_DISABLED_STATE_SUFFIX = ".disabled";

	/**
	 * Time to sleep (ms) in the synch loop when the target is in passive mode.
	 */
	public static final long PASSIVE_MODE_SLEEP = 250;

	/**
	 * Amount of time (in ms) passive mode targets wait between checking for
	 * changes.
	 */
	public static final long PASSIVE_MODE_CHECK_INTERVAL = 5 * 60 * 1000;

	/**
	 * Amount of time (in ms) running instances wait between checking which
	 * (previously dead) instances should come back online.
	 */
	public static final long HEARTBEAT_CHECK_INTERVAL = 5 * 60 * 1000;

	/**
	 * How often (in ms) should processing be updating the timestamp used by
	 * instances to determine when other processes are running.
	 */
	public static final long HEARTBEAT_UPDATE_INTERVAL = 1 * 60 * 1000;

	/**
	 * How long (in ms) since a processes last timestamp update should the
	 * process be considered dead.
	 */
	public static final long HEARTBEAT_EXPIRY_INTERVAL = 10 * 60 * 1000;

	/**
	 * The query to track.
	 */
	public static final String QUERY_PROCESSING = "com.selvovo.sync.query.processing";

	/**
	 * The default number of query candidates to be processed at a time per
	 * query.
	 */
	public static final int MAX_CANDIDATES_TO_PROCESS = 100;

	/**
	 * How often (in ms) should processing be checked for to see if the queries
	 * need to be scanned for new values.
	 */
	public static final long QUERY_SCAN_INTERVAL = 5000;

	/**
	 * The source property that indicates the change query for a source space
	 */
	public static final String CHANGES_QUERY_PROPERTY = "changesQuery";

	/**
	 * The source property that indicates the initialization query for a source
	 * space
	 */
	public static final String INITIALIZATION_QUERY_PROPERTY = "initializationQuery";

	public static final String TASK_SOURCE_MATCH_KEY = "taskSource";

	public static final String QUERY_SOURCE_MATCH_KEY = "querySource";

	public static final String TASK_ATTRIBUTE_TASK_ID = "task.common.id";

	public static final String DB_DIR_NAME = "db";

	public static final String SCHEMAS_DIR_NAME = "schemas";

	public static final String DATA_DIR_NAME = "data";

	public static final String LOG_DIR_NAME = "log";

	public static final String MARKER_TYPE_VALIDATION_PROBLEM = "com.selvovo.sync.internal.validation.problem";

	public static final int DB_SUMMARY_LENGTH = 256;

}
