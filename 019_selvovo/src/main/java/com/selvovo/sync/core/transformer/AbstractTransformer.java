/*
 * Base type for one configuration upgrade step: a subclass edits the parsed configuration document
 * in place through transform, and updateVersion then stamps the step's target version into that
 * document. Steps are ordered by their from-version, so a sorted collection of them runs in
 * upgrade order. After each step, a caller that compares the document before and after chooses
 * between log and logNoop.
 */
package com.selvovo.sync.core.transformer;

import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.extension.Extension;
import com.selvovo.server.core.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.jsoup.nodes.Document;

public abstract class AbstractTransformer implements Extension, Comparable<AbstractTransformer>, Cloneable {
	private static final Logger logger = Logger.getLogger(AbstractTransformer.class);

	/**
	 * Applies this transformation to the given configuration document in
	 * place.
	 * 
	 * @param doc
	 *            The configuration document to transform
	 */
	abstract public void transform(Document doc);

	/**
	 * Called after transform; it writes this step's target version into the document even when
	 * transform changed nothing.
	 */
	abstract public void updateVersion(Document doc);

	@Override
	public String getName() {
		// Built only from the two versions, so two steps with the same from- and to-versions
		// report the same name.
		return getFromVersion().toString() + " -> " + getToVersion().toString(); //$NON-NLS-1$
	}

	public void log() {
		logger.logStatus(new SyncStatus(SyncStatusCode.INFO_INTERNAL, NLS.bind(
				Messages.AbstractTransformer_Transformation_Applied, getName(), getDescription())));
	}

	public void logNoop() {
		logger.debug(Messages.AbstractTransformer_Transformation_Not_Needed + " (" + getName() + ")");
	}

	@Override
	public int compareTo(AbstractTransformer other) {
		// Only the from-version is compared, so two steps that start at the same version are equal
		// under this ordering, and a version-only probe can split a sorted set at that version.
		return getFromVersion().compareTo(other.getFromVersion());
	}

	public abstract SyncConfigVersion getFromVersion();

	public abstract SyncConfigVersion getToVersion();

	public abstract String getDescription();

	@Override
	public AbstractSynchronizerTransformer clone() {
		try {
			return (AbstractSynchronizerTransformer) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
