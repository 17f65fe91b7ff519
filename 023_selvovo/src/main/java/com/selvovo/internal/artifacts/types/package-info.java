@NonNullByDefault
package com.selvovo.internal.artifacts.types;

import org.eclipse.jdt.annotation.NonNullByDefault;
