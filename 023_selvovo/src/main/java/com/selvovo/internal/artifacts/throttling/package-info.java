@NonNullByDefault
package com.selvovo.internal.artifacts.throttling;

import org.eclipse.jdt.annotation.NonNullByDefault;
