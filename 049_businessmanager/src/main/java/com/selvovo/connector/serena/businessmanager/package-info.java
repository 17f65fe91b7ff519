/**
 * Makes parameters and return values in this package non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.serena.businessmanager;

import org.eclipse.jdt.annotation.NonNullByDefault;
