/*
 * Holds one BasicHttpContext per instance. get always returns that same context, so state stored
 * in it carries over between its users.
 */
package com.selvovo.internal.artifacts.rest;

import com.selvovo.artifacts.annotations.RepositoryScoped;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

@RepositoryScoped
public class RepositoryScopedHttpContext {
    private final BasicHttpContext context = new BasicHttpContext();

    public HttpContext get() {
        return context;
    }
}
