package com.selvovo.internal.sync.core;

import com.selvovo.server.core.IServerStatusCode;
import com.selvovo.server.core.MessagesNLS;
import com.selvovo.server.core.logging.Logger;

import java.io.IOException;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * An enumeration of all possible Status codes that can be reported by the Tasktop Sync system. Make sure to list them in
 * groupings by category.
 * 
 */
public enum SyncStatusCode implements IServerStatusCode {
	// General error messages 2000ish
	INFO_INTERNAL(1, 2000, false),
	WARN_INTERNAL(2, 2001, false),
	ERR_INTERNAL(4, 2002, true),
	ERR_GENERAL_IO(4, 2003, true),
	ERR_FATAL_GENERAL(4, 2004, true),
	ERR_NONFATAL_GENERAL(4, 2005, false),
	ERR_DB_NEEDS_TO_BE_MIGRATED(4, 2011, true),
	ERR_PERSISTENT_STORE(4, 2012, true),
	ERR_DB_READ_ONLY(4, 2013, true),
	ERR_PERSISTENT_H2_LOCK(4, 2014, true),
	/** Something failed with scheduling */
	ERR_SCHEDULER_ERROR(4, 2041, false),
	ERR_SCHEDULER_CONFIG_ERROR(4, 2042, false),

	// Model and data copying messages 2100ish
	ERR_INVALID_BACKLINK(4, 2100, true),
	ERR_CORRUPTED_PROXY(4, 2101, true),
	ERR_MULTIPLE_PROXY_RELATIONS(4, 2102, true),
	ERR_ATTACHMENT_LENGTH_MISMATCH(4, 2103, true),
	ERR_ATTACHMENTS_INCOMPARABLE(4, 2104, true),
	ERR_ATTACHMENT_LIMIT_REACHED(4, 2105, false),
	ERR_ATTACHMENT_STILL_UPLOADING(4, 2106, false),
	ERR_ATTACHMENT_FILTERED(4, 2107, true),
	ERR_PERSON_NO_MATCH_FOUND(4, 2108, true),

	// configuration or one degree removed config 2200ish
	ERR_CONFIGURATION(4, 2201, true),
	ERR_CONFIGURATION_OUT_OF_DATE(4, 2202, true),

	// Tasks and schemas 2300ish
	ERR_NO_TASKS_FOR_SCHEMA(4, 2301, true),
	ERR_INVALID_LOCALE(4, 2302, true),
	ERR_SCHEMA_OUT_OF_DATE(4, 2303, true),

	// License errors 2400ish
	ERR_LICENSE(4, 2401, true),

	// Connector errors 2900ish
	ERR_CONNECTOR(4, 2900, true),
	ERR_REPOSITORY_PERMISSION(4, 2901, true),
	ERR_REPOSITORY_NETWORK(4, 2902, false),
	ERR_TASK_NOT_FOUND(4, 2903, true),
	ERR_REPOSITORY_WITH_ERROR(4, 2904, false),;

	private static final Logger logger = Logger.getLogger(SyncStatusCode.class);

	private final int severity;
	private final int code;
	private final boolean isFatal;
	/**
	 * Resolves to "SyncStatusCode.properties", looked up by getResourceAsStream relative to this
	 * class's package.
	 */
	private static final String resourceBundleName = SyncStatusCode.class.getSimpleName() + ".properties";

	private SyncStatusCode(int severity, int code, boolean isFatal) {
		this.severity = severity;
		this.code = code;
		this.isFatal = isFatal;
	}

	public int getSeverity() {
		return severity;
	}

	public int getCode() {
		return code;
	}

	public boolean isFatal() {
		return isFatal;
	}

	@Override
	public String getMessage() {
		try {
			// The bundle is re-read on every call. Keys are constant names, so renaming a constant
			// means renaming its properties key too.
			ResourceBundle messagesBundle = new PropertyResourceBundle(
					SyncStatusCode.class.getResourceAsStream(resourceBundleName));
			return messagesBundle.getString(name());
		} catch (IOException e) {
			logger.debug("Error getting message for " + this, e);
		} catch (MissingResourceException e) {
			logger.debug("Error getting message for " + this, e);
		}

		// Returns null when the file can't be read or has no key for this constant. Either failure
		// is logged only at debug level.
		return null;
	}

	/**
	 * Get the message associated with this code with all placeholders strings removed.
	 */
	public String getMessageWithoutPlaceholders() {
		// Binds placeholders {0} to {3} to empty strings. A message with more placeholders than
		// that keeps the extra ones.
		return NLS.bind(getMessage(), new Object[] { "", "", "", "" });
	}

	@Override
	public String getDetailedMessage() {
		// Keyed by constant name, the same as getMessage.
		return MessagesNLS.get(SyncStatusCode.class, name());
	}

	/**
	 * Searches for and returns a status code with the given error code. Returns null if none is found.
	 * 
	 * @param errCode
	 *            the status code to look for
	 * @return the matching SyncStatusCode
	 */
	public static SyncStatusCode findError(int errCode) {
		// Linear scan in declaration order. For an unknown code it returns null rather than
		// throwing.
		for (SyncStatusCode e : SyncStatusCode.values()) {
			if (e.getCode() == errCode) {
				return e;
			}
		}

		return null;
	}
}
