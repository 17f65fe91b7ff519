/*
 * Base class for catalog entry builders. It keeps the base URL given at construction and hands out
 * UriBuilders rooted at that URL plus "widgets".
 */
package com.ibm.oslc.cm.adaptor.jira.widgets;

import java.net.URISyntaxException;

import javax.ws.rs.core.UriBuilder;

import org.eclipse.lyo.rio.services.RioServiceException;

public abstract class WidgetBase {
    
    private String baseURL;
    
	public abstract WidgetCatalogEntry buildCatalogEntry() throws URISyntaxException, IllegalArgumentException, RioServiceException;
	
	public WidgetBase(String baseURL) {
	    this.baseURL = baseURL;
	}
	
	protected String getBaseUrl() {
	    return baseURL;
	}
	
	/**
	 * Returns a new builder on each call, so callers can append different segments without
	 * affecting each other.
	 */
	protected UriBuilder getWidgetBaseUriBuilder() throws IllegalArgumentException, RioServiceException {
        UriBuilder gadgetBaseUriBuilder = UriBuilder.fromUri(getBaseUrl());
        gadgetBaseUriBuilder.path("widgets");
        return gadgetBaseUriBuilder;
    }
}
