/*
 * Runs a Mingle card search for one project and passes each distinct card to the search visitor as
 * a partial artifact. Subclasses supply only a query parameter. performSearch builds a cards URL
 * sorted by number descending and ending in "page=", gives it to MinglePaginationStrategy, and
 * asks the REST client for page 1. Each returned page goes through a visitor that drops repeated
 * or unnumbered cards and converts the rest.
 */
package com.selvovo.connector.thoughtworks.mingle.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.rest.url.UrlResolver;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.model.MingleCards;
import com.selvovo.connector.thoughtworks.mingle.model.MingleGetCard;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFieldBuilders;
import com.selvovo.connector.thoughtworks.mingle.schema.MingleFieldTemplates;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public abstract class MingleAbstractSearchOperation extends SearchArtifactOperation {

    /**
     * Name and value of the one query parameter a subclass adds to the cards URL; the outer class
     * reads the private fields directly.
     */
    protected static class SearchParameter {
        private final String name;
        private final String value;

        public SearchParameter(String name, String value) {
            super();
            this.name = name;
            this.value = value;
        }
    }

    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    @Inject
    private UrlResolver resolver;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.selvovo.artifacts.spi.artifact.SearchArtifactOperation#performSearch
     * (com.selvovo.artifacts.SearchDefinition,
     * com.selvovo.artifacts.spi.artifact.SearchArtifactOperation
     * .SearchResultVisitor)
     */
    @Override
    protected void performSearch(SearchDefinition searchDefinition, final SearchResultVisitor visitor) {
        ValueWithLabel project = searchDefinition.<ValueWithLabel> getAttributeChecked(ArtifactFields.PROJECT);
        PageVisitor<MingleCards> pageVisitor = createPageVisitor(visitor, project);
        String url = createSearchUrl(searchDefinition);
        
        MinglePaginationStrategy strategy = new MinglePaginationStrategy(url);
        
        // The strategy appends its own counter, which starts at 1, to the same URL, so the first
        // request must also use page 1; otherwise a page would be fetched twice or skipped.
        client.doGetPaged(url + 1, MingleCards.class, strategy, pageVisitor);
    }

	/**
	 * A fresh visitor is built for each search, so its set of seen card numbers filters duplicates
	 * only across the pages of that search.
	 */
	private PageVisitor<MingleCards> createPageVisitor(final SearchResultVisitor visitor, final ValueWithLabel project) {
		return new PageVisitor<MingleCards>() {

			// Cards may show up on more than one page, so skip those already accepted
			private final Set<Long> cardNumbers = new HashSet<Long>();

			@Override
			public void acceptResponse(MingleCards response) {				
		        for (MingleGetCard card : response.getCards()) {
		        	Long cardNumber = card.getNumber();
					// A card without a number is never passed on; card 17 seen on page 2 and again
					// on page 3 is accepted only once.
					if (cardNumber != null && !cardNumbers.contains(cardNumber)) {
						acceptTask(visitor, card, project);
		        		cardNumbers.add(cardNumber);
		        	}
		        }				
			}
		};
	}

    private String createSearchUrl(SearchDefinition searchDefinition) {
        SearchParameter searchParameter = getSearchParameter(searchDefinition);        
        // With name filters[mql] and value "Type is Story" the template stands for
        // projects/{#project}/cards.xml?filters[mql]=Type is Story&sort=number&order=DESC&page=;
        // only the name slot is marked unencoded.
        return resolver.resolve("projects/{#project}/cards.xml?{name:unencoded}={value}&sort=number&order=DESC&page=",
                searchParameter.name, searchParameter.value);
    }


	protected abstract SearchParameter getSearchParameter(SearchDefinition searchDefinition);

	/**
	 * Each card gets its own builder with version, summary and read-only formatted ID fields, and
	 * it is tagged with the search's project before the card is converted into it.
	 */
	private void acceptTask(SearchResultVisitor visitor, MingleGetCard card, ValueWithLabel project) {
        PartialArtifactBuilder builder = partialArtifactBuilder(MingleFieldBuilders.version().create(),
                MingleFieldBuilders.summary().create(), MingleFieldBuilders.readOnlyFormattedId().create());
        ToEntityValueConversion conversion = conversions.forEntity(builder);
        builder.setAttribute(ArtifactFields.PROJECT, project);
        this.populateBuilder(conversion, card);
        visitor.accept(builder);
    }

    private void populateBuilder(ToEntityValueConversion conversion, MingleGetCard card) {
        conversion.convert(card.getSummary()).applyTo(ArtifactFields.SUMMARY);
        conversion.convert(card.getVersion()).applyTo(ArtifactFields.REVISION);
        // The card number fills both the Mingle number field and the generic formatted ID.
        conversion.convert(card.getNumber()).applyTo(MingleFieldTemplates.NUMBER);
        conversion.convert(card.getNumber()).applyTo(ArtifactFields.FORMATTED_ID);
        conversion.convert(card.getSummary()).applyTo(ArtifactFields.SUMMARY);
    }
}
