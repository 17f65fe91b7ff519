/*
 * Builds the options for an area-list field from the server's team areas, project areas or both,
 * depending on the field's type id. Each list comes from one GET through the XML request and
 * response processors, and each area becomes an option whose value is its item id and whose label
 * is its name. Each option also carries a resource URI property built from the repository's
 * normalized location, the area kind and the id. The combined case makes both requests and
 * concatenates team areas before project areas.
 */
package com.selvovo.connector.ibm.rtc.options;

import com.google.common.collect.Streams;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rtc.model.RtcAreaResponse;
import com.selvovo.connector.ibm.rtc.model.RtcProjectAreaListResponse;
import com.selvovo.connector.ibm.rtc.model.RtcTeamAreaListResponse;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RtcListAreaListFieldOptionsOperation extends ListFieldOptionsOperation {

	@Inject
	RestClient client;

	@Inject
	ArtifactRepository repository;

	/** {@inheritDoc} */
	@Override
	protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
		// Comparing from the literal side means a missing type id property does not throw and
		// falls through to the combined case.
		if ("teamAreaList".equals(field.getProperty(RtcFieldProperties.TYPE_ID))) {
			return listTeamAreas();
		}
		if ("projectAreaList".equals(field.getProperty(RtcFieldProperties.TYPE_ID))) {
			return listProjectAreas();
		}

		// Any other type id, or none at all, costs two requests, one per area kind.
		return listTeamAreasAndProjectAreasCombined();
	}

	private List<ValueWithLabel> listTeamAreasAndProjectAreasCombined() {
		return Streams.concat(listTeamAreas().stream(), listProjectAreas().stream())
				.collect(Collectors.toList());
	}

	private List<ValueWithLabel> listTeamAreas() {
		// The fields query asks for every attribute of each team area, so the response carries
		// both the item id and the name used below.
		RtcTeamAreaListResponse responses = client.with(new RtcXmlRequestProcessor()).with(
				new RtcXmlResponseProcessor()).doGet("/rpt/repository/foundation?fields=teamArea/teamArea/*",
				RtcTeamAreaListResponse.class);
		return responses.getTeamAreas().stream().map(this::convertTeamAreaToValueWithLabel)
				.collect(Collectors.toList());
	}

	private List<ValueWithLabel> listProjectAreas() {
		RtcProjectAreaListResponse responses = client.with(new RtcXmlRequestProcessor()).with(
				new RtcXmlResponseProcessor()).doGet("/rpt/repository/foundation?fields=projectArea/projectArea/*",
				RtcProjectAreaListResponse.class);
		return responses.getProjectAreas().stream().map(this::convertProjectAreaToValueWithLabel)
				.collect(Collectors.toList());
	}

	private ValueWithLabel convertTeamAreaToValueWithLabel(RtcAreaResponse response) {
		return convertToValueWithLabel(response, "teamareas");
	}

	private ValueWithLabel convertProjectAreaToValueWithLabel(RtcAreaResponse response) {
		return convertToValueWithLabel(response, "projectareas");
	}

	/**
	 * The category string decides only the URI path, so team and project areas with the same id
	 * get different resource URIs.
	 */
	private ValueWithLabel convertToValueWithLabel(RtcAreaResponse response, String itemCategory) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("com.selvovo.connector.ibm.oslc.resourceUri",
				buildResourceUri(itemCategory, response.getItemIdChecked()));
		return ValueWithLabel.create(response.getItemIdChecked(), response.getNameChecked(), properties);
	}

	private String buildResourceUri(String itemCategory, String itemId) {
		// Example: category "teamareas" and item id T1 give the normalized repository location
		// followed by /oslc/teamareas/T1.
		return repository.getNormalizedLocation()
				+ UriUtil.replacePathSegments("/oslc/{0}/{1}", itemCategory, itemId);
	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		// The comparator looks only at labels, so it does not keep team areas apart from project
		// areas.
		return OptionsOrdering.byLabel();
	}
}
