/**
 * Makes Eclipse null analysis treat unannotated types in this package as non-null unless marked
 * otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.polarion.alm.model.session;

import org.eclipse.jdt.annotation.NonNullByDefault;
