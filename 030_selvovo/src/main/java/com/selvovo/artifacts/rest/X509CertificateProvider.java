package com.selvovo.artifacts.rest;

import com.selvovo.artifacts.authentication.AuthenticationInterceptor;

import java.io.File;

/**
 * Supplies an X.509 client certificate and its password for authentication.
 */
public interface X509CertificateProvider extends AuthenticationInterceptor {
	/**
	 * The returned file and the password from provideCertificatePassword are meant to be used
	 * together.
	 */
	File provideCertificate();

	String provideCertificatePassword();

}
