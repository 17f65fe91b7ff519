/*
 * Resource query record type; all field access comes from the generic object record.
 */
package com.selvovo.connector.ca.ppm.model.nsql.resource;

import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

public class CaPpmGetResourcesResponseRecord extends CaPpmGenericObjectRecord {

}
