/*
 * Builds the list of fields offered for one work item type in one project, for either the artifact
 * schema or the creation schema chosen at construction. getSchemaForScope loads and joins the OSLC
 * and RTC property models and adds the static common fields. It then adds the artifact-link and
 * web-link fields read from the OSLC shape, the converted RTC attributes not already covered, and
 * finally the worklog field when the project has time tracking enabled. Each call makes several
 * server requests and reads the server version from the shared repository state.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSchemaFieldMatcher;
import com.selvovo.connector.ibm.jazz.oslc.schema.OslcSchemaReader;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.RtcVersion;
import com.selvovo.connector.ibm.rtc.convert.fields.RtcAttributeToFieldConverter;
import com.selvovo.connector.ibm.rtc.crud.RtcRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.rtc.model.RtcAttribute;
import com.selvovo.connector.ibm.rtc.model.RtcWorklogSoapResponse;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RtcSchemaRetriever {

	@Inject
	private final RepositoryStateProvider repositoryStateProvider;
	private final RestClient restClient;
	/**
	 * True only for instances made by forCreationSchema; forwarded to the attribute converter
	 * together with the server version.
	 */
	private final boolean creationSchema;

	public static RtcSchemaRetriever forArtifactSchema(RestClient restClient,
			RepositoryStateProvider repositoryStateProvider) {
		return new RtcSchemaRetriever(restClient, repositoryStateProvider, false);
	}

	public static RtcSchemaRetriever forCreationSchema(RestClient restClient,
			RepositoryStateProvider repositoryStateProvider) {
		return new RtcSchemaRetriever(restClient, repositoryStateProvider, true);
	}

	private RtcSchemaRetriever(RestClient client, RepositoryStateProvider repositoryStateProvider, boolean creationSchema) {
		this.restClient = client;
		this.creationSchema = creationSchema;
		this.repositoryStateProvider = repositoryStateProvider;
	}

	public List<Field<?>> getSchemaForScope(ArtifactSchemaScope scope, ArtifactRepository repository) {
		// load the OSLC and SOAP property models
		RtcResourcePropertyLoader loader = new RtcResourcePropertyLoader(restClient);
		List<OslcResourceProperty> oslcPropertyModels = loader.loadOslcPropertyModels(scope, repository);
		List<RtcAttribute> rtcPropertyModels = loader.loadRtcAttributeModels(scope);
		List<RtcResourceProperty> collatedPropertyModels = loader.collatePropertyModels(oslcPropertyModels,
				rtcPropertyModels);

		// start with all fields known to this api
		ImmutableList.Builder<Field<?>> fields = ImmutableList.builder();
		fields.addAll(RtcFields.COMMON_STATIC_SCHEMA_FIELDS);

		fields.addAll(getArtifactLinkFields(oslcPropertyModels));
		fields.addAll(getWebLinkFields(oslcPropertyModels));

		// The server version comes from repository state recorded by the retrieve-state operation
		// and is forwarded to the converter.
		RtcVersion version = repositoryStateProvider.get().get(RtcRetrieveRepositoryStateOperation.SERVER_VERSION);

		// run the attributes populated from SOAP
		ImmutableList<Field<?>> alreadyConverted = fields.build(); // get a list of fields already converted
		// An RTC property is skipped when its property URI equals the full property URI of a field
		// already added, so an attribute matched as a link field is not offered twice. The
		// remaining properties must be supported by the converter before conversion.
		fields.addAll(FluentIterable.from(collatedPropertyModels).filter(notAlreadyConvertedPredicate(alreadyConverted))
				.filter(RtcAttributeToFieldConverter.supportedPropertyPredicate())
				.transform(RtcAttributeToFieldConverter.propertyToFieldFunction(creationSchema, version)).toList());

		// We are assuming that the time tracking fields will be available if time tracking is enabled
		if (fetchTimeTrackingEnabled(scope)) {
			// Worklogs are appended last, after a separate request, and only when the server
			// reports time tracking enabled for the project.
			fields.add(RtcFields.WORKLOGS);
		}

		return fields.build();
	}

	private boolean fetchTimeTrackingEnabled(ArtifactSchemaScope scope) {
		ValueWithLabel project = scope.getAttributeChecked(RtcFields.PROJECT);

		// Requests and replies go through the XML processors, layered onto the shared client for
		// this call.
		RestClient xmlClient = restClient.with(new RtcXmlRequestProcessor()).with(new RtcXmlResponseProcessor());
		RtcWorklogSoapResponse soapResponse = xmlClient.doGet(RtcUrl.forIsTimeTrackingEnabled(project.getId()),
				RtcWorklogSoapResponse.class);
		return Boolean.valueOf(soapResponse.getValue());
	}

	private List<Field<?>> getArtifactLinkFields(Collection<OslcResourceProperty> resourceProperties) {
		// Both matchers are applied to the same properties, covering single and multiple artifact
		// link forms.
		OslcSchemaReader reader = OslcSchemaReader.create(new OslcSchemaFieldMatcher[] {
				new RtcArtifactLinkSchemaMatcher(), new RtcMultipleArtifactLinkSchemaMatcher() });
		return reader.readSchema(resourceProperties, false);
	}

	private List<Field<?>> getWebLinkFields(Collection<OslcResourceProperty> resourceProperties) {
		OslcSchemaReader reader = OslcSchemaReader.create(new OslcSchemaFieldMatcher[] { new RtcWebLinkSchemaMatcher() });
		return reader.readSchema(resourceProperties, false);
	}

	/**
	 * Exclusions come only from fields that carry a property URI; null properties are rejected.
	 */
	private Predicate<RtcResourceProperty> notAlreadyConvertedPredicate(final List<Field<?>> fieldExclusions) {
		final Set<String> propertyUriExclusions = new HashSet<String>();
		for (Field<?> field : fieldExclusions) {
			if (OslcUtil.hasPropertyUri(field)) {
				propertyUriExclusions.add(OslcUtil.getFullPropertyUri(field));
			}
		}

		return new Predicate<RtcResourceProperty>() {

			@Override
			public boolean apply(@Nullable RtcResourceProperty property) {
				return property != null && !propertyUriExclusions.contains(property.getPropertyUri());
			}
		};

	}

}
