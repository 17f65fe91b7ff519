/*
 * Package-private Gson factory that binds WebLink as its handled type and creates a
 * WebLinkTypeAdapter on the Gson instance it receives.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapterFactory;
import com.selvovo.artifacts.types.WebLink;

class WebLinkTypeAdapterFactory extends AbstractTypeAdapterFactory {

    public WebLinkTypeAdapterFactory() {
        super(WebLink.class);
    }

    @Override
    protected TypeAdapter<?> createTypeAdapter(Gson gson) {
        return new WebLinkTypeAdapter(gson);
    }
}
