package com.selvovo.connector.ibm.jazz.oslc;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An immutable map from RDF namespaces to the prefixes used for them in queries and serialized models.
 */
public final class NamespacePrefixMapper {

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {

		private final Map<String, String> prefixes = new LinkedHashMap<>();

		private Builder() {
		}

		public Builder addAll(NamespacePrefixMapper mapper) {
			prefixes.putAll(mapper.prefixes);
			return this;
		}

		public Builder prefix(String namespace, String prefix) {
			prefixes.put(Preconditions.checkNotNull(namespace), Preconditions.checkNotNull(prefix));
			return this;
		}

		public NamespacePrefixMapper create() {
			return new NamespacePrefixMapper(ImmutableMap.copyOf(prefixes));
		}
	}

	private final ImmutableMap<String, String> prefixes;

	private NamespacePrefixMapper(ImmutableMap<String, String> prefixes) {
		this.prefixes = prefixes;
	}

	/**
	 * @return the prefix of the namespace
	 * @throws IllegalArgumentException
	 *             if the namespace has no prefix here
	 */
	public String get(String namespace) {
		String prefix = prefixes.get(namespace);
		Preconditions.checkArgument(prefix != null, "No prefix for namespace %s", namespace);
		return prefix;
	}

	/**
	 * Sets every prefix of this map on the resource's model.
	 */
	public void setNamespacePrefixes(OslcResource resource) {
		prefixes.forEach((namespace, prefix) -> resource.setNamespacePrefix(prefix, namespace));
	}
}
