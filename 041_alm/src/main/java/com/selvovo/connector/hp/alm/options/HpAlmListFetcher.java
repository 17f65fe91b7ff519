/*
 * Finds a single used list of options, either by its id or by its name, through the given
 * RestClient. A lookup by id sends the id to the server and then checks it again on the result. A
 * lookup by name fetches every used list and searches them locally. When nothing matches, either
 * lookup throws ConnectorException naming the missing id or name.
 */
package com.selvovo.connector.hp.alm.options;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.connector.hp.alm.model.HpAlmList;
import com.selvovo.connector.hp.alm.model.HpAlmLists;

import java.text.MessageFormat;
import java.util.Objects;

public class HpAlmListFetcher {

	private final RestClient client;

	public HpAlmListFetcher(RestClient client) {
		this.client = client;
	}

	/**
	 * Even though the request is filtered by id, the first list whose id equals listId is still
	 * picked from the payload. Objects.equals compares boxed Long values by value.
	 */
	public HpAlmList findList(Long listId) {
		return fetchListsById(listId)
				.getLists()
				.stream()
				.filter(list -> Objects.equals(list.getId(), listId))
				.findFirst()
				.orElseThrow(
						() -> new ConnectorException(MessageFormat.format(
								"No list of options found with the id {0}", listId)));
	}

	/**
	 * Fetches all used lists and returns the first whose name equals listName exactly; the name
	 * comparison is case-sensitive.
	 */
	public HpAlmList findList(String listName) {
		return fetchAllLists()
				.getLists()
				.stream()
				.filter(list -> Objects.equals(list.getName(), listName))
				.findFirst()
				.orElseThrow(
						() -> new ConnectorException(MessageFormat.format(
								"No list of options found with the name {0}", listName)));

	}

	/**
	 * listId fills the {listId} placeholder in the query string.
	 */
	private HpAlmLists fetchListsById(Long listId) {
		RestRequest request = client.createGet(
				"/rest/domains/{#domain}/projects/{#project}/customization/used-lists?id={listId}",
				listId);

		return request.execute(HpAlmLists.class).getPayload();
	}

	/**
	 * Fetches every used list of the project without any filter.
	 */
	private HpAlmLists fetchAllLists() {
		return client.doGet(
				"/rest/domains/{#domain}/projects/{#project}/customization/used-lists?", HpAlmLists.class);
	}

}
