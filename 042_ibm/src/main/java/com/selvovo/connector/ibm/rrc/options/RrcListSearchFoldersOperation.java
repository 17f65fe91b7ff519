/*
 * Folder choices for search: the folders from RrcListFoldersOperation with an all-folders entry
 * put first, returned as an immutable copy.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.List;

public class RrcListSearchFoldersOperation extends RrcListFoldersOperation {
	public static final ValueWithLabel ALL_FOLDERS_OPTION = ValueWithLabel.create("All", "- All Folders -");

	@Override
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		List<ValueWithLabel> options = super.listOptions(field);
		// Inserting in place requires the parent's list to accept add.
		options.add(0, ALL_FOLDERS_OPTION);
		return ImmutableList.copyOf(options);

	}
}
