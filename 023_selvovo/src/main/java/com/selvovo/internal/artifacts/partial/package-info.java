@NonNullByDefault
package com.selvovo.internal.artifacts.partial;

import org.eclipse.jdt.annotation.NonNullByDefault;
