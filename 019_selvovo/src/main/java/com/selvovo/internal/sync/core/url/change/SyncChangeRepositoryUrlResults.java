/*
 * Immutable record of which of four steps succeeded: offline data, database, configuration and
 * schemas, with one check for any failure.
 */
package com.selvovo.internal.sync.core.url.change;

public final class SyncChangeRepositoryUrlResults {

	private final boolean offlineData;
	private final boolean database;
	private final boolean configuration;
	private final boolean schemas;

	public SyncChangeRepositoryUrlResults(boolean offlineData, boolean database, boolean configuration, boolean schemas) {
		this.offlineData = offlineData;
		this.database = database;
		this.configuration = configuration;
		this.schemas = schemas;
	}

	public boolean offlineDataSucceeded() {
		return offlineData;
	}

	public boolean databaseSucceeded() {
		return database;
	}

	public boolean configurationSucceeded() {
		return configuration;
	}

	public boolean schemasSucceeded() {
		return schemas;
	}

	/**
	 * Non-short-circuit OR over the negated flags: true when at least one of the four steps
	 * failed, false only when all four succeeded.
	 */
	public boolean hasError() {
		return !offlineData | !database | !configuration | !schemas;
	}

}
