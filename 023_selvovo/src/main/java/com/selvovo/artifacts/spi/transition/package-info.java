@NonNullByDefault
package com.selvovo.artifacts.spi.transition;

import org.eclipse.jdt.annotation.NonNullByDefault;
