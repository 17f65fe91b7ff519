/*
 * Scans every statement in an RDF model and collects the object URIs that contain "/stream/".
 * Statements whose object is a literal are skipped after a debug log.
 */
package com.selvovo.connector.ibm.rrc.models;

import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ResourceRequiredException;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.rdf.model.StmtIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RrcStreamsResponse extends RdfModel {
	private static final Logger LOGGER = LoggerFactory.getLogger(RrcStreamsResponse.class);

	public RrcStreamsResponse(Model model) {
		super(model);
	}

	public List<String> getStreamUris() {
		List<String> streamUris = new ArrayList<>();

		StmtIterator statements = rdfModel.listStatements();
		while (statements.hasNext()) {
			Statement statement = statements.next();
			if (hasResource(statement)) {
				String resourceUri = statement.getResource().getURI();

				// Blank-node objects have a null URI and are skipped. A URI that is the object of
				// several statements is added once for each of them.
				if (resourceUri != null && resourceUri.contains("/stream/")) {
					streamUris.add(resourceUri);
				}
			}
		}

		return streamUris;
	}

	/**
	 * Probes the object with getResource, which throws ResourceRequiredException for a literal;
	 * the exception is caught, logged at debug level with the statement, and turned into false.
	 */
	private boolean hasResource(Statement statement) {
		try {
			statement.getResource();
			return true;
		} catch (ResourceRequiredException e) {
			LOGGER.debug(
					MessageFormat.format("The following statement does not have a resource attached: {0}", statement),
					e);

			return false;
		}
	}
}
