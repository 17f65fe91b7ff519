/*
 * Declares the settings for login over two-way SSL. The required .p12 certificate file and the
 * optional certificate password are used by the interceptor. The username and password are mapped
 * onto the shared repository fields and read by the login step. Unlike the API token schema, this
 * class declares the fields without overriding defineFields.
 */
package com.selvovo.connector.atlassian.jira.authentication.chain.ssl;

import com.selvovo.artifacts.authentication.spi.DefineAuthenticationSchema;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.schema.Fields;

import java.io.File;

public class JiraAuthenticationChainSslAuthenticationSchema extends DefineAuthenticationSchema {
	/**
	 * endsWith("p12") limits the accepted file name, so a file such as "client.pfx" would not fit
	 * this field.
	 */
	public static final Field<File> CERTIFICATE = Fields.newFileField().identity("x509.certificate").label("Certificate (.p12)")
			.endsWith("p12").description("X.509 certificate in the pkcs12 format.").required().create();

	/**
	 * This field is not required, so it may be absent. The interceptor then supplies an empty
	 * password.
	 */
	public static final Field<String> CERTIFICATE_PASSWORD = Fields.newStringField().identity("x509.certificate.password")
			.label("Certificate Password").description("Password for the certificate.").secret().create();

	public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME)
			.description("Username to authenticate with Jira.").required().create();
	public static final Field<String> PASSWORD = Fields.newStringField().mapsTo(RepositoryFields.PASSWORD)
			.description("Password to authenticate with Jira.").required().create();
}
