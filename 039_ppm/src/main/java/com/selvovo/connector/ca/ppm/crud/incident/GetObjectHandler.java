/*
 * Declares a lookup of a generic object record by its internal ID.
 */
package com.selvovo.connector.ca.ppm.crud.incident;

import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

interface GetObjectHandler {

	CaPpmGenericObjectRecord getObjectByInternalId(Long internalId);
}
