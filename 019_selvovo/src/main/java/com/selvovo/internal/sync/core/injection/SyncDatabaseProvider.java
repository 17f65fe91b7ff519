/*
 * Builds the sync database once, at construction, from a database directory, and hands that same
 * instance out on every get. The injected constructor reads an optional properties file in the
 * directory to choose the database type, falling back to the default type. createDatabase then
 * dispatches on that type: only H2 is built, and any other type fails with an ERR_PERSISTENT_STORE
 * SyncException.
 */
package com.selvovo.internal.sync.core.injection;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.inject.Provider;
import com.google.inject.name.Named;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.persistence.H2Database;
import com.selvovo.internal.sync.core.persistence.SyncDatabase;
import com.selvovo.internal.sync.core.persistence.SyncDatabaseType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;

public class SyncDatabaseProvider implements Provider<SyncDatabase> {

	public static final String PROPERTY_FILENAME = "database.properties";

	public static final String PROPERTY_TYPE = "jdbc.type";

	protected final Optional<File> dbPath;

	protected final SyncDatabaseType syncDatabaseType;

	protected SyncDatabase syncDatabase;

	@Inject
	public SyncDatabaseProvider(@Named(SyncModule.DB_DIR) File dbPath) throws SyncException {
		this(parseDatabaseType(Preconditions.checkNotNull(dbPath)), Optional.of(Preconditions.checkNotNull(dbPath)));
		// This runs after the delegating constructor, so syncDatabaseType and dbPath are already
		// set. A failure here aborts construction with a SyncException.
		syncDatabase = createDatabase();
	}

	/**
	 * Calls no createDatabase, so get returns null until syncDatabase is assigned.
	 */
	protected SyncDatabaseProvider(SyncDatabaseType syncDatabaseType, Optional<File> dbPath) {
		this.syncDatabaseType = Preconditions.checkNotNull(syncDatabaseType);
		this.dbPath = Preconditions.checkNotNull(dbPath);
	}

	@Override
	public SyncDatabase get() {
		return syncDatabase;
	}

	private static SyncDatabaseType parseDatabaseType(File dbPath) throws SyncException {
		File propertiesFile = new File(dbPath, PROPERTY_FILENAME);
		// A missing file, or one without jdbc.type, selects the default type. A read error, or a
		// value that is not an exact, case-sensitive constant name (for example "h2" rather than
		// H2), becomes a SyncException.
		if (propertiesFile.exists()) {
			FileInputStream fis = null;
			Properties p = new Properties();
			try {
				fis = new FileInputStream(propertiesFile);
				p.load(fis);
			} catch (IOException e) {
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
			} finally {
				IOUtils.closeQuietly(fis);
			}

			String type = p.getProperty(PROPERTY_TYPE);
			if (type != null) {
				try {
					return SyncDatabaseType.valueOf(type);
				} catch (IllegalArgumentException e) {
					throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, e));
				}
			}
		}

		return SyncDatabaseType.getDefault();
	}

	protected SyncDatabase createDatabase() throws SyncException {
		if (syncDatabaseType.equals(SyncDatabaseType.H2)) {
			return createH2Database();
		}

		throw new SyncException(new SyncStatus(SyncStatusCode.ERR_PERSISTENT_STORE, "Unknown database type "
				+ syncDatabaseType));
	}

	protected SyncDatabase createH2Database() throws SyncException {
		// The injected constructor always supplies a path, so this check can only trip through the
		// protected constructor.
		Preconditions.checkState(dbPath.isPresent(), "Cannot create H2Database without a file path.");

		return new H2Database(dbPath.get());
	}
}
