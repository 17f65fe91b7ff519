@NonNullByDefault
package com.selvovo.internal.artifacts.bridge.connector;

import org.eclipse.jdt.annotation.NonNullByDefault;
