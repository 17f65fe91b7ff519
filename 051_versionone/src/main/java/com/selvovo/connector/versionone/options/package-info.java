/**
 * Makes non-null the default for every type in this package.
 */
@NonNullByDefault
package com.selvovo.connector.versionone.options;

import org.eclipse.jdt.annotation.NonNullByDefault;
