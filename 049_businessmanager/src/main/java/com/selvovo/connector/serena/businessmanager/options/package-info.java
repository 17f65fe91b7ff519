/**
 * Makes non-null the default in this package wherever Nullable is not stated.
 */
@NonNullByDefault
package com.selvovo.connector.serena.businessmanager.options;

import org.eclipse.jdt.annotation.NonNullByDefault;
