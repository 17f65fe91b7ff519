package com.selvovo.connector.ibm.rrc.models;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A POJO to represent the most basic information about an RRC folder
 */
public final class RrcFolder {

	/**
	 * Private base constructor, used by the public constructor and for creating the root folder.
	 */
	private RrcFolder(String title, String uri, String parentFolderUri, boolean hasChildFolders) {
		this.title = title;
		this.uri = uri;
		this.parentFolderUri = parentFolderUri;
		this.hasChildFolders = hasChildFolders;
		// By default the full path is just the title. The public constructor overwrites it from
		// the parent.
		this.fullPath = title;
	}

	public RrcFolder(String title, String uri, RrcFolder parentFolder, boolean hasChildFolders) {
		this(title, uri, parentFolder.getUri(), hasChildFolders);
		// The full path is computed once here, so the parent's path at construction time is fixed
		// into this folder.
		setFullPath(parentFolder);
	}

	private static final String ROOT_FOLDER_TITLE = "- Root Folder -";

	private final String title;

	@Nullable
	private final String uri;

	private final String parentFolderUri;

	private final boolean hasChildFolders;

	private String fullPath;

	/**
	 * Creates a root folder with the standard root title, using the given URI both as its own URI and as its parent
	 * folder URI, so that it is recognized as a root folder.
	 */
	public static RrcFolder createRootFolder(String projectUri) {
		// Using the project URI as both its own and its parent URI makes isRootFolder true,
		// because both IDs are equal.
		return new RrcFolder(ROOT_FOLDER_TITLE, projectUri, projectUri, true);
	}

	/**
	 * Children of the root leave out the root title. For root > A > B, B's full path is "A/B".
	 */
	private void setFullPath(RrcFolder parent) {
		if (parent.isRootFolder()) {
			this.fullPath = this.title;
		} else {
			this.fullPath = parent.getFullPath() + "/" + this.title;
		}
	}

	/**
	 * Throws NullPointerException when no URI was supplied.
	 */
	public String getUri() {
		return Preconditions.checkNotNull(uri);
	}

	@SuppressWarnings("null")
	public String getId() {
		return OslcUtil.getResourceIdFromUri(getUri());
	}

	public String getTitle() {
		return this.title;
	}

	public String getParentFolderUri() {
		return this.parentFolderUri;
	}

	public String getFullPath() {
		return this.fullPath;
	}

	/**
	 * Compares the IDs derived from the two URIs, not the full URIs.
	 */
	public boolean isRootFolder() {
		return getId().equals(OslcUtil.getResourceIdFromUri(parentFolderUri));
	}

	public boolean hasChildFolders() {
		return this.hasChildFolders;
	}

	@Override
	public String toString() {
		return "RrcFolder [" + getFullPath() + "]";
	}

	/**
	 * Equality and hash depend only on the URI, so folders with the same URI but different titles
	 * or paths are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		return result;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RrcFolder other = (RrcFolder) obj;
		if (uri == null) {
			if (other.uri != null) {
				return false;
			}
		} else if (!Preconditions.checkNotNull(uri).equals(other.uri)) {
			return false;
		}
		return true;
	}

}
