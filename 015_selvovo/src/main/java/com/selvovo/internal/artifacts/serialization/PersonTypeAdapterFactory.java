/*
 * Gson factory declaring Person as its handled type and building a PersonTypeAdapter bound to the
 * Gson instance the base factory supplies.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapterFactory;
import com.selvovo.artifacts.types.Person;

public class PersonTypeAdapterFactory extends AbstractTypeAdapterFactory {

    public PersonTypeAdapterFactory() {
        super(Person.class);
    }

    @Override
    protected TypeAdapter<?> createTypeAdapter(Gson gson) {
        return new PersonTypeAdapter(gson);
    }
}
