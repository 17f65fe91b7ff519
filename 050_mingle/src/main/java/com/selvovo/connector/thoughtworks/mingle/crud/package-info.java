/**
 * Makes every type in this package non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.thoughtworks.mingle.crud;

import org.eclipse.jdt.annotation.NonNullByDefault;
