package com.selvovo.internal.ibm.rrc.core.client.model;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.selvovo.internal.ibm.rrc.core.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.eclipse.core.runtime.Assert;

/**
 * Folder Structure Representation in RRC
 * 
 */
public class RRCFolder implements Serializable {

	private static final long serialVersionUID = 6845789852032709667L;
	private final String folderName;
	private final String folderUuid;
	private final RRCFolder parent;
	/**
	 * Created on first access. LinkedHashSet keeps insertion order and, because equality is by
	 * uuid, holds at most one child per uuid.
	 */
	private Collection<RRCFolder> children;

	public RRCFolder(RRCFolder parent, String folderUuid, String folderName) {
		this.folderName = folderName;
		this.folderUuid = folderUuid;
		this.parent = parent;
	}

	public String getName() {
		return folderName;
	}

	public String getUuid() {
		return folderUuid;
	}

	public RRCFolder getParent() {
		return parent;
	}

	public Collection<RRCFolder> getChildren() {
		if (children == null) {
			children = new LinkedHashSet<RRCFolder>();
		}
		return children;
	}

	/**
	 * Add a child RRCFolder as a child to this folder.
	 * @param childFolder The RRCFolder to add as a child.
	 * @exception IllegalArgumentException when you try and add an RRCFolder as child where that RRCFolder is actually a 
	 * parent of this RRCFolder, indicating a circular relationship would be formed.
	 */
	public void addChild(RRCFolder childFolder) {
		if (childFolder == null) {
			return;
		}
		// Walks from this folder up to the root and rejects this folder or any ancestor as a
		// child, since either would make a cycle.
		RRCFolder ancestor = this;
		while (ancestor != null) {
			if (ancestor.equals(childFolder)) {
				throw new IllegalArgumentException(Messages.RRCFolder_IllegalChildFolder);
			} else {
				ancestor = ancestor.getParent();
			}
		}
		this.getChildren().add(childFolder);
	}

	/**
	 * Search for a descendent folder of this by uuid
	 * @param searchUuid uuid of the folder wanted.
	 * @return a folder whose uuid matches search, or null if no folder exists with that uuid.
	 */
	public RRCFolder getDescendentFolderByUuid(String searchUuid) {
		if (Strings.isNullOrEmpty(searchUuid)) {
			return null;
		}
		if (this.folderUuid.equals(searchUuid)) {
			return this;
		} else if (this.getChildren().isEmpty()) {
			return null;
		} else {
			for (RRCFolder child : getChildren()) {
				RRCFolder folder = child.getDescendentFolderByUuid(searchUuid);
				if (folder != null) {
					return folder;
				}
			}
			return null;
		}
	}

	/**
	 * @param folderPathName
	 * @return RRCFolder object pointed to by the folderPathName; null if folderPathName does not represent a path for 
	 * a folder stored in the repository.
	 */
	public RRCFolder getDescendentFolderByPathName(String folderPathName) {
		if (Strings.isNullOrEmpty(folderPathName)) {
			return null;
		}
		// "/" resolves to this folder only when it is a root; on a non-root it goes through the
		// segment walk below.
		if (folderPathName.equals("/") && isRoot()) {
			return this;
		}

		RRCFolder indexFolder = this;
		RRCFolder foundFolder;
		// Empty segments are dropped, so "/A//B" walks "A" then "B".
		for (String segment : Splitter.on("/").omitEmptyStrings().split(folderPathName)) {
			foundFolder = indexFolder.findChildByName(segment);
			if (foundFolder == null) {
				return null;
			} else {
				indexFolder = foundFolder;
			}

			// Stops at a leaf even if segments remain. The full-path check below then rejects the
			// result: for "/A/B/C" with B a leaf, "/A/B" does not equal the input, so null is
			// returned.
			if (indexFolder.getChildren().isEmpty()) {
				break;
			}
		}

		// Only an exact string match counts, so a trailing slash ("/A/") never matches.
		return indexFolder.getFullPathName().equals(folderPathName) ? indexFolder : null;
	}

	public List<RRCFolder> getAllFoldersMatchingUuids(Collection<String> searchUuids) {
		List<RRCFolder> result = new ArrayList<RRCFolder>();
		if (searchUuids == null || searchUuids.isEmpty()) {
			return result;
		}
		List<RRCFolder> allFolders = getAllFoldersList(this);
		for (RRCFolder child : allFolders) {
			if (searchUuids.contains(child.getUuid())) {
				result.add(child);
			}
		}

		return result;
	}

	private RRCFolder findChildByName(String name) {
		for (RRCFolder child : getChildren()) {
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	public boolean isRoot() {
		if (parent == null) {
			return true;
		}
		return false;
	}

	/**
	 * Counts ancestors: the root is 0 and a child of the root is 1.
	 */
	private int getLevel() {
		if (isRoot()) {
			return 0;
		}
		int level = 0;
		RRCFolder ancestor = parent;
		while (ancestor != null) {
			ancestor = ancestor.getParent();
			level++;
		}
		return level;
	}

	/**
	 * Generate the max folder level where the tree size is no greater then folderTreePreferredInitialItemsVisible
	 * @param rootFolder
	 * @param folderTreePreferredInitialItemsVisible
	 * @return maxLevelVisible
	 */
	public static int getMaxLevelWhereTreeSizeNoGreaterThan(RRCFolder rootFolder,
			int folderTreePreferredInitialItemsVisible) {
		// A limit of 0 or 1 leaves room for the root alone.
		if (folderTreePreferredInitialItemsVisible <= 1) {
			return 0;
		}
		int maxLevel = 0;
		Queue<RRCFolder> queue = new LinkedList<RRCFolder>(rootFolder.getChildren());
		RRCFolder nextChild;
		// Starts at 1 for the root. Each polled folder adds 1 plus its child count, and the limit
		// is checked before polling. Example: limit 5 with three children of two each gives
		// treeSize 1 → 4 → 7 and returns 1.
		int treeSize = 1;
		while (!queue.isEmpty() && treeSize <= folderTreePreferredInitialItemsVisible) {
			nextChild = queue.poll();
			maxLevel = Math.max(maxLevel, nextChild.getLevel());
			treeSize += 1 + nextChild.getChildren().size();
			queue.addAll(nextChild.getChildren());
		}
		return maxLevel;
	}

	public String getFullPathName() {
		if (isRoot()) {
			return getName();
		} else {
			// Prevents a double slash under a root named "/": its child becomes "/A" and a
			// grandchild "/A/B". Under a root named "R" the child is "R/A".
			String pathName = (parent.getName().equals("/") ? "" : "/") + getName();
			return parent.getFullPathName() + pathName;
		}
	}

	public static List<RRCFolder> getAllFoldersList(RRCFolder rootFolder) {
		Assert.isNotNull(rootFolder);
		List<RRCFolder> allFolders = new ArrayList<RRCFolder>();
		allFolders.add(rootFolder);
		// The root comes first, then descendants in depth-first pre-order.
		allFolders.addAll(rootFolder.getDepthFirstDescendentList());
		return allFolders;
	}

	public static List<String> getAllFoldersUuidList(RRCFolder rootFolder) {
		List<RRCFolder> folders = getAllFoldersList(rootFolder);
		List<String> uuids = new ArrayList<String>(folders.size());
		for (RRCFolder configFolder : folders) {
			uuids.add(configFolder.getUuid());
		}
		return uuids;
	}

	/**
	 * @return all descendents of this folder in depth-first order
	 */
	private List<RRCFolder> getDepthFirstDescendentList() {
		List<RRCFolder> descendentFolders = new ArrayList<RRCFolder>();
		for (RRCFolder childFolder : getChildren()) {
			descendentFolders.add(childFolder);
			descendentFolders.addAll(childFolder.getDepthFirstDescendentList());
		}
		return descendentFolders;
	}

	@Override
	public String toString() {
		return getFullPathName();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equality use only the uuid. Name and parent are ignored.
		result = prime * result + ((getUuid() == null) ? 0 : getUuid().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		RRCFolder other = (RRCFolder) obj;
		if (getUuid() == null) {
			if (other.getUuid() != null) {
				return false;
			}
		} else if (!getUuid().equals(other.getUuid())) {
			return false;
		}
		return true;
	}
}
