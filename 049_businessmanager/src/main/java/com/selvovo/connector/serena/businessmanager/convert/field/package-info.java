/**
 * Makes types in this package non-null unless annotated otherwise.
 */
@NonNullByDefault
package com.selvovo.connector.serena.businessmanager.convert.field;

import org.eclipse.jdt.annotation.NonNullByDefault;
