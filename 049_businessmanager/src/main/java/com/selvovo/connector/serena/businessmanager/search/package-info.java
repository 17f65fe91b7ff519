/**
 * Makes non-null the default for parameters, return values and fields throughout the search
 * package.
 */
@NonNullByDefault
package com.selvovo.connector.serena.businessmanager.search;

import org.eclipse.jdt.annotation.NonNullByDefault;
