package com.selvovo.connector.ibm.jazz.oslc.http;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModelFactory;

import java.io.IOException;
import java.io.Reader;
import java.util.Collections;
import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.shared.JenaException;
import org.eclipse.jdt.annotation.Nullable;

public class RdfDeserializer extends Deserializer {

    private final String baseUri;

    public RdfDeserializer(@Nullable String baseUri) {
        // A null base is stored as an empty string, so model.read always receives a non-null base.
        this.baseUri = baseUri != null ? baseUri : "";
    }

    @SuppressWarnings("null")
    @Override
    protected @Nullable <T> T deserializeContent(Class<T> type, Reader reader) throws IOException {
        // Any type that is not an RdfModel subtype fails with IllegalArgumentException before the
        // reader is touched.
        Preconditions.checkArgument(RdfModel.class.isAssignableFrom(type),
                "RdfDeserializer only supports models that extend %s.", RdfModel.class.getSimpleName());

        Model model = ModelFactory.createDefaultModel();
        readWithInterruptDetection(reader, model);

        return type.cast(RdfModelFactory.createRdfConnectorModel(model, type.asSubclass(RdfModel.class)));
    }

    /**
     * Jena will abort reading when sensing a thread interrupt, which makes a lot of sense. But, Jena will clear the
     * interrupt state, which can subtly change the running state of a program and conflict with cancel indicators via
     * interruption. This method sets the thread into the interrupted state (at the cost of a slight risk of a
     * false-positive being sensed) if Jena indicates it was interrupted.
     */
    private void readWithInterruptDetection(Reader reader, Model model) {
        try {
            model.read(reader, baseUri);
        } catch (JenaException e) {
            if (hasJenaClearedInterruptState(e)) {
                // If we were interrupted, set the interrupt on again.
                Thread.currentThread().interrupt();
            }
            // The exception is rethrown unchanged whether or not the interrupt was restored.
            throw e;
        }
    }

    private boolean hasJenaClearedInterruptState(JenaException e) {
        // Detection relies on Jena's message text. The flag is set again only if it is currently
        // clear.
        return e.getMessage().contains("{E302} Interrupt detected") && !Thread.currentThread().isInterrupted();
    }

    @Override
    public List<String> getAcceptableContentTypes() {
        // Only RDF/XML is accepted. isExpectedContentType checks response headers against this
        // list.
        return Collections.singletonList(RdfSerializer.CONTENT_TYPE_RDF_XML);
    }

}
