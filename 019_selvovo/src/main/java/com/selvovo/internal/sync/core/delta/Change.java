package com.selvovo.internal.sync.core.delta;

import com.selvovo.internal.sync.core.SyncException;

import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;

/**
 * Represents a synchronization change from a source to a target model.
 */
public abstract class Change {

	/**
	 * Applies the change.
	 */
	public abstract void apply() throws SyncException;

	/**
	 * Describe what will happen in prose.
	 */
	public abstract void describe(DocumentBuilder builder);
}
