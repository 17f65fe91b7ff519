/*
 * Runs a Mingle card search. It reads the chosen project and favorite from the search definition,
 * requests the favorite's query page starting at page 1, and lets the REST client fetch further
 * pages through a pagination strategy. Cards from each page become partial artifacts, each tagged
 * with the selected project and handed to the result visitor. Summary and version pass through a
 * field-specific value converter, while number, formatted ID and project are set directly.
 */
package com.selvovo.connector.thoughtworks.mingle.search;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.MingleUrlBuilder;
import com.selvovo.connector.thoughtworks.mingle.convert.values.MingleFieldValueConverter;
import com.selvovo.connector.thoughtworks.mingle.model.MingleCards;
import com.selvovo.connector.thoughtworks.mingle.model.MingleGetCard;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFields;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class MingleSearchArtifactOperation extends SearchArtifactOperation {
	
	@Inject
	private RestClient client;
	@Inject
	private ArtifactService service;

	@Override
	protected void performSearch(SearchDefinition searchDefinition, final SearchResultVisitor visitor) {
		final ValueWithLabel project = (ValueWithLabel) searchDefinition.getAttributeChecked(MingleFields.SEARCH_PROJECT);
		// The favorite's id, not its label, selects the Mingle view; it feeds both the first-page
		// URL and the pagination strategy.
		final String favorite = ((ValueWithLabel)searchDefinition.getAttributeChecked(MingleFields.FAVORITE)).getId();
				
		PageVisitor<MingleCards> pageVisitor = new PageVisitor<MingleCards>() {
			@Override
			public void acceptResponse(MingleCards response) {				
				// Cards are forwarded in the order the page lists them, and every result gets the
				// same project object.
				for (MingleGetCard card : response.getCards()) {
					acceptTask(visitor, card, project);
				}				
			}
		};

		String url = new MingleUrlBuilder().forProject(searchDefinition).setView(favorite).setPage(1).buildQueryPageUrl();
		MinglePaginationStrategy<MingleCards> strategy = new MinglePaginationStrategy<MingleCards>(project.getId(), favorite);
		client.doGetPaged(url, MingleCards.class, strategy, pageVisitor);
	}

	private void acceptTask(final SearchResultVisitor visitor,
			MingleGetCard card, ValueWithLabel project) {
		PartialArtifactBuilder builder = partialArtifactBuilder(
				MingleFields.VERSION, 
				MingleFields.SUMMARY, 
				MingleFields.FORMATTED_ID);
		
		setAttribute(builder, MingleFields.SUMMARY, card.getSummary());
		setAttribute(builder, MingleFields.VERSION, card.getVersion());
		builder.setAttribute(MingleFields.NUMBER, card.getNumber());
		// The formatted ID is just the card number in decimal, so card 42 gets "42".
		builder.setAttribute(MingleFields.FORMATTED_ID, Long.toString(card.getNumber()));
		builder.setAttribute(MingleFields.PROJECT, project);
		visitor.accept(builder);		
	}

	private <T> void setAttribute(MutableEntity entity,
			Field<T> field,
			@Nullable Object oValue) {
		// The converter is chosen by field, and it receives the service and the entity being built
		// along with the raw value.
		MingleFieldValueConverter<T> converter = MingleFieldValueConverter.forField(field);
		entity.setAttribute(field, converter.convertToTypedValue(oValue, service, entity));
	}
}
