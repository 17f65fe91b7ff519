/**
 * Makes every type in the SQL API package non-null by default.
 */
@NonNullByDefault
package com.selvovo.artifacts.sql;

import org.eclipse.jdt.annotation.NonNullByDefault;
