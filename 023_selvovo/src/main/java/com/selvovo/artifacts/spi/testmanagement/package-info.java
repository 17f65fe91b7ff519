@NonNullByDefault
package com.selvovo.artifacts.spi.testmanagement;

import org.eclipse.jdt.annotation.NonNullByDefault;
