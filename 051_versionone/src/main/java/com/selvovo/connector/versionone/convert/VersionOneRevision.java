/*
 * Builds a composite Revision for an asset from the change timestamps of the asset and of selected
 * related collections. from sets the asset and forFields sets the attribute list text; generate
 * must run after both. generate appends values to one builder in a fixed order, so the sequence of
 * values defines the revision, not just the set. Each listed collection adds either a null
 * placeholder or its sorted keys followed by their change dates.
 */
package com.selvovo.connector.versionone.convert;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.types.CompositeRevisionBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

class VersionOneRevision {

	/**
	 * Attribute path whose keys and change dates stand for the comments on the asset.
	 */
	private static final String COMMENT_ATTRIBUTE = "MentionedInExpressions.BelongsTo.ContainedExpressions";

	private static final String ATTACHMENT_ATTRIBUTE = "Attachments";

	private static final String WORKLOG_ATTRIBUTE = "Actuals";

	@Nullable
	private VersionOneAsset asset;

	@Nullable
	private String revisionAttributes;

	/**
	 * Collects every appended value; it belongs to the instance, and from always makes a new
	 * instance, so each revision starts empty.
	 */
	private final CompositeRevisionBuilder revisionBuilder = Revision.composite();

	static VersionOneRevision from(VersionOneAsset asset) {
		return new VersionOneRevision().setAsset(asset);
	}

	private VersionOneRevision() {
		// Hide constructor.
	}

	private VersionOneRevision setAsset(VersionOneAsset asset) {
		this.asset = asset;
		return this;
	}

	private VersionOneAsset getAssetChecked() {
		return Preconditions.checkNotNull(asset);
	}

	/**
	 * The list is matched with String.contains, a substring test: listing BlockingIssues also
	 * makes the Issues entry match, and BlockedEpics matches Epics.
	 */
	VersionOneRevision forFields(String attributes) {
		revisionAttributes = attributes;
		return this;
	}

	private String getRevisionAttributesChecked() {
		return Preconditions.checkNotNull(revisionAttributes);
	}

	Revision generate() {
		// Both setters must have been called first, or a NullPointerException with this message is
		// thrown.
		Preconditions.checkNotNull(asset, "Must set asset.");
		Preconditions.checkNotNull(revisionAttributes, "Must set revisionAttributes.");
		addChangeDate();
		addSubobjects(COMMENT_ATTRIBUTE);
		addSubobjects(ATTACHMENT_ATTRIBUTE);
		addSubobjects(WORKLOG_ATTRIBUTE);
		// The order of these calls fixes the position of each value in the revision; reordering
		// changes the resulting value sequence.
		addSubobjects("PrimaryWorkitems");
		addSubobjects("Epics");
		addSubobjects("Retrospectives");
		addSubobjects("Links");
		addSubobjects("Issues");
		addSubobjects("BlockingIssues");
		addSubobjects("Requests");
		addSubobjects("Dependants");
		addSubobjects("Dependencies");
		addSubobjects("AffectedByDefects");
		addSubobjects("BlockedPrimaryWorkitems");
		addSubobjects("AffectedPrimaryWorkitems");
		addSubobjects("BlockedEpics");

		return revisionBuilder.create();
	}

	private void addChangeDate() {
		// The asset's own change date comes first, and only when ChangeDateUTC is among the listed
		// attributes.
		if (getRevisionAttributesChecked().contains("ChangeDateUTC")) {
			String changeDate = getAssetChecked().getAttributeChecked("ChangeDateUTC")
					.getSingleValue();
			addValueToRevision(changeDate);
		}
	}

	private void addValueToRevision(@Nullable String attributeValue) {
		revisionBuilder.add(attributeValue);
	}

	private void addSubobjects(String attributeToAdd) {
		if (getRevisionAttributesChecked().contains(attributeToAdd)) {
			List<VersionOneRevisionSubobject> subobjects = getRevisionSubobjects(attributeToAdd);
			addSubobjectsToRevision(subobjects);
		}
	}

	private void addSubobjectsToRevision(List<VersionOneRevisionSubobject> subobjects) {
		if (subobjects.isEmpty()) {
			// A listed but empty collection still takes a slot in the sequence, as a null.
			addValueToRevision(null);
		} else {
			// All keys go first, then all change dates, both in the same sorted order.
			addSubobjectKeysToRevision(subobjects);
			addSubobjectChangeDatesToRevision(subobjects);
		}
	}

	private void addSubobjectChangeDatesToRevision(List<VersionOneRevisionSubobject> subobjects) {
		for (VersionOneRevisionSubobject subobject : subobjects) {
			addValueToRevision(subobject.getChangeDateUtc());
		}
	}

	private void addSubobjectKeysToRevision(List<VersionOneRevisionSubobject> subobjects) {
		for (VersionOneRevisionSubobject subobject : subobjects) {
			addValueToRevision(subobject.getKey());
		}
	}

	private List<VersionOneRevisionSubobject> getRevisionSubobjects(String element) {
		String keyElement = element + ".Key";
		String changeDateElement = element + ".ChangeDateUTC";
		// Both the Key and ChangeDateUTC sub-attributes must exist on the asset; otherwise the
		// collection counts as empty.
		if (hasSubobjectKeysAndChangeDates(keyElement, changeDateElement)) {
			return getSubobjectsSorted(keyElement, changeDateElement);
		}
		return ImmutableList.of();
	}

	private List<VersionOneRevisionSubobject> getSubobjectsSorted(String keyElement, String changeDateElement) {
		List<String> keys = getAssetChecked().getAttributeChecked(keyElement).getValues();
		List<String> changeDates = getAssetChecked().getAttributeChecked(changeDateElement).getValues();

		if (keys.isEmpty() && changeDates.isEmpty()) {
			return ImmutableList.<VersionOneRevisionSubobject> of();
		}

		// Equal counts let keys and dates pair by index; otherwise only keys are used, so 3 keys
		// and 2 dates give three key-only subobjects.
		if (isSizeEqual(keys, changeDates)) {
			return getSubobjectsSortedByChangeDateAndKey(keys, changeDates);
		} else {
			return getSubobjectsSortedByKey(keys);
		}
	}

	private boolean hasSubobjectKeysAndChangeDates(String key, String changeDate) {
		return getAssetChecked().getAttribute(key) != null && getAssetChecked().getAttribute(changeDate) != null;
	}

	private boolean isSizeEqual(List<String> keys, List<String> changeDates) {
		return keys.size() == changeDates.size();
	}

	private List<VersionOneRevisionSubobject> getSubobjectsSortedByChangeDateAndKey(List<String> keys,
			List<String> changeDates) {
		List<VersionOneRevisionSubobject> subobjects = new ArrayList<>();
		for (int i = 0; i < keys.size(); i++) {
			subobjects.add(new VersionOneRevisionSubobject(keys.get(i), changeDates.get(i)));
		}
		// Sorted by VersionOneRevisionSubobject's natural ordering, so the result does not depend
		// on the order of the incoming lists.
		Collections.sort(subobjects);
		return ImmutableList.copyOf(subobjects);
	}

	private List<VersionOneRevisionSubobject> getSubobjectsSortedByKey(List<String> keys) {
		return keys.stream().map(key -> new VersionOneRevisionSubobject(key)).sorted().collect(Collectors.toList());
	}
}
