/**
 * Marks every type in the crud package as non-null by default.
 */
@NonNullByDefault
package com.selvovo.connector.rally.crud;

import org.eclipse.jdt.annotation.NonNullByDefault;
