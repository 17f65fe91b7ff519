@NonNullByDefault
package com.selvovo.internal.artifacts.spi.conversion;

import org.eclipse.jdt.annotation.NonNullByDefault;
