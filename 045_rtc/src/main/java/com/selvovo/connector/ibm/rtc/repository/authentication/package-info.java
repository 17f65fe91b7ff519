/**
 * Makes types in this package non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.ibm.rtc.repository.authentication;

import org.eclipse.jdt.annotation.NonNullByDefault;
