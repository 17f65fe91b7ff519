/**
 * Makes non-null the default for null analysis across this package.
 */
@NonNullByDefault
package com.selvovo.connector.polarion.alm.transition;

import org.eclipse.jdt.annotation.NonNullByDefault;
