/*
 * Gson factory declaring Options as its handled type to the base factory and producing an
 * OptionsTypeAdapter around the Gson instance it is given.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapterFactory;

public class OptionsTypeAdapterFactory extends AbstractTypeAdapterFactory {

    public OptionsTypeAdapterFactory() {
        super(Options.class);
    }

    @Override
    protected TypeAdapter<?> createTypeAdapter(Gson gson) {
        return new OptionsTypeAdapter(gson);
    }

}
