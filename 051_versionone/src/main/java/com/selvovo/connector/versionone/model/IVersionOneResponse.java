package com.selvovo.connector.versionone.model;

/**
 * Paging data shared by query responses. Offsets and sizes count elements.
 */
public interface IVersionOneResponse {

	/**
	 * @return true if there is at least one more page in the query result
	 */
	public boolean hasNextPage();

	/**
	 * @return the maximum number of elements in the page
	 */
	public int getPageSize();

	/**
	 * @return the offset of the first element of the page
	 */
	public int getPageStart();

}
