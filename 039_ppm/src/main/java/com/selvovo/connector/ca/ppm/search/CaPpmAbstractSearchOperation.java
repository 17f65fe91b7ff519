/*
 * Runs paged NSQL searches through the injected SOAP client and turns each returned record into a
 * partial artifact for a search visitor. Subclasses build a request and call pagedSearch. The
 * inner ConvertResultVisitor then resolves each response's artifact type from its query code and
 * converts that response's records. getPartialArtifactBuilder picks the per-type revision, name
 * and ID fields, both for conversion and for the type-option lookup. Records of unknown type, or
 * flagged as having an over-long external ID, are dropped.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmObject;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSearchResponse;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmAsset;
import com.selvovo.connector.ca.ppm.schema.CaPpmChangeRequest;
import com.selvovo.connector.ca.ppm.schema.CaPpmIncident;
import com.selvovo.connector.ca.ppm.schema.CaPpmIssue;
import com.selvovo.connector.ca.ppm.schema.CaPpmPartialArtifactAssetSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPartialArtifactChangeRequestSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPartialArtifactIncidentSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPartialArtifactPortfolioSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPartialArtifactProjectSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPartialArtifactResourceSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPartialArtifactRiskSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPartialArtifactSubObjectSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPartialArtifactTaskSchema;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.schema.CaPpmResource;
import com.selvovo.connector.ca.ppm.schema.CaPpmRisk;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

import java.text.MessageFormat;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base class for all implementations of {@link SearchArtifactOperation} that perform paged search operations.
 * 
 */
public abstract class CaPpmAbstractSearchOperation extends SearchArtifactOperation {
	/**
	 * Placeholder formatted ID given to a converted artifact whose converter left FORMATTED_ID
	 * empty, so every forwarded result carries some formatted ID.
	 */
	private static final String EXTERNAL_ID_UNDEFINED = "< No ID >";
	@Inject
	private SoapClient soapClient;
	@Inject
	private AuthenticationStateProvider authState;
	/**
	 * Handed to each CaPpmArtifactConverter; protected so subclasses can also list options or
	 * query artifacts.
	 */
	@Inject
	protected ArtifactService service;
	@Inject
	protected ArtifactOptionsProvider optionsProvider;

	/**
	 * perform a paged search using the given request and response type
	 * 
	 * @param visitor
	 *            the visitor to visit each search result.
	 * @param request
	 *            the request to execute
	 * @param responseType
	 *            the expected type of each response
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected <R extends CaPpmObject, T extends CaPpmSearchResponse<R>> void pagedSearch(
			SearchResultVisitor visitor, CaPpmNsqlRequest<?> request, final Class<T> responseType) {
		// The request is cast to a raw type because its wildcard parameter cannot match
		// doPagedCall's generic signature. A fresh pagination strategy is built per call from the
		// authentication state, and responses are routed through a ConvertResultVisitor wrapping
		// the caller's visitor.
		soapClient.doPagedCall(responseType, (CaPpmNsqlRequest) request, new CaPpmPaginationStrategy<>(authState),
				new ConvertResultVisitor(visitor));
	}

	/**
	 * Adapts SOAP page responses to the search API: it never forwards raw records, only partial
	 * artifacts built from them.
	 */
	private final class ConvertResultVisitor<R extends CaPpmObject, T extends CaPpmSearchResponse<R>> extends
			SoapPageVisitor<T> {
		private final SearchResultVisitor visitor;

		public ConvertResultVisitor(SearchResultVisitor visitor) {
			this.visitor = visitor;
		}

		@Override
		public void acceptResponse(T searchResult) {
			// Resolved once per response, since the type comes from the response's query code and
			// is shared by all its records.
			ValueWithLabel searchResultType = getSearchResultType(searchResult);
			// A new converter per response; it needs the service and options provider injected
			// into the outer class.
			CaPpmArtifactConverter converter = new CaPpmArtifactConverter(service, optionsProvider);
			for (CaPpmObject record : searchResult.getRecords()) {
				// A null type means the query's object code is not among the known type options.
				// In that case every record of the response is skipped, not just one, and nothing
				// reaches the visitor.
				if (searchResultType == null || isExternalIdTooLong(record)) {
					continue;
				}
				// The cast to R is unchecked, and convert casts again to CaPpmGenericObjectRecord,
				// so records must be of that type or a ClassCastException ends the call.
				visitor.accept(convert(searchResultType, converter, (R) record));
			}
		}

		/**
		 * Order matters: the builder is chosen by type and TYPE and ID are set first. The
		 * converter then fills the remaining fields, with a null second argument. Only afterwards
		 * is the formatted ID checked, so the placeholder never overwrites a value the converter
		 * set.
		 */
		private PartialArtifactBuilder convert(ValueWithLabel searchResultType, CaPpmArtifactConverter converter, R record) {
			PartialArtifactBuilder partialArtifact = getPartialArtifactBuilder(searchResultType);
			partialArtifact.setAttribute(ArtifactFields.TYPE, searchResultType);
			partialArtifact.setAttribute(CaPpmArtifactFields.ID, record.getInternalId());
			converter.toArtifact((CaPpmGenericObjectRecord) record, null, partialArtifact);
			ensureFormattedId(partialArtifact);
			return partialArtifact;
		}

		@Nullable
		private ValueWithLabel getSearchResultType(T searchResult) {
			String objectTypeCode = NsqlQueryId.getObjectType(searchResult.getQueryCode());
			// Options for the artifact type field are fetched with a task-type partial artifact,
			// which serves only as an entity carrying that field.
			ArtifactOptions options = optionsProvider.getOptions(arbitraryEntityWithTypeField(),
					CaPpmArtifactFields.artifactTypeBuilder().create());
			// Checking hasById first means getOrCreateById is only reached for codes the options
			// already hold; other codes yield null.
			if (options.hasById(objectTypeCode)) {
				return options.getOrCreateById(objectTypeCode);
			} else {
				return null;
			}
		}

		private boolean isExternalIdTooLong(CaPpmObject record) {
			if (record instanceof CaPpmGetTaskResponseRecord) {
				return ((CaPpmGetTaskResponseRecord) record).isExternalIdTooLong();
			}
			return false;
		}

		private void ensureFormattedId(PartialArtifactBuilder partialArtifact) {
			if (partialArtifact.isAttributeEmpty(ArtifactFields.FORMATTED_ID)) {
				partialArtifact.setAttribute(ArtifactFields.FORMATTED_ID, EXTERNAL_ID_UNDEFINED);
			}

		}

	}

	/**
	 * @return a PartialArtifact that can be used to determine which field is used to determine an arbitrary entity's
	 *         type.
	 */
	protected PartialArtifactBuilder arbitraryEntityWithTypeField() {
		// Returns a task-type partial artifact; callers here use it only for its type field when
		// listing or resolving type options.
		return getPartialArtifactBuilder(CaPpmTask.TASK_TYPE);
	}

	/**
	 * Compares the type against each fixed type in turn and returns a builder with that type's
	 * revision, name and identifier fields. Types with a parentObjectCode property fall back to
	 * the sub-object schema. Any other type throws IllegalArgumentException, which propagates out
	 * of acceptResponse. The type must not be null: null fails every equals check and then fails
	 * on hasProperty.
	 */
	private PartialArtifactBuilder getPartialArtifactBuilder(ValueWithLabel searchResultType) {
		if (CaPpmTask.TASK_TYPE.equals(searchResultType)) {
			return partialArtifactBuilder(CaPpmPartialArtifactTaskSchema.REVISION_FIELD,
					CaPpmPartialArtifactTaskSchema.NAME_FIELD, CaPpmPartialArtifactTaskSchema.EXTERNAL_ID_FIELD);
		}
		if (CaPpmIncident.INCIDENT_TYPE.equals(searchResultType)) {
			return partialArtifactBuilder(CaPpmPartialArtifactIncidentSchema.REVISION_FIELD,
					CaPpmPartialArtifactIncidentSchema.NAME_FIELD, CaPpmPartialArtifactIncidentSchema.TRACKING_ID_FIELD);
		}
		if (CaPpmAsset.ASSET_TYPE.equals(searchResultType)) {
			return partialArtifactBuilder(CaPpmPartialArtifactAssetSchema.REVISION_FIELD,
					CaPpmPartialArtifactAssetSchema.NAME_FIELD, CaPpmPartialArtifactAssetSchema.ASSET_ID);
		}
		if (CaPpmProject.PROJECT_TYPE.equals(searchResultType)) {
			return partialArtifactBuilder(CaPpmPartialArtifactProjectSchema.REVISION_FIELD,
					CaPpmPartialArtifactProjectSchema.NAME_FIELD, CaPpmPartialArtifactProjectSchema.EXTERNAL_ID_FIELD);
		}
		if (CaPpmPortfolio.PORTFOLIO_TYPE.equals(searchResultType)) {
			return partialArtifactBuilder(CaPpmPartialArtifactPortfolioSchema.REVISION_FIELD,
					CaPpmPartialArtifactPortfolioSchema.NAME_FIELD,
					CaPpmPartialArtifactPortfolioSchema.PORTFOLIO_ID_FIELD);
		}
		if (CaPpmResource.RESOURCE_TYPE.equals(searchResultType)) {
			return partialArtifactBuilder(CaPpmPartialArtifactResourceSchema.REVISION,
					CaPpmPartialArtifactResourceSchema.FULL_NAME, CaPpmPartialArtifactResourceSchema.RESOURCE_ID);
		}
		if (CaPpmRisk.RISK_TYPE.equals(searchResultType)) {
			return partialArtifactBuilder(CaPpmPartialArtifactRiskSchema.REVISION, CaPpmPartialArtifactRiskSchema.NAME,
					CaPpmPartialArtifactRiskSchema.RISK_ID);
		}
		if (CaPpmIssue.ISSUE_TYPE.equals(searchResultType)) {
			return partialArtifactBuilder(CaPpmPartialArtifactRiskSchema.REVISION, CaPpmPartialArtifactRiskSchema.NAME,
					CaPpmPartialArtifactRiskSchema.RISK_ID);
		}
		if (CaPpmChangeRequest.CHANGE_REQUEST_TYPE.equals(searchResultType)) {
			return partialArtifactBuilder(CaPpmPartialArtifactChangeRequestSchema.REVISION_FIELD,
					CaPpmPartialArtifactChangeRequestSchema.NAME_FIELD,
					CaPpmPartialArtifactChangeRequestSchema.EXTERNAL_ID_FIELD);
		}
		if (searchResultType.hasProperty("parentObjectCode")) {
			return partialArtifactBuilder(CaPpmPartialArtifactSubObjectSchema.REVISION_FIELD,
					CaPpmPartialArtifactSubObjectSchema.NAME_FIELD,
					CaPpmPartialArtifactSubObjectSchema.EXTERNAL_ID_FIELD);
		}
		throw new IllegalArgumentException(MessageFormat.format("Cannot generate location for type {0}.",
				searchResultType.logIdentity()));
	}

}
