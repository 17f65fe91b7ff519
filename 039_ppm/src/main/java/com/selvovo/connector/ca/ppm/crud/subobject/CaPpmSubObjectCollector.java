/*
 * Page visitor that keeps the first record of a sub-object query response. Each accepted page
 * overwrites subObject, so after the last page the field holds that page's first record, or null
 * if the page was empty.
 */
package com.selvovo.connector.ca.ppm.crud.subobject;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.subobject.CaPpmGetSubObjectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.subobject.CaPpmGetSubObjectResponseRecord;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmSubObjectCollector extends SoapPageVisitor<CaPpmGetSubObjectResponse> {
	@Nullable
	CaPpmGetSubObjectResponseRecord subObject;

	@Override
	public void acceptResponse(CaPpmGetSubObjectResponse response) {
		subObject = response.getRecords().isEmpty() ? null : response.getRecords().get(0);
	}

}
