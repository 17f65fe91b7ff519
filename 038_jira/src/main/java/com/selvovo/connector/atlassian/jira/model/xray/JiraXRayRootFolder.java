/*
 * Models a folder tree: the root lists top-level nested folders, and each nested folder adds its
 * own child list, read from JSON key "folders", to the inherited folder fields.
 */
package com.selvovo.connector.atlassian.jira.model.xray;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class JiraXRayRootFolder {

	@Nullable
	private JiraXRayNestedFolder[] folders;

	public List<JiraXRayNestedFolder> getFolders() {
		JiraXRayNestedFolder[] rootFolders = folders;
		// Arrays.asList gives a fixed-size view over the array, so callers cannot add or remove
		// folders.
		return rootFolders == null ? Collections.emptyList() : Arrays.asList(rootFolders);
	}

	/**
	 * Non-static inner class; a missing child array yields an empty list rather than null.
	 */
	public class JiraXRayNestedFolder extends JiraXRayFolder {
		@Nullable
		@SerializedName("folders")
		private JiraXRayNestedFolder[] childFolders;
		
		public List<JiraXRayNestedFolder> getFolders() {
			JiraXRayNestedFolder[] children = childFolders;
			return children == null ? Collections.emptyList() : Arrays.asList(children);
		}
	}
}
