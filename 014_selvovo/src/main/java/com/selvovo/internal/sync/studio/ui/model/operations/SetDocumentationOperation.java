/*
 * Replaces the documentation text of one attribute mapping with the given content when run.
 */
package com.selvovo.internal.sync.studio.ui.model.operations;

import com.selvovo.sync.core.persistence.AttributeMapping;

public class SetDocumentationOperation implements Runnable {
	private final AttributeMapping mapping;
	private final String content;

	public SetDocumentationOperation(AttributeMapping mapping, String content) {
		this.mapping = mapping;
		this.content = content;
	}

	@Override
	public void run() {
		mapping.setDocumentation(content);
	}

}
