/*
 * Shared base for the PPM search operations: a subclass builds an NSQL request and calls
 * pagedSearch, which passes it to the SOAP client with a PpmPaginationStrategy and a
 * ConvertResultVisitor. For each response page the SOAP client hands over, ConvertResultVisitor
 * resolves the artifact type from the page's query code and converts each record with a
 * type-specific partial artifact builder. It then sets the type and internal ID, fills a
 * placeholder formatted ID when none was produced, and forwards the artifact to the caller's
 * visitor. The three injected fields are used by both the pagination strategy and the converter.
 */
package com.selvovo.connector.ca.ppm.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.convert.PpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmObject;
import com.selvovo.connector.ca.ppm.model.nsql.PpmSearchResponse;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.PpmIncident;
import com.selvovo.connector.ca.ppm.schema.PpmIncidentSubObject;
import com.selvovo.connector.ca.ppm.schema.PpmPartialArtifactIncidentSchema;
import com.selvovo.connector.ca.ppm.schema.PpmPartialArtifactIncidentSubObjectSchema;
import com.selvovo.connector.ca.ppm.schema.PpmPartialArtifactTaskSchema;
import com.selvovo.connector.ca.ppm.schema.PpmTask;

import java.text.MessageFormat;

import javax.inject.Inject;

abstract public class PpmAbstractSearchOperation extends SearchArtifactOperation {
	/**
	 * Placeholder formatted ID given to converted artifacts whose formatted ID attribute is still
	 * empty.
	 */
	private static final String EXTERNAL_ID_UNDEFINED = "< No ID >";

	@Inject
	private SoapClient soapClient;
	@Inject
	private AuthenticationStateProvider authState;
	@Inject
	private ArtifactService service;

	/**
	 * Adapts SOAP page callbacks to the framework's SearchResultVisitor; pagedSearch creates one
	 * per call, so every page of that search reaches the same visitor.
	 */
	private final class ConvertResultVisitor<R extends PpmObject, T extends PpmSearchResponse<R>> extends
			SoapPageVisitor<T> {
		private final SearchResultVisitor visitor;

		public ConvertResultVisitor(SearchResultVisitor visitor) {
			this.visitor = visitor;
		}

		@Override
		public void acceptResponse(final T searchResult) {
			// The type is resolved once per page from the page's query code, so every record on
			// the page gets the same type and the same builder layout.
			final ValueWithLabel searchResultType = getSearchResultType(searchResult);
			// A new converter is built for each page from the outer class's injected services.
			final PpmArtifactConverter converter = new PpmArtifactConverter(service, soapClient, authState);
			for (final PpmObject record : searchResult.getRecords()) {
				// Task records that report an over-long external ID are dropped and never reach
				// the visitor; records of other classes are never dropped here.
				if (!isExternalIdTooLong(record)) {
					final PartialArtifactBuilder partialArtifact = getPartialArtifactBuilder(searchResultType);
					// Every record must be a PpmGenericObjectRecord; any other class fails this
					// cast with ClassCastException.
					converter.toArtifact((PpmGenericObjectRecord) record, null, partialArtifact);
					// Type and ID are set after conversion, so they are the last values written
					// for these fields.
					partialArtifact.setAttribute(ArtifactFields.TYPE, searchResultType);
					partialArtifact.setAttribute(PpmArtifactFields.ID, record.getInternalId());
					visitor.accept(handleUndefinedFormattedId(partialArtifact));
				}
			}
		}

		/**
		 * Maps the response's query code to an object type code via NsqlQueryId, then looks that
		 * code up among the options the artifact service lists for the type field.
		 */
		private ValueWithLabel getSearchResultType(T searchResult) {
			String objectTypeCode = NsqlQueryId.getObjectType(searchResult.getQueryCode());
			ValueWithLabel type = service.listOptions(arbitraryEntityWithTypeField(),
					PpmArtifactFields.artifactTypeBuilder().create()).getValueById(objectTypeCode);
			// An unknown code fails at once with NullPointerException; for code "xyz" the message
			// is "Search result has objects of unknown type 'xyz'.", since MessageFormat turns the
			// doubled quotes into single literal quotes.
			return Preconditions.checkNotNull(type, MessageFormat.format(
					"Search result has objects of unknown type ''{0}''.", objectTypeCode));
		}

		private boolean isExternalIdTooLong(PpmObject record) {
			if (record instanceof PpmGetTaskResponseRecord) {
				return ((PpmGetTaskResponseRecord) record).isExternalIdTooLong();
			}
			return false;
		}
	}

	/**
	 * responseType tells the SOAP client which response class to read; the pagination strategy
	 * adds authentication and builds follow-up page requests, and converted results reach visitor
	 * page by page.
	 */
	protected <R extends PpmObject, T extends PpmSearchResponse<R>> void pagedSearch(SearchResultVisitor visitor,
			PpmNsqlRequest<?> request, Class<T> responseType) {

		soapClient.doPagedCall("", responseType, request, new PpmPaginationStrategy<PpmNsqlRequest<?>, T>(authState),
				new ConvertResultVisitor<R, T>(visitor));

	}

	/**
	 * Only an empty formatted ID is replaced; an existing value is kept.
	 */
	private PartialArtifactBuilder handleUndefinedFormattedId(PartialArtifactBuilder partialArtifact) {
		if (partialArtifact.isAttributeEmpty(ArtifactFields.FORMATTED_ID)) {
			partialArtifact.setAttribute(ArtifactFields.FORMATTED_ID, EXTERNAL_ID_UNDEFINED);
		}
		return partialArtifact;
	}

	/**
	 * @return a partial artifact builder appropriate to the given type of artifact.
	 */
	protected PartialArtifactBuilder getPartialArtifactBuilder(ValueWithLabel searchResultType) {
		// Tasks use the external ID field, incidents the tracking ID field and sub-objects their
		// external ID field. Sub-objects are matched with isTypeOf, so several sub-object types
		// share one branch. Any other type throws IllegalStateException, which stops conversion of
		// the current page.
		if (PpmTask.TASK_TYPE.equals(searchResultType)) {
			return partialArtifactBuilder(PpmPartialArtifactTaskSchema.REVISION_FIELD,
					PpmPartialArtifactTaskSchema.NAME_FIELD, PpmPartialArtifactTaskSchema.EXTERNAL_ID_FIELD);
		} else if (PpmIncident.INCIDENT_TYPE.equals(searchResultType)) {
			return partialArtifactBuilder(PpmPartialArtifactIncidentSchema.REVISION_FIELD,
					PpmPartialArtifactIncidentSchema.NAME_FIELD, PpmPartialArtifactIncidentSchema.TRACKING_ID_FIELD);
		} else if (PpmIncidentSubObject.isTypeOf(searchResultType)) {
			return partialArtifactBuilder(PpmPartialArtifactIncidentSubObjectSchema.REVISION_FIELD,
					PpmPartialArtifactIncidentSubObjectSchema.NAME_FIELD,
					PpmPartialArtifactIncidentSubObjectSchema.EXTERNAL_ID_FIELD);
		}
		throw new IllegalStateException("Cannot create PartialArtifact for " + searchResultType);
	}

	/**
	 * @return a partial artifact builder (for the task type) whose schema contains the type field, used to look up
	 *         the available artifact type options.
	 */
	protected PartialArtifactBuilder arbitraryEntityWithTypeField() {
		// The task schema serves as the lookup entity for listOptions, both in getSearchResultType
		// and in PpmFormattedIdSearchOperation.
		return getPartialArtifactBuilder(PpmTask.TASK_TYPE);
	}

}
