/*
 * Models a VersionOne asset both as parsed from XML and as sent back for writes. Factory methods
 * build three write shapes: a full asset with attribute and relation lists, a single-relation
 * reference holding only idref, and a multi-relation reference holding idref plus an add or remove
 * act. Lookups by name scan the lists and either return null or throw IllegalStateException. The
 * nested merger folds several assets into one by concatenating their attributes and relations.
 */
package com.selvovo.connector.versionone.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.versionone.schema.VersionOneFields;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Data model for an asset in VersionOne, based on the XML representation received from a GET call of the VersionOne
 * REST client API.
 * 
 */
@XmlRootElement(name = "Asset")
public class VersionOneAsset implements ValueWithLabels.ToValueWithLabel {

	/**
	 * The action name is what goes into the act attribute of a multi-relation reference asset.
	 */
	public static enum MultiValueUpdateAction {
		ACTION_ADD("add"), ACTION_REMOVE("remove");

		String value;

		private MultiValueUpdateAction(String value) {
			this.value = value;
		}

		public String getActionName() {
			return value;
		}
	}

	/**
	 * Set only on assets read from the server or built by the merger; the factories leave it null.
	 */
	@XmlAttribute(name = "id")
	@Nullable
	private String id;

	@XmlAttribute(name = "idref")
	@Nullable
	private String refId;

	@XmlAttribute(name = "act")
	@Nullable
	private String action;

	@XmlElement(name = "Attribute")
	@Nullable
	private List<VersionOneAssetAttribute> attributes;

	@XmlElement(name = "Relation")
	@Nullable
	private List<VersionOneAssetRelation> relations;

	/**
	 * A factory method to create an asset with initial attributes and relations, suitable for persisting to create a new
	 * asset.
	 * 
	 * @param attributes
	 *            the list of attributes, possibly empty.
	 * @param relations
	 *            the list of relations, possibly empty.
	 * @return the asset for updating to persist
	 */
	public static VersionOneAsset newAssetForPersistence(List<VersionOneAssetAttribute> attributes,
			List<VersionOneAssetRelation> relations) {
		VersionOneAsset asset = new VersionOneAsset();
		// ImmutableList.copyOf detaches the asset from the caller's lists and rejects null
		// elements with a NullPointerException.
		asset.attributes = ImmutableList.copyOf(attributes);
		asset.relations = ImmutableList.copyOf(relations);
		return asset;
	}

	/**
	 * Factory method to create a single-relation asset.
	 * 
	 * @param refId
	 *            the reference id
	 * @return the relation asset.
	 */
	public static VersionOneAsset newAssetForSingleRelation(String refId) {
		VersionOneAsset asset = new VersionOneAsset();
		asset.refId = refId;
		return asset;
	}

	/**
	 * Factory method to create a multi-relation asset.
	 * 
	 * @param refId
	 *            the reference id
	 * @param action
	 *            the update action
	 * @return the relation asset.
	 */
	public static VersionOneAsset newAssetForMultiRelation(String refId, MultiValueUpdateAction action) {
		VersionOneAsset asset = new VersionOneAsset();
		asset.refId = refId;
		asset.action = action.getActionName();
		return asset;
	}

	public String getId() {
		// Fails with NullPointerException for assets without an id, such as the reference assets
		// built by the relation factories.
		return Preconditions.checkNotNull(id);
	}

	@Nullable
	public String getRefId() {
		return refId;
	}

	@Nullable
	public VersionOneAssetAttribute getAttribute(String attributeName) {
		// A missing list is treated like an empty one; when names are duplicated, the first match
		// wins.
		if (attributes != null) {
			for (VersionOneAssetAttribute attribute : attributes) {
				if (attributeName.equals(attribute.getName())) {
					return attribute;
				}
			}
		}
		return null;
	}

	public VersionOneAssetAttribute getAttributeChecked(String attributeName) {
		VersionOneAssetAttribute attribute = getAttribute(attributeName);
		if (attribute != null) {
			return attribute;
		}
		throw new IllegalStateException(MessageFormat.format("Artifact missing field ''{0}''", attributeName));
	}

	public VersionOneAssetRelation getRelationChecked(String relationName) {
		if (relations != null) {
			for (VersionOneAssetRelation relation : relations) {
				if (relationName.equals(relation.getName())) {
					return relation;
				}
			}
		}
		throw new IllegalStateException(MessageFormat.format("Artifact missing relation field ''{0}''", relationName));
	}

	@NonNull
	public ValueWithLabel toValueWithLabel() {
		// Uses the single value of the summary attribute as the label. A missing attribute throws
		// IllegalStateException, more than one value fails the single-value check, and an
		// attribute with no value throws NullPointerException.
		String name = getAttributeChecked(VersionOneFields.SUMMARY.getIdentity()).getSingleValue();
		return ValueWithLabel.create(getId(), Preconditions.checkNotNull(name));
	}

	@Override
	public String toString() {
		// Each list is cut to its first ten entries to keep log output short.
		final int maxLen = 10;
		return "VersionOneAsset ["
				+ "id=" + id + ", refId=" + refId + ", action=" + action + ", attributes="
				+ (attributes != null ? attributes.subList(0, Math.min(attributes.size(), maxLen)) : null)
				+ ", relations=" + (relations != null ? relations.subList(0, Math.min(relations.size(), maxLen)) : null)
				+ "]";
	}

	/**
	 * Example: merging assets with attributes [a] and [b, c] gives one asset with attributes [a,
	 * b, c] and the id of the last asset. Duplicates are kept, and an empty input leaves the id as
	 * an empty string with empty lists.
	 */
	public static final class VersionOneAssetMerger {

		private String id = "";

		private final List<VersionOneAssetAttribute> attributes = new ArrayList<VersionOneAssetAttribute>();

		private final List<VersionOneAssetRelation> relations = new ArrayList<VersionOneAssetRelation>();

		public VersionOneAssetMerger(List<VersionOneAsset> assets) {
			for (VersionOneAsset asset : assets) {
				mergeFrom(asset);
			}
		}

		private void mergeFrom(VersionOneAsset asset) {
			// Every input asset must have an id, since getId throws otherwise; later ids overwrite
			// earlier ones.
			id = asset.getId();
			addAttributes(asset.attributes);
			addRelations(asset.relations);
		}

		public VersionOneAsset get() {
			VersionOneAsset mergedAsset = new VersionOneAsset();
			mergedAsset.id = id;
			// The merger's own lists are handed over rather than copied, so assets from repeated
			// get calls share them.
			mergedAsset.attributes = attributes;
			mergedAsset.relations = relations;
			return mergedAsset;
		}

		private void addAttributes(@Nullable List<VersionOneAssetAttribute> additionalAttributes) {
			if (additionalAttributes != null) {
				attributes.addAll(additionalAttributes);
			}
		}

		private void addRelations(@Nullable List<VersionOneAssetRelation> additionalRelations) {
			if (additionalRelations != null) {
				relations.addAll(additionalRelations);
			}
		}

	}
}
