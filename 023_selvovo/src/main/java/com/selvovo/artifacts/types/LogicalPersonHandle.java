package com.selvovo.artifacts.types;

import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

/**
 * Represents a person handle whose source is not known to belong to any artifact repository.
 */
@NoExtend
public class LogicalPersonHandle extends PersonHandle {

	@Override
	public ArtifactRepositoryHandle getRepositoryHandle() {
		// Always throws. Code holding a PersonHandle has to expect this when it might be a logical
		// one.
		throw new UnsupportedOperationException("LogicalPersonHandles are not associated with an artifact repository.");
	}

	LogicalPersonHandle(Schema schema, AttributeHolder attributeHolder) {
		super(schema, attributeHolder);
	}

}
