package com.selvovo.connector.thoughtworks.mingle.search;

import com.google.common.collect.Iterables;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.connector.thoughtworks.mingle.model.MingleCards;
import com.selvovo.connector.thoughtworks.mingle.model.MingleGetCard;

import org.eclipse.jdt.annotation.Nullable;

public class MinglePaginationStrategy extends PaginationStrategy<MingleCards> {
	
	private final String baseUrl;
	//Last card of the previous page; seeing it again means the results repeat
	//and paging has to stop
	@Nullable
	private MingleGetCard lastCard; 
	
	private int page;
	
	public MinglePaginationStrategy(String baseUrl) {
		this.baseUrl = baseUrl;
		this.page = 1;
	}
	

	@Override
	public boolean hasMorePages(String path, RestResponse<MingleCards> response) {	
		//If we have no cards, we have no more pages.
		//If our response contains a card that we have already found, we have run around the loop and therefore have completed.
		return !response.getPayload().getCards().isEmpty() && 
				!Iterables.contains(response.getPayload().getCards(), lastCard);
	}

	@Override
	public String getNextPagePath(String path, RestResponse<MingleCards> response) {
		storeLastCardOnPage(response.getPayload());
		page++;
		//Increment the page number and return a new URL pointing at that page.
		return baseUrl + page;
	}


	private void storeLastCardOnPage(MingleCards payload) {
		lastCard = Iterables.getLast(payload.getCards(), null);
	}
}
