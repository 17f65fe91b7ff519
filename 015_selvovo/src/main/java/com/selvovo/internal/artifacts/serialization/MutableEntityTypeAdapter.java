/*
 * Entity adapter whose working copy is a fresh MutableEntity on the schema given at construction,
 * returned itself as the resulting entity.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Schema;

class MutableEntityTypeAdapter extends EntityTypeAdapter<MutableEntity, Entity> {

    private final Schema schema;

    public MutableEntityTypeAdapter(Gson gson, Schema schema) {
        super(gson);
        this.schema = schema;
    }

    @Override
    protected Entity createEntity(MutableEntity workingInstance) {
        return workingInstance;
    }

    @Override
    protected MutableEntity createWorkingCopy() {
        // The empty braces make an anonymous subclass; each call yields a new instance.
        return new MutableEntity(schema) {
        };
    }

}
