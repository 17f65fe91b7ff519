/**
 * Makes every type in this package non-null by default unless annotated Nullable.
 */
@NonNullByDefault
package com.selvovo.connector.hp.alm.crud.links;

import org.eclipse.jdt.annotation.NonNullByDefault;
