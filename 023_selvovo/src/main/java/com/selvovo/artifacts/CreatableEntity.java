package com.selvovo.artifacts;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;

/**
 * <p>
 * This class is not designed to be extended by clients.
 */
@NoExtend
public abstract class CreatableEntity extends Entity {
    /**
     * Fixed at construction. False means the entity is not yet in the repository; CommentsDelta
     * keeps exactly these comments as new.
     */
    private final boolean created;

    protected CreatableEntity(Schema schema, AttributeHolder attributes, boolean created) {
        super(schema, attributes);
        this.created = created;
    }

    CreatableEntity(Schema subSchema, Entity superEntity, boolean created) {
        super(subSchema, superEntity);
        this.created = created;
    }

    CreatableEntity(Schema subSchema, boolean created) {
        super(subSchema);
        this.created = created;
    }

    /**
     * Return whether this entity already exists in the target repository.
     */
    public boolean isCreated() {
        return created;
    }
}
