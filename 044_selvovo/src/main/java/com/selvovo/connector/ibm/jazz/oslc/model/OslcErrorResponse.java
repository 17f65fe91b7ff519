package com.selvovo.connector.ibm.jazz.oslc.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.NodeIterator;
import org.apache.jena.rdf.model.RDFNode;

/**
 * An RDFModel representing an OSLC error response.
 * 
 */
public class OslcErrorResponse extends RdfModel {
    private static final String ERROR_NAMESPACE = "http://jazz.net/xmlns/prod/jazz/foundation/1.0/";

    /**
     * Create an OslcErrorResponse model from the supplied rdfModel
     * 
     * @param rdfModel
     */
    public OslcErrorResponse(Model rdfModel) {
        super(rdfModel);
    }

    /**
     * Starts from an empty model, so getDetailedErrorMessages returns an empty list until
     * statements are added.
     */
    public OslcErrorResponse() {
        super(ModelFactory.createDefaultModel());
    }

    /**
     * @return a list of detailed error messages retrieved from the model.
     */
    public List<String> getDetailedErrorMessages() {
        // Foundation detailedMessage values come before core message values. Duplicates across the
        // two are kept.
        List<String> errors = new ArrayList<String>();
        // the detailedMessage appears to be pointing to a foundation-specific URI scheme
        // (http://jazz.net/xmlns/prod/jazz/foundation/1.0/)
        // if those statements exist add them to the message body.
        errors.addAll(gatherMessagesOfProperty(ERROR_NAMESPACE + "detailedMessage"));
        // messages may also be given with the core#message URI in the error response.
        errors.addAll(gatherMessagesOfProperty("http://open-services.net/ns/core#message"));
        return errors;
    }

    private List<String> gatherMessagesOfProperty(String propertyName) {
        List<String> errors = new ArrayList<String>();
        NodeIterator itr = rdfModel.listObjectsOfProperty(rdfModel.getProperty(propertyName));
        while (itr.hasNext()) {
            RDFNode value = itr.next();
            // Every message value must be a literal; asLiteral throws on a resource.
            errors.add(value.asLiteral().getString());
        }
        return errors;
    }
}
