/*
 * Finds which field of an ALM entity type holds its version stamp. It fetches the type's field
 * schema over REST and checks each field's physical name against a fixed set of stamp columns. The
 * ValueWithLabel overload unwraps the ids and delegates to the string version. Every call sends a
 * new request, and the name of the first matching field is returned.
 */
package com.selvovo.connector.hp.alm.search;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.model.AlmSchemaField;
import com.selvovo.connector.hp.alm.model.AlmSchemaFields;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

/**
 * Handler for fields of type ver_stamp.
 * 
 */
public class AlmRevisionFieldHandler {
	private final RestClient client;

	public AlmRevisionFieldHandler(RestClient client) {
		this.client = client;
	}

	/**
	 * get the revision field ID if any exists
	 * 
	 * @throws IllegalArgumentException
	 *             if no revision field exists
	 */
	@Blocking
	public String getRevisionFieldId(String domain, String project, String type) {
		// The three trailing arguments fill the {domain}, {project} and {entityName} placeholders
		// in that order.
		RestRequest request = client.createGet(
				"/rest/domains/{domain}/projects/{project}/customization/entities/{entityName}/fields", domain,
				project, type);

		AlmSchemaFields schemaFields = request.execute(AlmSchemaFields.class).getPayload();

		// fields are fetched on each call rather than cached
		for (AlmSchemaField field : schemaFields.getFields()) {
			if (isRevisionField(field)) {
				// The logical field name is returned, not the physical column name that was
				// matched, and the loop stops at the first match.
				return field.getName();
			}
		}

		// Reached when no field matches, including when the schema has no fields at all.
		throw new IllegalArgumentException(MessageFormat.format("Revision field for type {0} is not supported.", type));
	}

	public String getRevisionFieldId(ValueWithLabel domain, ValueWithLabel project, ValueWithLabel type) {
		return getRevisionFieldId(domain.getId(), project.getId(), type.getId());
	}

	private boolean isRevisionField(AlmSchemaField field) {
		String physicalName = field.getPhysicalName();
		// Only these four physical names count as revision fields; a null physical name yields
		// false because the comparison is made on the literal.
		if ("BG_BUG_VER_STAMP".equals(physicalName) //
				|| "RQ_REQ_VER_STAMP".equals(physicalName) //
				|| "TS_TEST_VER_STAMP".equals(physicalName) //
				|| "TSC_VTS".equals(physicalName)) {
			return true;
		}
		return false;
	}

}
