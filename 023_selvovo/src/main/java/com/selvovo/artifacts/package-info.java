@NonNullByDefault
package com.selvovo.artifacts;

import org.eclipse.jdt.annotation.NonNullByDefault;
