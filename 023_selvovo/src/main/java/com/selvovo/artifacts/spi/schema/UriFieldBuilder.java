package com.selvovo.artifacts.spi.schema;

import com.google.common.base.Preconditions;
import com.selvovo.internal.artifacts.schema.constraint.UriHostRequiredConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UriIsAbsoluteConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UriPathEndsWithConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UriSchemesConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UriWithoutFragmentConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UriWithoutQueryConfiguration;

import java.net.URI;
import java.util.Arrays;

/**
 * Builder for java.net.URI fields. Each method adds one constraint and returns the builder for
 * chaining.
 */
public class UriFieldBuilder extends FieldBuilder<URI, UriFieldBuilder> {

	UriFieldBuilder() {
		super(URI.class);
	}

	UriFieldBuilder(UriFieldBuilder copyOf) {
		super(copyOf);
	}

	/**
	 * Limit the supported schemes to those provided.
	 * 
	 * @param supportedSchemes
	 * 
	 * @return
	 */
	public UriFieldBuilder schemes(String... supportedSchemes) {
		// A null array is rejected. Calling with no arguments passes an empty list.
		Preconditions.checkNotNull(supportedSchemes);
		return constraint(new UriSchemesConfiguration(Arrays.asList(supportedSchemes)));
	}

	/**
	 * Require that the URI contain a hostname.
	 * 
	 * @return
	 */
	public UriFieldBuilder hostnameRequired() {
		return constraint(new UriHostRequiredConfiguration());
	}

	/**
	 * Require that the URI is fully qualified.
	 * 
	 * @return
	 */
	public UriFieldBuilder absolute() {
		return constraint(new UriIsAbsoluteConfiguration());
	}

	/**
	 * Require that the URI is fully qualified, specifies a hostname, and uses one of the provided schemes.
	 * 
	 * @param supportedSchemes
	 * @return
	 */
	public UriFieldBuilder urlWithSchemes(String... supportedSchemes) {
		// Adds three separate constraints in the order absolute, hostname, schemes. A null array
		// is only rejected after the first two have already been applied.
		return absolute().hostnameRequired().schemes(supportedSchemes);
	}

	/**
	 * Require that the URI does not contain a #
	 * 
	 * @return
	 */
	public UriFieldBuilder withoutFragment() {
		return constraint(new UriWithoutFragmentConfiguration());
	}

	/**
	 * Require that the URI does not contain a ?
	 * 
	 * @return
	 */
	public UriFieldBuilder withoutQuery() {
		return constraint(new UriWithoutQueryConfiguration());
	}

	/**
	 * Require that the URI path ends with the specified segment
	 * 
	 * @return
	 */
	public UriFieldBuilder pathEndsWith(String pathSegment) {
		return constraint(new UriPathEndsWithConfiguration(pathSegment));
	}

	@Override
	public UriFieldBuilder copy() {
		// Returns the exact subclass so copies keep the URI-specific methods.
		return new UriFieldBuilder(this);
	}
}
