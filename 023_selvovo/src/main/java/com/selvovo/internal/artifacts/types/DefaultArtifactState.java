/*
 * Concrete artifact state that passes its schema and attribute holder straight to ArtifactState
 * and adds no behavior.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ArtifactState;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

public class DefaultArtifactState extends ArtifactState {

	public DefaultArtifactState(Schema schema, AttributeHolder attributeHolder) {
		super(schema, attributeHolder);
	}

}
