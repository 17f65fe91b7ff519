/**
 * Makes non-null the default for parameters, return values and fields throughout the SOAP package.
 */
@NonNullByDefault
package com.selvovo.connector.serena.businessmanager.soap;

import org.eclipse.jdt.annotation.NonNullByDefault;
