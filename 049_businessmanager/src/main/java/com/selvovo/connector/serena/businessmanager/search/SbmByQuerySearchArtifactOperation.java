/*
 * Runs an item search against one table, chosen by the search's type attribute, using filter text
 * that a subclass supplies through getQueryString. performSearch first rejects auxiliary types. It
 * then builds a by-query request sorted by last-modified date, newest first, and passes it to the
 * SOAP client together with SbmSchemaScopePaginationStrategy and an inner page visitor. The
 * visitor walks the items of each response, keeps those that shouldAcceptTask admits, and turns
 * each one into a partial artifact for the caller's SearchResultVisitor.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.UnsupportedConnectorOperationException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmTableIdentifier;
import com.selvovo.connector.serena.businessmanager.model.TTItem;
import com.selvovo.connector.serena.businessmanager.model.TTItemListHolder;
import com.selvovo.connector.serena.businessmanager.model.soap.GetItemsByQueryResponse;
import com.selvovo.connector.serena.businessmanager.model.soap.SbmGetItemsByQueryRequest;
import com.selvovo.connector.serena.businessmanager.options.SbmListArtifactTypesOperation;
import com.selvovo.connector.serena.businessmanager.schema.SbmFieldTemplates;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;

import java.text.MessageFormat;

import javax.inject.Inject;

public abstract class SbmByQuerySearchArtifactOperation extends SearchArtifactOperation {

	@Inject
	private SoapClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected void performSearch(SearchDefinition searchDefinition, SearchResultVisitor visitor) {
		ValueWithLabel typeField = searchDefinition.getAttributeChecked(SbmFields.SEARCH_TYPE);
		// Runs before any request is built, so an auxiliary type fails with
		// UnsupportedConnectorOperationException and the server is never called.
		verifyTypeIsSupported(typeField);

		SbmTableIdentifier tableIdentifier = SbmTableIdentifier.createWithTableId(typeField.getId());

		// getQueryString is called once here, before paging starts, so a subclass can record state
		// in it that shouldAcceptTask reads later. The pagination strategy advances this same
		// request object in place between pages.
		SbmGetItemsByQueryRequest requestPayload = new SbmGetItemsByQueryRequest(tableIdentifier,
				getQueryString(searchDefinition), "TS_LASTMODIFIEDDATE DESC", 0, 100);

		SbmSchemaScopePaginationStrategy strategy = new SbmSchemaScopePaginationStrategy();

		client.doPagedCall("sbmappservices72", GetItemsByQueryResponse.class, requestPayload, strategy,
				new SbmSoapPageVisitor(visitor, typeField));

	}

	private void verifyTypeIsSupported(ValueWithLabel typeField) {
		if (SbmListArtifactTypesOperation.isScmAssociationType(typeField.getId())) {
			// The doubled quotes are MessageFormat's escape for a literal quote, so a label Foo
			// renders as 'Foo' are an auxiliary type.
			throw new UnsupportedConnectorOperationException(new MessageFormat(
					"''{0}'' are an auxiliary type. Auxiliary type queries are not supported.").format(new Object[] {
					typeField.getLabel() }));
		}
	}

	protected abstract String getQueryString(SearchDefinition searchDefinition);

	/**
	 * Non-static so it can call the enclosing operation's shouldAcceptTask and acceptTask, which
	 * lets subclass overrides filter the items.
	 */
	private class SbmSoapPageVisitor extends SoapPageVisitor<GetItemsByQueryResponse> {

		private final SearchResultVisitor visitor;
		private final ValueWithLabel typeField;

		public SbmSoapPageVisitor(SearchResultVisitor visitor, ValueWithLabel typeField) {
			super();
			this.visitor = visitor;
			this.typeField = typeField;
		}

		@Override
		public void acceptResponse(GetItemsByQueryResponse responsePayload) {
			TTItemListHolder reportData = responsePayload.getItemsListHolder();

			for (TTItem item : reportData.getItems()) {
				if (shouldAcceptTask(item)) {
					acceptTask(visitor, item, typeField);
				}
			}
		}
	}

	/**
	 * Each accepted item gets its own builder. The formatted ID, ID, revision and summary come
	 * from the item, while the type is the search's type attribute rather than a value read from
	 * the item. In the shown classes the checked getters run only after shouldAcceptTask has
	 * confirmed a non-null item id.
	 */
	private void acceptTask(SearchResultVisitor visitor, TTItem item, ValueWithLabel typeField) {
		PartialArtifactBuilder artifactBuilder = partialArtifactBuilder(SbmFields.REVISION, SbmFields.SEARCH_TITLE,
				SbmFields.FORMATTED_ID);
		ToEntityValueConversion entityValueConversion = conversions.forEntity(artifactBuilder);

		entityValueConversion.convert(item.getDisplayNameOfItemIdChecked()).applyTo(ArtifactFields.FORMATTED_ID);
		entityValueConversion.convert(item.getIdOfItemIdChecked()).applyTo(SbmFieldTemplates.ID);
		entityValueConversion.convert(item.getModifiedDate()).applyTo(ArtifactFields.REVISION);
		entityValueConversion.convert(item.getTitle()).applyTo(ArtifactFields.SUMMARY);

		artifactBuilder.setAttribute(SbmFields.TYPE, typeField);

		visitor.accept(artifactBuilder);
	}

	/**
	 * Default filter that drops items with no item id; subclasses may narrow it further.
	 */
	protected boolean shouldAcceptTask(TTItem item) {
		return item.getItemId() != null;

	}

}
