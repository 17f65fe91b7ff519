/*
 * Query subtype with no members of its own; QueryFolderContent binds queryFolder elements to it.
 */
package com.selvovo.connector.ibm.clearquest.model;

public class QueryFolder extends Query {

}
