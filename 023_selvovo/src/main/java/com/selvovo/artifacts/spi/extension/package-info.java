@NonNullByDefault
package com.selvovo.artifacts.spi.extension;

import org.eclipse.jdt.annotation.NonNullByDefault;
