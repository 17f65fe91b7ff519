/*
 * Merges the external links of a source attribute into the links already on a target attribute,
 * and returns the target's resulting raw values. castAll first checks that both sync adapters can
 * supply link mappers. It then reads the links on each side and uses match to sort them into an
 * ExternalLinkDifferences record: target links to keep or remove, and source links to add. When
 * anything is added or removed, the merged list is written through a mapper over a cloned copy of
 * the target task data, so the passed target attribute is left unchanged. The single-value cast is
 * not supported.
 */
package com.selvovo.sync.core.caster.link;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selvovo.commons.tasks.core.ExternalLink;
import com.selvovo.commons.tasks.core.ExternalLinkMapper;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.SyncUtils;
import com.selvovo.internal.sync.core.schema.AttributeMetaData;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.caster.Caster;
import com.selvovo.sync.core.caster.ContextAwareCaster;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

/**
 * Casts arbitrary External Links to arbitrary External Links.
 * 
 */
@Caster.ResolvesConflicts
public class ExternalLinkToExternalLinkCaster extends ContextAwareCaster {

	/**
	 * Used only for trace output of the links being removed and added.
	 */
	private static final Logger logger = Logger.getLogger(ExternalLinkToExternalLinkCaster.class);

	public static final String NAME = "web-link-to-web-link";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String toString() {
		return com.selvovo.sync.core.caster.Messages.Caster_ExternalLinkToExternalLink;
	}

	/**
	 * Accepts only when both metadata objects and both of their types are non-null, and both types
	 * equal "externalLink". The null checks come first so that the equals calls cannot fail.
	 */
	@Override
	public boolean supportsCast(AttributeMetaData sourceAttribute, AttributeMetaData targetAttribute) {
		if (sourceAttribute == null || targetAttribute == null) {
			return false;
		}
		if (sourceAttribute.getType() == null || targetAttribute.getType() == null) {
			return false;
		}
		if (!sourceAttribute.getType().equals("externalLink")) {
			return false;
		}
		if (!targetAttribute.getType().equals("externalLink")) {
			return false;
		}
		return true;
	}

	/**
	 * Adds one status for each side whose adapter is present but has no link mapper support. A
	 * side with no adapter adds nothing here beyond what the base validation reports.
	 */
	@Override
	public IStatus validate() {
		MultiStatus ms = new MultiStatus("com.selvovo.sync.core", 4, null, null);
		ms.add(super.validate());

		if (hasSourceSyncAdapter() && !getSourceSyncAdapter().supportsExternalLinkMapper()) {
			ms.add(new ValidationStatus(this, NLS.bind(
					com.selvovo.sync.core.caster.Messages.Caster_ExternalLinkToExternalLink_NoExternalLinkMapper,
					getSourceSyncAdapter().getConnectorKind())));
		}

		if (hasTargetSyncAdapter() && !getTargetSyncAdapter().supportsExternalLinkMapper()) {
			ms.add(new ValidationStatus(this, NLS.bind(
					com.selvovo.sync.core.caster.Messages.Caster_ExternalLinkToExternalLink_NoExternalLinkMapper,
					getTargetSyncAdapter().getConnectorKind())));
		}
		return StatusUtils.flatten(ms);
	}

	@Override
	public List<String> castAll(TaskAttribute sourceAttribute, List<String> sourceValues, TaskAttribute targetAttribute)
			throws SyncException {
		// The configuration checks run before any mapper is created, so a side with no adapter or
		// no mapper support fails with ERR_CONFIGURATION.
		if (!hasSourceSyncAdapter() || !getSourceSyncAdapter().supportsExternalLinkMapper()) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
					com.selvovo.sync.core.caster.Messages.Caster_ExternalLinkToExternalLink_NoExternalLinkMapper,
					getSourceSyncAdapter().getConnectorKind())));
		}
		if (!hasTargetSyncAdapter() || !getTargetSyncAdapter().supportsExternalLinkMapper()) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
					com.selvovo.sync.core.caster.Messages.Caster_ExternalLinkToExternalLink_NoExternalLinkMapper,
					getTargetSyncAdapter().getConnectorKind())));
		}
		ExternalLinkMapper sourceMapper = getSourceSyncAdapter().createExternalLinkMapper(sourceAttribute);
		ExternalLinkMapper targetMapper = getTargetSyncAdapter().createExternalLinkMapper(targetAttribute);

		// A multi-value source attribute mapped onto a single-value target is rejected as a
		// configuration error; every other combination proceeds.
		if (sourceMapper.isMultiValueAttribute() && !targetMapper.isMultiValueAttribute()) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, NLS.bind(
					com.selvovo.sync.core.caster.Messages.Caster_ExternalLinkToExternalLink_SingleToMultiple,
					sourceAttribute.getId(), targetAttribute.getId())));
		}

		List<ExternalLink> sourceLinks = sourceMapper.getExternalLinks();
		List<ExternalLink> targetLinks = targetMapper.getExternalLinks();

		ExternalLinkDifferences differences = match(sourceLinks, targetLinks);
		// Kept links alone do not count as a difference, so a target that already holds every
		// source link takes the else branch and returns its own values as they are.
		if (differences.containsDifferences()) {
			List<ExternalLink> linksToKeep = differences.getLinksToKeep();
			List<ExternalLink> linksToAdd = differences.getLinksToAdd();
			if (logger.isTraceEnabled()) {
				for (ExternalLink link : differences.getLinksToRemove()) {
					logger.trace("Removing target link " + link.getUri());
				}
				for (ExternalLink link : linksToAdd) {
					logger.trace("Adding target link " + link.getUri());
				}
			}
			// The merged order is the kept links, then the added ones. For example, target [A "a",
			// B "b", C] and source [B "b", A "x"]: B matches exactly and is kept, A has a
			// different label and is removed, and C is unmatched and kept, so the merged list is
			// [B, C, A "x"].
			List<ExternalLink> mergedTargetLinks = Lists.newArrayList(Iterables.concat(linksToKeep, linksToAdd));
			// clone target task data with the new external link attributes
			TaskData clonedTaskData = SyncUtils.cloneTaskData(targetAttribute.getTaskData());
			// The cloned attribute is looked up by the target's id so that the new mapper writes
			// into the copy. The values are then read back from that copy after setExternalLinks.
			TaskAttribute clonedTaskAttribute = clonedTaskData.getRoot().getAttribute(targetAttribute.getId());
			ExternalLinkMapper clonedMapper = getTargetSyncAdapter().createExternalLinkMapper(clonedTaskAttribute);
			clonedMapper.setExternalLinks(mergedTargetLinks);
			return Collections.unmodifiableList(clonedTaskAttribute.getValues());
		} else {
			if (logger.isTraceEnabled()) {
				logger.trace("We did not find any new source links.");
			}
			// This returns the target attribute's own list, without the read-only wrapper used on
			// the merge path.
			return targetAttribute.getValues();
		}
	}

	private ExternalLinkDifferences match(List<ExternalLink> sourceLinks, List<ExternalLink> targetLinks) {
		ExternalLinkDifferences differences = new ExternalLinkDifferences(targetLinks);

		// Each source link is matched by URI against the target links not matched yet. A match with an equal label
		// is kept; a match whose label differs is removed and the source link is added instead. Matched target links
		// leave the scan list, so duplicate source URIs can't match the same target link twice. Target links left in
		// the scan list at the end are kept.
		for (ExternalLink sourceLink : sourceLinks) {
			match(differences, sourceLink);
		}
		// Target links that no source link claimed are appended after the matched ones, so each
		// target link ends in exactly one of the keep or remove lists.
		if (differences.linksToScan.size() > 0) {
			differences.linksToKeep.addAll(differences.linksToScan);
			differences.linksToScan.clear();
		}

		return differences;
	}

	/**
	 * Handles one source link. The loop runs over an immutable copy of the scan list, so removing
	 * from linksToScan does not affect the iteration.
	 */
	private void match(ExternalLinkDifferences differences, ExternalLink sourceLink) {
		ExternalLink potentialMatch = null;
		for (ExternalLink targetLink : differences.getLinksToScan()) {
			if (sourceLink.getUri().equals(targetLink.getUri())) {
				// Labels differ only when both are non-null and unequal; a null label on either
				// side matches on URI alone. An exact match returns at once, even if a partial
				// match was seen earlier. Among several partial matches, the last one scanned is
				// the one removed.
				if (sourceLink.getLabel() != null && targetLink.getLabel() != null
						&& !sourceLink.getLabel().equals(targetLink.getLabel())) {
					potentialMatch = targetLink;
				} else {
					// we have a match, let's keep it
					differences.linksToScan.remove(targetLink);
					differences.linksToKeep.add(targetLink);
					return;
				}
			}
		}
		if (potentialMatch != null) {
			// we have a partial match, which means we have to remove the existing link
			differences.linksToScan.remove(potentialMatch);
			differences.linksToRemove.add(potentialMatch);
		}
		// Every source link without an exact match is added as a new link built from its URI and
		// label, whether or not a same-URI target was removed.
		differences.linksToAdd.add(ExternalLink.create(sourceLink.getUri(), sourceLink.getLabel()));
	}

	@Override
	public String cast(TaskAttribute sourceAttribute, String sourceValue, TaskAttribute targetAttribute)
			throws SyncException {
		// Only castAll is implemented, because merging needs the whole list of links at once.
		throw new UnsupportedOperationException();
	}

	/**
	 * Data access wrapper
	 */
	class ExternalLinkDifferences {

		/**
		 * linksToScan starts as a copy of the target links and shrinks as links move into
		 * linksToKeep or linksToRemove. match fills these lists directly, while the getters hand
		 * out immutable copies.
		 */
		final List<ExternalLink> linksToScan;
		final List<ExternalLink> linksToKeep;
		final List<ExternalLink> linksToRemove;
		final List<ExternalLink> linksToAdd;

		ExternalLinkDifferences(List<ExternalLink> targetLinks) {
			this.linksToScan = new ArrayList<ExternalLink>(targetLinks);
			this.linksToKeep = new ArrayList<ExternalLink>();
			this.linksToRemove = new ArrayList<ExternalLink>();
			this.linksToAdd = new ArrayList<ExternalLink>();
		}

		public List<ExternalLink> getLinksToScan() {
			return ImmutableList.copyOf(linksToScan);
		}

		public List<ExternalLink> getLinksToKeep() {
			return ImmutableList.copyOf(linksToKeep);
		}

		public List<ExternalLink> getLinksToRemove() {
			return ImmutableList.copyOf(linksToRemove);
		}

		public List<ExternalLink> getLinksToAdd() {
			return ImmutableList.copyOf(linksToAdd);
		}

		/**
		 * Reports a difference only when something is to be added or removed.
		 */
		public boolean containsDifferences() {
			if (linksToAdd.isEmpty() && linksToRemove.isEmpty()) {
				return false;
			}
			return true;
		}
	}
}
