@NonNullByDefault
package com.selvovo.artifacts.serialization.spi;

import org.eclipse.jdt.annotation.NonNullByDefault;
