/*
 * A change that does nothing when applied and writes nothing when described.
 */
package com.selvovo.internal.sync.core.delta;

import org.eclipse.mylyn.wikitext.core.parser.DocumentBuilder;

public class NullChange extends Change {

	@Override
	public void apply() {
		// no-op
	}

	@Override
	public void describe(DocumentBuilder builder) {
		// no-op
	}

}
