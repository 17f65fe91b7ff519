package com.selvovo.connector.versionone.model;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Data model for an asset relation in VersionOne, based on the XML representation received from a GET call of the
 * VersionOne REST client API.
 * 
 */
@XmlRootElement(name = "Relation")
public class VersionOneAssetRelation {

	private static final String ACTION_SET = "set";

	@XmlAttribute(name = "name")
	@Nullable
	private String name;

	@XmlAttribute(name = "act")
	@Nullable
	private String action;

	@XmlElement(name = "Asset")
	@Nullable
	private List<VersionOneAsset> relationAssets;

	/**
	 * A factory method to create an asset relation suitable for updating. If refId is null, no relation will exist, and
	 * the relation will be cleared.
	 * 
	 * @param name
	 * @param refId
	 * @return the asset relation
	 */
	public static VersionOneAssetRelation newSingleRelationForUpdating(String name, @Nullable String refId) {
		VersionOneAssetRelation relation = new VersionOneAssetRelation();
		relation.name = name;
		// Even with no referenced asset, the relation carries action "set".
		relation.relationAssets = refId == null ? ImmutableList.<VersionOneAsset> of() : ImmutableList
				.of(VersionOneAsset.newAssetForSingleRelation(refId));
		relation.action = ACTION_SET;
		return relation;
	}

	/**
	 * Create a multi-valued relation using the {@link VersionOneAsset.MultiValueUpdateAction} actions.
	 * 
	 * @param name
	 *            the relation name
	 * @param addRefIds
	 *            the collection of object references to be added
	 * @param removeRefIds
	 *            the collection of object references to be removed.
	 * @return the relation
	 */
	public static VersionOneAssetRelation newMultiRelationForUpdating(String name, List<String> addRefIds,
			List<String> removeRefIds) {
		VersionOneAssetRelation relation = new VersionOneAssetRelation();
		relation.name = name;

		List<VersionOneAsset> relationAssets = new ArrayList<VersionOneAsset>();
		// Null ids are skipped. All adds are listed before all removes, and the relation itself
		// carries no action.
		relationAssets.addAll(FluentIterable.from(addRefIds).filter(Predicates.notNull())
				.transform(functionRefIdToAsset(VersionOneAsset.MultiValueUpdateAction.ACTION_ADD)).toList());
		relationAssets.addAll(FluentIterable.from(removeRefIds).filter(Predicates.notNull())
				.transform(functionRefIdToAsset(VersionOneAsset.MultiValueUpdateAction.ACTION_REMOVE)).toList());
		relation.relationAssets = relationAssets;
		return relation;
	}

	private static Function<String, VersionOneAsset> functionRefIdToAsset(
			final VersionOneAsset.MultiValueUpdateAction action) {
		return new Function<String, VersionOneAsset>() {

			public VersionOneAsset apply(@Nullable String refId) {
				// Nulls were already filtered out, so this check does not fail when called from
				// newMultiRelationForUpdating.
				return VersionOneAsset.newAssetForMultiRelation(Preconditions.checkNotNull(refId), action);
			}
		};
	}

	@Nullable
	public String getName() {
		return name;
	}

	public List<VersionOneAsset> getRelationAssets() {
		if (relationAssets == null) {
			return ImmutableList.of();
		}
		// Returns a copy, so callers cannot change this relation's list.
		return ImmutableList.copyOf(relationAssets);
	}

	/**
	 * @return the single relation asset value of this relation.
	 */
	@Nullable
	public VersionOneAsset getSingleRelationAsset() {
		// Zero assets give null and one asset gives that asset. More than one throws
		// IllegalStateException.
		Preconditions.checkState(getRelationAssets().size() <= 1,
				"Expected %s to have a single relation asset, but found multiple.", name);
		return getRelationAssets().size() == 1 ? getRelationAssets().get(0) : null;
	}

	@Override
	public String toString() {
		final int maxLen = 10;
		return "VersionOneAssetRelation [name=" + name + ", action=" + action + ", relationAssets="
				+ (relationAssets != null ? relationAssets.subList(0, Math.min(relationAssets.size(), maxLen)) : null)
				+ "]";
	}
}
