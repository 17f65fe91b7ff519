@NonNullByDefault
package com.selvovo.artifacts.serialization.types;

import org.eclipse.jdt.annotation.NonNullByDefault;
