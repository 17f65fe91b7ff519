/*
 * Names two attribute kinds, Relation and Member, as enum constants.
 */
package com.selvovo.connector.versionone.schema;

/** Field Types */
public enum VersionOneAttributeTypes {
    Relation, Member
}
