/**
 * Declares the types in this package non-null by default for Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.polarion.alm.crud;

import org.eclipse.jdt.annotation.NonNullByDefault;
