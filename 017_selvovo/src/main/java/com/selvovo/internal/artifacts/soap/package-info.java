/**
 * Makes types in this SOAP package non-null by default unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.soap;

import org.eclipse.jdt.annotation.NonNullByDefault;
