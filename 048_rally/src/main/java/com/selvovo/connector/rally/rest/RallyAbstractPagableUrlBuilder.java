package com.selvovo.connector.rally.rest;

/**
 * Builder of paginated request URLs.
 * 
 */
public abstract class RallyAbstractPagableUrlBuilder {

    /**
     * Page size is fixed: pageSize() and getDefaultPageSize() both return this value. Start
     * indexes are 1-based, so the page starting at 201 is the second page of 200.
     */
    private static final int DEFAULT_PAGE_SIZE = 200;
    private static final int DEFAULT_PAGE_START_INDEX = 1;
    private int startIndex = DEFAULT_PAGE_START_INDEX;

    /**
     * @return start index of the page to retrieve
     */
    protected int getStartIndex() {
        return startIndex;
    }

    /**
     * @return page size
     */
    public final int pageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    /**
     * Sets the start index of the page to retrieve
     * 
     * @param aStartIndex
     *            start index, defaults to 1
     * @return {@link RallyAbstractPagableUrlBuilder}
     */
    public RallyAbstractPagableUrlBuilder startIndex(int aStartIndex) {
        // Changes this builder in place and returns it, so calls can be chained before toUrl().
        this.startIndex = aStartIndex;
        return this;
    }

    /**
     * @return the default page size
     */
    protected int getDefaultPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    /**
     * Builds the URL of the page
     * 
     * @return the page URL
     */
    public abstract String toUrl();

}
