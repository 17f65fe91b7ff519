/*
 * Identifies the area and iteration classification trees; each carries a fixed structure type
 * number and a tree structure group name, both exposed through getters.
 */
package com.selvovo.connector.microsoft.tfs.options.tee;

public enum TfsTreePathType {

	AREA_PATH(1, "areas"),
	ITERATION_PATH(2, "iterations");

	private final int structureType;
	private final String treeStructureGroup;

	TfsTreePathType(int structureType, String treeStructureGroup) {
		this.structureType = structureType;
		this.treeStructureGroup = treeStructureGroup;
	}

	public int getStructureType() {
		return structureType;
	}

	public String getTreeStructureGroup() {
		return treeStructureGroup;
	}

}
