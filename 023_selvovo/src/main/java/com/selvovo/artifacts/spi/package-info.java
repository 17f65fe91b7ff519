@NonNullByDefault
package com.selvovo.artifacts.spi;

import org.eclipse.jdt.annotation.NonNullByDefault;
