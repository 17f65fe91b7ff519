@NonNullByDefault
package com.selvovo.artifacts.spi.exceptions;

import org.eclipse.jdt.annotation.NonNullByDefault;
