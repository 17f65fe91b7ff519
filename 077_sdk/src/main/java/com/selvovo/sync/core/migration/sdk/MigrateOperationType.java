/*
 * Lists the migration steps. Each step pairs a fixed name, which toString returns, with a
 * localized display name and the MigrateOperation subclass that MigrateOperationFactory
 * instantiates. Because toString returns the name, the factory's log messages read like "create
 * local repository (mylyn)" instead of the constant name.
 */
package com.selvovo.sync.core.migration.sdk;

public enum MigrateOperationType {
	MigrateMylynAuthentication("local repository details (mylyn)",
			Messages.MigrateOperationType_LocalStoreAuthentication, MigrateMylynAuthenticationOperation.class), MigrateMylynDeleteRepository(
					"delete local repository (mylyn)", Messages.MigrateOperationType_LocalStoreDeleted,
					MigrateMylynDeleteRepositoryOperation.class), MigrateMylynCreateRepository(
							"create local repository (mylyn)", Messages.MigrateOperationType_LocalStoreCreated,
							MigrateMylynCreateRepositoryOperation.class), MigrateDatabase("local sync database (h2)",
									Messages.MigrateOperationType_Database, MigrateDataOperation.class), MigrateConfiguration(
											"configuration (synchronizer.xml)",
											Messages.MigrateOperationType_Config,
											MigrateConfigurationOperation.class), MigrateComments("comments",
													Messages.MigrateOperationType_Comments,
													UpdateCommentHashesOperation.class), ;

	private final String name;
	private final String displayName;
	/**
	 * Each class must declare a constructor taking one MigrateOperationState, or the factory
	 * throws a SyncException.
	 */
	private final Class<? extends MigrateOperation> clazz;

	private MigrateOperationType(String name, String displayName, Class<? extends MigrateOperation> clazz) {
		this.name = name;
		this.displayName = displayName;
		this.clazz = clazz;
	}

	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Class<? extends MigrateOperation> getOperationClass() {
		return clazz;
	}

}
