/*
 * Extends HttpClient's target authentication strategy so that cookies set by an authentication
 * challenge response reach the retried request. When HttpClient asks for the challenges,
 * ResponseProcessCookies first stores the response's Set-Cookie headers. RequestAddCookies then
 * rebuilds the pending request's Cookie headers from the store, and only after that does the
 * parent class parse the challenges.
 */
package com.selvovo.internal.artifacts.rest;

import java.io.IOException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.auth.MalformedChallengeException;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.protocol.RequestAddCookies;
import org.apache.http.client.protocol.ResponseProcessCookies;
import org.apache.http.impl.client.TargetAuthenticationStrategy;
import org.apache.http.protocol.HttpContext;
import org.eclipse.jdt.annotation.Nullable;

public class CookiePreservingAuthenticationStrategy extends TargetAuthenticationStrategy {

    @Override
    public Map<String, Header> getChallenges(@Nullable HttpHost authhost, @Nullable HttpResponse response,
            @Nullable HttpContext context) throws MalformedChallengeException {

        // carry the challenge response's cookies over to the next request
        if (response != null && context != null) {
            preserveCookies(response, context);
        }

        return super.getChallenges(authhost, response, context);

    }

    private void preserveCookies(HttpResponse response, HttpContext context) {

        try {
            saveResponseCookies(response, context);
            addCookiesToRequest(context);
        } catch (HttpException | IOException e) {
            // Processing errors are rethrown unchecked because getChallenges may only throw
            // MalformedChallengeException.
            throw new IllegalStateException(e);
        }

    }

    private void saveResponseCookies(HttpResponse response, HttpContext context) throws HttpException, IOException {
        new ResponseProcessCookies().process(response, context);
    }

    private void addCookiesToRequest(HttpContext context) throws HttpException, IOException {

        HttpRequest request = HttpClientContext.adapt(context).getRequest();

        // Existing Cookie headers are cleared first so that the request does not carry both the
        // old set and the rebuilt set.
        request.removeHeaders("Cookie");

        new RequestAddCookies().process(request, context);
    }
}
