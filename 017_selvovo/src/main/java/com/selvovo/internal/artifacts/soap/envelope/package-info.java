/**
 * Makes types in the envelope package non-null by default unless marked Nullable.
 */
@NonNullByDefault
package com.selvovo.internal.artifacts.soap.envelope;

import org.eclipse.jdt.annotation.NonNullByDefault;
