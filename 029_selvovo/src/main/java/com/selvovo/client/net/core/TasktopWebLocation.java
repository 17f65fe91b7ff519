package com.selvovo.client.net.core;

import org.eclipse.mylyn.commons.net.WebLocation;

/**
 * Web location that uses the Platform Proxy Provider.
 */
public class TasktopWebLocation extends WebLocation {

    public TasktopWebLocation(String url) {
        // No username or password is passed; this constructor takes proxies from the platform proxy provider.
        super(url, null, null);
    }
}
