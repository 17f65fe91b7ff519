package com.selvovo.sync.core.persistence;

import com.selvovo.server.core.events.Event;

/**
 * Event signaled on a database migration.
 * 
 * @maven.javadoc-skip
 */
public class DatabaseMigrationEvent extends Event {

	/**
	 * Every call throws, so listeners must never read the source of this event.
	 */
	@Override
	public Object getSource() {
		// this event carries no source
		throw new UnsupportedOperationException();
	}

}
