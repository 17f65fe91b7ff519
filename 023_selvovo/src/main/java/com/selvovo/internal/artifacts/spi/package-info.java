@NonNullByDefault
package com.selvovo.internal.artifacts.spi;

import org.eclipse.jdt.annotation.NonNullByDefault;
