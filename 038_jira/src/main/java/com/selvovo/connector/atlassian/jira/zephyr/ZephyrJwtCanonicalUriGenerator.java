package com.selvovo.connector.atlassian.jira.zephyr;

import com.selvovo.artifacts.exceptions.ConnectorException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Helper class for generating the Canonical URI for the JWT token.
 */
public class ZephyrJwtCanonicalUriGenerator {

    private final URI baseUrl;

    private final String httpMethod;

    public ZephyrJwtCanonicalUriGenerator(String baseUrl, ZephyrHttpMethod zephyrHttpMethod) {
        try {
            this.baseUrl = new URI(baseUrl);
        } catch (URISyntaxException e) {
            throw new ConnectorException("Failed to create URI for " + baseUrl, e);
        }
        // Locale.US keeps the upper-casing independent of the default locale.
        this.httpMethod = zephyrHttpMethod.name().toUpperCase(Locale.US);
    }

    /** Canonical URI = HTTP Method + path + canonical query string **/
    public String toUri() {
        String methodPart = this.httpMethod;
        String pathPart = getPathPart();
        String queryPart = getQueryPart();
        // E.g. GET on ".../connect/public/rest/api/1.0/cycle?b=2&a=1" gives
        // "GET&/public/rest/api/1.0/cycle&a=1&b=2".
        return methodPart + "&" + pathPart + "&" + queryPart;
    }

    /**
     * Returns the path starting with the slash before "connect/" (e.g. /connect/... becomes /public/...), or the full
     * path when it does not contain "/connect/".
     */
    private String getPathPart() {
        String fullPath = baseUrl.getPath();

        String connectPart = "/connect/";
        int connectIdx = fullPath.indexOf(connectPart);

        if (connectIdx < 0) {
            return fullPath;
        }

        // The -1 keeps the slash that ends "/connect/", so the result starts with "/public/".
        return fullPath.substring(connectIdx + connectPart.length() - 1);
    }

    private String getQueryPart() {
        // URI returns a null query when there is none.
        String query = baseUrl.getQuery() == null ? "" : baseUrl.getQuery();

        return canonicalQueryString(query);
    }

    /** Sort the query string according to Canonical Query String rules **/
    private String canonicalQueryString(String unsortedQuery) {
        // An empty query splits into one empty string, so the canonical URI then ends in "&".
        // Sorting is by the whole "name=value" text.
        String[] queryParameters = unsortedQuery.split("&");
        Arrays.sort(queryParameters);
        return String.join("&", queryParameters);
    }
}
