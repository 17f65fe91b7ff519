@NonNullByDefault
package com.selvovo.artifacts.soap;

import org.eclipse.jdt.annotation.NonNullByDefault;
