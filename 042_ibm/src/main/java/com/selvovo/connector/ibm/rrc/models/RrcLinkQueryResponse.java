/*
 * Wraps the RDF model from a link query and groups its link resources by link type. The private
 * lookup selects every subject typed as the rdm Link class and turns each into an RrcLink through
 * the inherited extractSubModels. The public method then buckets those links in a map keyed by
 * each link's type URI.
 */
package com.selvovo.connector.ibm.rrc.models;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.List;
import java.util.Map;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ResIterator;

public class RrcLinkQueryResponse extends RdfModel {

	public RrcLinkQueryResponse(Model rdfModel) {
		super(rdfModel);
	}

	public Map<String, List<RrcLink>> getLinksByType() {
		Map<String, List<RrcLink>> linksByType = Maps.newHashMap();
		for (RrcLink link : getLinks()) {
			// A list is created the first time a type is seen, so the map holds only types with at
			// least one link, and an empty model gives an empty map.
			List<RrcLink> values = linksByType.get(link.getLinkTypeUri());
			if (values == null) {
				values = Lists.newArrayList();
				linksByType.put(link.getLinkTypeUri(), values);
			}
			values.add(link);
		}
		return linksByType;
	}

	private List<RrcLink> getLinks() {
		ResIterator links = rdfModel.listResourcesWithProperty(
				rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"),
				rdfModel.getProperty("http://www.ibm.com/xmlns/rdm/rdf/Link"));

		return extractSubModels(links, RrcLink.class);
	}
}
