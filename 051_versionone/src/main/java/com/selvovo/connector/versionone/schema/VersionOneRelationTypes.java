/*
 * Names the two VersionOne relation types PrimaryWorkitem and Workitem.
 */
package com.selvovo.connector.versionone.schema;

public enum VersionOneRelationTypes {
	PrimaryWorkitem,
	Workitem;

}
