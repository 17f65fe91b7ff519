@NonNullByDefault
package com.selvovo.internal.artifacts.bridge.serialization;

import org.eclipse.jdt.annotation.NonNullByDefault;
