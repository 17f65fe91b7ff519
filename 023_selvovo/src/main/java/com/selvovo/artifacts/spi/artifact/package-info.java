@NonNullByDefault
package com.selvovo.artifacts.spi.artifact;

import org.eclipse.jdt.annotation.NonNullByDefault;
