/*
 * Package-private Gson factory that binds Worklog as its handled type and creates a
 * WorklogTypeAdapter on the Gson instance it receives.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapterFactory;
import com.selvovo.artifacts.types.Worklog;

class WorklogTypeAdapterFactory extends AbstractTypeAdapterFactory {

    public WorklogTypeAdapterFactory() {
        super(Worklog.class);
    }

    @Override
    protected TypeAdapter<?> createTypeAdapter(Gson gson) {
        return new WorklogTypeAdapter(gson);
    }
}
