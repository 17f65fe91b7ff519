/*
 * Redirect participant whose getLocation returns null for every response without reading it.
 */
package com.selvovo.internal.artifacts.rest;

import com.selvovo.artifacts.rest.RedirectParticipant;
import com.selvovo.artifacts.rest.RestResponse;

import java.net.URI;

import org.eclipse.jdt.annotation.Nullable;

/**
 * RedirectParticipant that does not customize the redirect location.
 */
public class DefaultRedirectParticipant implements RedirectParticipant {

    @Override
    @Nullable
    public URI getLocation(RestResponse<?> response) {
        // A null result supplies no location from this participant.
        return null;
    }
}
