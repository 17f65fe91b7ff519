/*
 * Defines the settings for Kerberos/SPNEGO sign-in: a required username mapped to the standard
 * username field, and two required files whose absolute paths the authentication step writes into
 * system properties.
 */
package com.selvovo.connector.ibm.rtc.repository.authentication;

import com.selvovo.artifacts.authentication.spi.DefineAuthenticationSchema;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.schema.Fields;

import java.io.File;

public class RtcKerberosSpnegoAuthenticationSchema extends DefineAuthenticationSchema {

	public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME).required()
			.create();

	/**
	 * The identities "login.conf" and "krb5.conf" key the stored files. Both are required, since
	 * authentication reads them unconditionally.
	 */
	public static final Field<File> LOGIN_CONFIGURATION = Fields.newFileField().identity("login.conf") //$NON-NLS-1$
			.label("Login Configuration File") //$NON-NLS-1$
			.description("A file describing the desired authentication technology") //$NON-NLS-1$
			.required().create();

	public static final Field<File> KRB_5_CONFIGURATION = Fields.newFileField().identity("krb5.conf") //$NON-NLS-1$
			.label("Kerberos Configuration Information") //$NON-NLS-1$
			.description("A file describing the Kerberos configuration information").required() //$NON-NLS-1$
			.create();
}
