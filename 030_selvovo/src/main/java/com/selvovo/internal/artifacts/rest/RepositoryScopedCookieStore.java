/*
 * Holds one in-memory cookie store per instance. get always returns that same store, so cookies
 * are shared across its users.
 */
package com.selvovo.internal.artifacts.rest;

import com.selvovo.artifacts.annotations.RepositoryScoped;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;

@RepositoryScoped
public class RepositoryScopedCookieStore {
    private final BasicCookieStore cookieStore = new BasicCookieStore();

    public CookieStore get() {
        return cookieStore;
    }
}
