@NonNullByDefault
package com.selvovo.artifacts.authentication.spi;

import org.eclipse.jdt.annotation.NonNullByDefault;
