@NonNullByDefault
package com.selvovo.internal.artifacts.spi.conversion.converters;

import org.eclipse.jdt.annotation.NonNullByDefault;
