/**
 * Makes unannotated types in this package non-null by default for Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.hp.alm.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
