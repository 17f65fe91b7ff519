@NonNullByDefault
package com.selvovo.artifacts.spi.conversion;

import org.eclipse.jdt.annotation.NonNullByDefault;
