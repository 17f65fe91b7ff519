package com.selvovo.sync.core.transformer;

import com.selvovo.server.core.extension.AbstractExtensionRegistry;

import java.util.Collections;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jsoup.nodes.Document;

/**
 * The base-class for a Registry take cares of filtering existing transformers
 * for some version.
 * 
 * @see AbstractTransformer
 * @see AbstractExtensionRegistry
 * 
 */
public abstract class AbstractTransformerRegistry<T extends AbstractTransformer> extends AbstractExtensionRegistry<T> {

	protected AbstractTransformerRegistry(Class<T> classOfExtension) {
		super(classOfExtension);
	}

	/**
	 * @param version
	 *            a String representation of a SyncConfigVersion
	 * @return A sorted set of {@link AbstractTransformer} with "from" versions
	 *         at or above <code>version</code>
	 * @see SyncConfigVersion
	 */
	public SortedSet<AbstractTransformer> getTransformersForVersion(String version) {
		return getTransformersForVersion(new SyncConfigVersion(version));
	}

	/**
	 * @param version
	 *            a {@link SyncConfigVersion}
	 * @return A sorted set of {@link AbstractTransformer} with "from" versions
	 *         at or above <code>version</code>
	 * @see SyncConfigVersion
	 */
	public SortedSet<AbstractTransformer> getTransformersForVersion(final SyncConfigVersion version) {
		// The TreeSet orders by compareTo, so extensions sharing a from-version collapse into one
		// entry.
		SortedSet<AbstractTransformer> transformers = new TreeSet<AbstractTransformer>(getExtensions());
		// The anonymous probe only carries the from-version for compareTo, and its other members
		// are inert. tailSet is inclusive, so a transformer starting exactly at version is kept.
		SortedSet<AbstractTransformer> tail = transformers.tailSet(new AbstractTransformer() {

			@Override
			public void transform(Document model) {
			}

			@Override
			public SyncConfigVersion getFromVersion() {
				return version;
			}

			@Override
			public SyncConfigVersion getToVersion() {
				return null;
			}

			@Override
			public String getDescription() {
				return null;
			}

			@Override
			public void updateVersion(Document doc) {
				// Nothing
			}
		});

		// This is a read-only view over a TreeSet built fresh on every call.
		return Collections.unmodifiableSortedSet(tail);
	}

}
