/*
 * Immutable name, namespace and value of one NSQL result element. JAXB creates it through
 * CaPpmNsqlFieldAdapter, not by field binding.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.jdt.annotation.Nullable;

@XmlJavaTypeAdapter(CaPpmNsqlFieldAdapter.class)
public class CaPpmNsqlField {
	private final @Nullable String name;
	private final @Nullable String namespace;
	private final @Nullable String value;

	public CaPpmNsqlField(String name, String namespace, @Nullable String value) {
		this.name = name;
		this.namespace = namespace;
		this.value = value;
	}

	public @Nullable String getName() {
		return name;
	}

	public @Nullable String getNamespace() {
		return namespace;
	}

	public @Nullable String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// The namespace is left out, so two fields that differ only by namespace print the same.
		return "[name=" + name + ", value=" + value + "]";
	}
}
