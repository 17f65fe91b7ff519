/*
 * Builds the selectable options for the artifact format attribute from a types response. It finds
 * the single resource whose sameAs URI is the artifact formats type and extracts its sub-model as
 * an OslcQueryResponse. Each enum entry resource in that sub-model becomes a ValueWithLabel. An
 * option's value is the ID taken from the entry URI, and its label is the entry's title.
 */
package com.selvovo.connector.ibm.rrc.models;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryResponse;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.List;
import java.util.Map;

import org.apache.jena.rdf.model.Model;

public class RrcGetTypesResponse extends RdfModel {

	private static final String ENUM_ENTRY_URI = "http://www.ibm.com/xmlns/rdm/rdf/enumEntry";

	public RrcGetTypesResponse(Model rdfModel) {
		super(rdfModel);
	}

	public List<ValueWithLabel> getArtifactFormatAttributeOptions() {
		String resourceUri = "http://www.ibm.com/xmlns/rdm/types/ArtifactFormats";
		OslcResource artifactFormatsDefinition = getSingleOslcResourceBySameAsUri(resourceUri);
		OslcQueryResponse artifactFormatAttributeModel = extractSubModel(artifactFormatsDefinition,
				OslcQueryResponse.class);

		List<ValueWithLabel> options = Lists.newArrayList();
		List<OslcResource> artifactFormatOptions = artifactFormatAttributeModel
				.getOslcResources(new String[] { ENUM_ENTRY_URI });
		for (OslcResource artifactTypeOption : artifactFormatOptions) {
			options.add(createValueWithLabelOption(artifactTypeOption));
		}

		return options;
	}

	private ValueWithLabel createValueWithLabelOption(OslcResource artifactTypeOption) {
		String uri = artifactTypeOption.getURI();
		String value = OslcUtil.getResourceIdFromUri(uri);
		// The parameter keeps the full entry URI, since the value holds only the ID derived from
		// it.
		Map<String, String> optionParams = ImmutableMap.of("com.selvovo.connector.ibm.oslc.resourceUri", uri);

		return ValueWithLabel.create(value, artifactTypeOption.getTitle(), optionParams);
	}
}
