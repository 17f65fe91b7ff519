/*
 * Mutable entity whose attributes follow the given schema; the protected constructor takes only
 * that schema.
 */
package com.selvovo.artifacts;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;

/**
 * Represents the containment relation.
 * 
 * @see ArtifactService#newContainment(ArtifactSchemaScope)
 */
@NoExtend
public class Containment extends MutableEntity {

    protected Containment(Schema schema) {
        super(schema);
    }

}
