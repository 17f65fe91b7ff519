/*
 * Declares the settings a CA PPM repository connection is configured with, as field constants
 * built through the Fields builders. Each builder chain ends in create(), which yields the Field.
 * Other operations read these constants by key, as the authentication helper does with USERNAME,
 * PASSWORD and TENANT_ID.
 */
package com.selvovo.connector.ca.ppm.repository;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.ThrottlingSettings;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.net.URI;
import java.util.Date;

public class CaPpmRepositorySchema extends DefineRepositorySchemaOperation {

	/**
	 * The metadata operation keeps only the scheme, host and port of this location to reach the
	 * web UI's About page, so that page must be served on the same host and port as the endpoint.
	 */
	public static final Field<URI> LOCATION = Fields.newRepositoryLocationField().description(
			"Location should include XOG API endpoint, e.g. http://myHost:81/niku/xog").create();

	/**
	 * Username and password map onto the platform's standard credential fields and are required,
	 * which is why the authentication helper reads them with getAttributeChecked.
	 */
	public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME).required()
			.create();

	public static final Field<String> PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD).required()
			.create();

	/**
	 * Optional; when unset, login sends an empty tenant id.
	 */
	public static final Field<String> TENANT_ID = Fields.newStringField().identity("tenant-id").label("Tenant ID")
			.description("Tenant ID is required in a multi-tenant-enabled server set up.").create();

	/**
	 * Not marked required, unlike USERNAME and PASSWORD.
	 */
	public static final Field<Date> TIME_SHEET_CUT_OFF = Fields.newDateField().identity("timesheet-cutoff")
			.label("Timesheet Cutoff")
			.description("Tasktop will not retrieve timesheet information from before this date. Date must be "
					+ "first day of time period. For example, if CA PPM timesheet periods are 'monthly', you must enter "
					+ "a date such as \"2017-08-01\" (August 1st).")
			.create();

	public static final Field<ValueWithLabel> WORKLOG_PRECISION = Fields.newValueWithLabelField()
			.identity("worklog-precision").label("Timesheet Flow Precision").description(
					"Timesheet data will only synchronize if the difference between the old and new value in CA PPM "
							+ "is greater than zero when that difference is rounded to the selected unit, using the "
							+ "selected number of decimal points. This will default to 1 hour, 5 decimals.")
			.create();

	public static final Field<ProxySettings> PROXY_SETTINGS = Fields.newProxySettingsField().create();

	public static final Field<ThrottlingSettings> THROTTLING_SETTINGS = Fields.newThrottlingSettingsField().create();
}
