/*
 * Turns the RDF model of an RTC enumeration into a list of ValueWithLabel options sorted by label.
 * Each subject that has a dc:identifier becomes one option, with its title as the label and with
 * its URI and URI-derived resource id kept as extra properties. Options whose resource id repeats
 * one already seen are logged and dropped.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.ResIterator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtcEnumerationResponse extends RdfModel {
	/**
	 * This shadows a logger of the same name in RdfModel, and the annotation silences that hiding
	 * warning.
	 */
	@SuppressWarnings("hiding")
	private static final Logger LOGGER = LoggerFactory.getLogger(RtcEnumerationResponse.class);

	public RtcEnumerationResponse(Model rdfModel) {
		super(rdfModel);
	}

	public List<ValueWithLabel> toValueWithLabels() {
		List<ValueWithLabel> enumerationValues = new ArrayList<ValueWithLabel>();

		Map<String, ValueWithLabel> optionsByResourceId = new HashMap<String, ValueWithLabel>();

		Property identifierProperty = rdfModel.getProperty("http://purl.org/dc/terms/identifier");
		// Every subject carrying dc:identifier is treated as an enumeration value.
		ResIterator identifierIterator = rdfModel.listSubjectsWithProperty(identifierProperty);
		while (identifierIterator.hasNext()) {
			ValueWithLabel option = createValueWithLabelFromResource(new OslcResource(identifierIterator
					.next()));

			String optionResourceId = option.getProperty("enumerationValueResourceId");
			// putIfAbsent keeps the first option for each resource id. A later duplicate is only
			// logged, so the order the iterator returns decides which one survives.
			ValueWithLabel existingOption = optionsByResourceId.putIfAbsent(optionResourceId, option);
			if (existingOption != null) {
				LOGGER.warn("Skipping duplicate enumeration value {} with the same resource ID ({}) as {}.", option,
						optionResourceId, existingOption);
			} else {
				enumerationValues.add(option);
			}
		}

		// Sorting happens after deduplication, so the result order does not depend on the RDF
		// iteration order.
		Collections.sort(enumerationValues, OptionsOrdering.byLabel());
		return enumerationValues;
	}

	/**
	 * The option id is dc:identifier and the label is dc:title. The resource id under
	 * enumerationValueResourceId is what the deduplication compares.
	 */
	private ValueWithLabel createValueWithLabelFromResource(OslcResource oslcResource) {
		String label = oslcResource.getTitle();
		String id = oslcResource.getIdentifier();
		Map<String, String> additionalProperties = new HashMap<String, String>();

		String resourceUri = oslcResource.getURI();
		additionalProperties.put("com.selvovo.connector.ibm.oslc.resourceUri", resourceUri);
		additionalProperties.put("enumerationValueResourceId", OslcUtil.getResourceIdFromUri(resourceUri));
		return ValueWithLabel.create(id, label, additionalProperties);
	}
}
