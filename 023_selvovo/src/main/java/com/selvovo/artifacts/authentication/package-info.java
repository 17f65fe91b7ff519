@NonNullByDefault
package com.selvovo.artifacts.authentication;

import org.eclipse.jdt.annotation.NonNullByDefault;
