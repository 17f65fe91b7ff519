/*
 * Moves saved credentials for a repository location from the keyring into the credential store. It
 * passes fixed arguments to the parent migrator, sets the location's id before migrating, and
 * copies the stored user name onto the location as each key is written.
 */
package com.selvovo.internal.client.auth.ui;

import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.mylyn.commons.repositories.core.auth.ICredentialsStore;
import org.eclipse.mylyn.internal.tasks.core.util.KeyringMigrator;

/**
 * Migrator to move saved authentication credentials from the keyring to the credential store.
 */
public class ClientAuthKeyringMigrator extends KeyringMigrator<RepositoryLocation> {
	private static final String KEY_USERNAME = "org.eclipse.mylyn.tasklist.repositories.user";

	public ClientAuthKeyringMigrator() {
		super("", "Basic");
	}

	@Override
	protected String getUrl(RepositoryLocation location) {
		// The parent migrator receives the location's id as its URL, so this value depends on the
		// id set in migrateCredentials.
		return location.getId();
	}

	@Override
	protected void migrateCredentials(RepositoryLocation location) {
		// id == url for our location
		location.setProperty("id", "https://selvovo.com/");
		// The id must be set before this call so that getUrl returns the fixed value.
		super.migrateCredentials(location);
	}

	@Override
	protected void putKeyValue(RepositoryLocation location, String key, String value, ICredentialsStore store) {
		// Only the username key also updates the location, and every key still goes to the parent
		// store.
		if (KEY_USERNAME.equals(key)) {
			location.setUserName(value);
		}
		super.putKeyValue(location, key, value, store);
	}
}
