/*
 * Builds RdfModel subclasses by reflectively calling their public constructor that takes one Jena
 * Model.
 */
package com.selvovo.connector.ibm.jazz.oslc.model;

import java.text.MessageFormat;

import org.apache.jena.rdf.model.Model;

public class RdfModelFactory {
    @SuppressWarnings("unchecked")
    public static <T extends RdfModel> T createRdfConnectorModel(Model rdfModel, Class<T> modelClass) {
        try {
            return modelClass.getConstructor(Model.class).newInstance(rdfModel);
        } catch (ReflectiveOperationException e) {
            // A missing constructor, an abstract class or a constructor that throws all end up
            // here, reported with the class name and cause.
            throw new IllegalStateException(MessageFormat.format("Failed to instantiate an instance of {0}: {1}",
                    modelClass.getName(), e.getMessage()), e);
        }
    }

    private RdfModelFactory() {
    }
}
