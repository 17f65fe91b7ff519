/**
 * Makes non-null the default for this package under Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.connector.hp.alm;

import org.eclipse.jdt.annotation.NonNullByDefault;
