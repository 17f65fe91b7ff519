@NonNullByDefault
package com.selvovo.artifacts.spi.attachment;

import org.eclipse.jdt.annotation.NonNullByDefault;
