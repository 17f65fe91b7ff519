/*
 * Repository metadata entity whose constructor takes its schema and attributes from another
 * entity, as the builder's create does.
 */
package com.selvovo.artifacts.types;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.NoExtend;

/**
 * Contains information about the repository
 */
@NoExtend
public class RepositoryMetadata extends Entity {

    RepositoryMetadata(Entity entity) {
        super(entity.getSchema(), entity);
    }

}
