/**
 * Makes non-null the default for this package's declarations under Eclipse null analysis.
 */
@NonNullByDefault
package com.selvovo.artifacts.versioncontrol;

import org.eclipse.jdt.annotation.NonNullByDefault;
