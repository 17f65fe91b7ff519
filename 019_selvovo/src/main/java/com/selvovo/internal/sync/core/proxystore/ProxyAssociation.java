package com.selvovo.internal.sync.core.proxystore;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.internal.sync.core.SyncItem;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Representation of the relationship between a proxy task and source task.
 */
public class ProxyAssociation {

	/**
	 * Equality and hash code use only proxyUrl. isIdenticalTo also compares kind and source id.
	 */
	private final String proxyUrl;
	private final String proxyConnectorKind;
	private final String sourceId;

	/**
	 * Create a proxy association for <em>proxyItem</em>.
	 */
	public static ProxyAssociation create(@NonNull SyncItem proxyItem) {
		Preconditions.checkNotNull(proxyItem);
		Preconditions.checkArgument(proxyItem.getItemUrl() != null);

		// No source item is given, so the source id is empty.
		return new ProxyAssociation(proxyItem.getItemUrl(), proxyItem.getTaskData().getConnectorKind());
	}

	/**
	 * Create a proxy association for <em>proxyItem</em> associated with <em>sourceItem</em>
	 */
	public static ProxyAssociation create(@NonNull SyncItem proxyItem, @NonNull SyncItem sourceItem) {
		Preconditions.checkNotNull(proxyItem);
		Preconditions.checkArgument(proxyItem.getItemUrl() != null);
		Preconditions.checkNotNull(sourceItem);

		return new ProxyAssociation(proxyItem.getItemUrl(), proxyItem.getTaskData().getConnectorKind(),
				sourceItem.getTaskId());
	}

	/**
	 * Sets the proxy url and proxy connector kind. Leaves the source id as empty.
	 * 
	 * @param proxyUrl Url of the proxy task.
	 * @param proxyConnectorKind connector kind of the proxy task.
	 */
	public ProxyAssociation(String proxyUrl, String proxyConnectorKind) {
		// Used by the older formats, which carry no source id.
		this(proxyUrl, proxyConnectorKind, "");
	}

	/**
	 * Sets the proxy url, proxy connector kind, and id of the source task.
	 * 
	 * @param proxyUrl Url of the proxy task.
	 * @param proxyConnectorKind connector kind of the proxy task.
	 * @param sourceId id of the source task.
	 */
	public ProxyAssociation(String proxyUrl, String proxyConnectorKind, String sourceId) {
		this.proxyUrl = Preconditions.checkNotNull(proxyUrl);
		// The kind must be non-empty. The url and source id must be non-null but may be empty.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(proxyConnectorKind));
		this.proxyConnectorKind = proxyConnectorKind;
		this.sourceId = Preconditions.checkNotNull(sourceId);
	}

	public @NonNull String getProxyUrl() {
		return proxyUrl;
	}

	public @NonNull String getProxyConnectorKind() {
		return proxyConnectorKind;
	}

	public @NonNull String getSourceId() {
		return sourceId;
	}

	/**
	 * Returns whether this association is identical to the given <em>otherAssociation</em>.
	 * 
	 * @param otherAssociation The association to make comparison against.
	 * @return true if the associations are identical otherwise false.
	 */
	public boolean isIdenticalTo(@NonNull ProxyAssociation otherAssociation) {
		Preconditions.checkNotNull(otherAssociation);

		// Equal urls alone are not enough. Kind and source id must match too.
		if (!this.equals(otherAssociation) || !proxyConnectorKind.equals(otherAssociation.getProxyConnectorKind())
				|| !sourceId.equals(otherAssociation.getSourceId())) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public int hashCode() {
		// Hashing matches equals, so in a set or map two associations with the same url but
		// different kind count as one.
		return Objects.hashCode(proxyUrl);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ProxyAssociation))
			return false;

		return this.proxyUrl.equals(((ProxyAssociation) obj).proxyUrl);
	}

	@Override
	public String toString() {
		return "ProxyAssociation [proxyUrl=" + proxyUrl + ", proxyConnectorKind=" + proxyConnectorKind + ", sourceId="
				+ sourceId + "]";
	}
}
