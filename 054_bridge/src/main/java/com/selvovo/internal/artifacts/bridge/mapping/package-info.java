@NonNullByDefault
package com.selvovo.internal.artifacts.bridge.mapping;

import org.eclipse.jdt.annotation.NonNullByDefault;
