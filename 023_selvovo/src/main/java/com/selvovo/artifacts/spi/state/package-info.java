@NonNullByDefault
package com.selvovo.artifacts.spi.state;

import org.eclipse.jdt.annotation.NonNullByDefault;
