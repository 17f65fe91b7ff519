/*
 * Holds a proxy location plus an optional username and password, built only through the static
 * create methods, which both reach one private constructor that rejects a null location. Equality
 * and hashing use all three fields, while toString hides the password.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.net.URI;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Proxy settings consisting of a location and an optional username and password.
 */
public class ProxySettings {
    private final URI location;
    private final @Nullable
    String username;
    private final @Nullable
    String password;

    public static ProxySettings create(URI location) {
        // Passes null for both credentials, so the result equals any create(location, null, null).
        return create(location, null, null);
    }

    public static ProxySettings create(URI location, @Nullable String username, @Nullable String password) {
        return new ProxySettings(location, username, password);
    }

    private ProxySettings(URI location, @Nullable String username, @Nullable String password) {
        // Only location is required; username and password may each be null on their own.
        this.location = Preconditions.checkNotNull(location, "Must provide location");
        this.username = username;
        this.password = password;
    }

    public URI getLocation() {
        return location;
    }

    public @Nullable
    String getUsername() {
        return username;
    }

    public @Nullable
    String getPassword() {
        return password;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal settings hash alike, and Guava's
        // Objects.hashCode accepts the null credentials.
        return Objects.hashCode(location, username, password);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ProxySettings other = (ProxySettings) obj;
        return location.equals(other.location) && Objects.equal(username, other.username)
                && Objects.equal(password, other.password);
    }

    @Override
    public String toString() {
        // The password is always printed as a fixed mask, even when it is null, so the string
        // never holds the real value; the location is written in its ASCII form.
        return MoreObjects.toStringHelper(ProxySettings.class).add("location", location.toASCIIString())
                .add("username", username).add("password", "********").toString();
    }
}
