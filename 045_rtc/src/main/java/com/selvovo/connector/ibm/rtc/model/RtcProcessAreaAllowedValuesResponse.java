/*
 * Points the inherited allowed-values parsing at the objects of every rdfs:member statement found
 * in the RDF model.
 */
package com.selvovo.connector.ibm.rtc.model;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.NodeIterator;

public class RtcProcessAreaAllowedValuesResponse extends RtcAllowedValuesResponse {

    public RtcProcessAreaAllowedValuesResponse(Model model) {
        super(model);
    }

    @Override
    protected NodeIterator setUpAllowedValueNodeIterator() {
        String memberProperty = "http://www.w3.org/2000/01/rdf-schema#member";
        return rdfModel.listObjectsOfProperty(rdfModel.getProperty(memberProperty));
    }
}
