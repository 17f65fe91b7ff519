/*
 * Maps each supported requirement class to one shared resolver, built once when this class is
 * initialised, and returns the matching resolver for a requirement. Lookup uses the requirement's
 * exact runtime class, so a subclass of a registered requirement class finds no resolver.
 */
package com.selvovo.internal.artifacts;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.ConnectorRequirement;

import java.util.Map;

public class ConnectorRequirementResolvers {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Map<Class<? extends ConnectorRequirement<?>>, ConnectorRequirementResolver<?, ?>> resolverByRequirementClass = registerResolvers();

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Map<Class<? extends ConnectorRequirement<?>>, ConnectorRequirementResolver<?, ?>> registerResolvers() {
		ImmutableMap.Builder<Class<? extends ConnectorRequirement<?>>, ConnectorRequirementResolver<?, ?>> builder = ImmutableMap
				.builder();

		// Two requirement classes are registered. Any other requirement type needs an entry here,
		// or getResolver rejects it.
		builder.put(ZipFileRequirement.class, new ZipFileRequirementResolver());
		builder.put(FileRequirement.class, new FileRequirementResolver());

		return (Map) builder.build();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <R extends ConnectorRequirement<T>, T> ConnectorRequirementResolver<R, T> getResolver(R requirement) {
		ConnectorRequirementResolver<R, T> resolver = (ConnectorRequirementResolver<R, T>) resolverByRequirementClass
				.get(requirement.getClass());
		// An unregistered class throws IllegalArgumentException naming that class.
		Preconditions.checkArgument(resolver != null, "No resolvers available for %s", requirement.getClass());
		return resolver;
	}

	private ConnectorRequirementResolvers() {
	}
}
