@NonNullByDefault
package com.selvovo.internal.artifacts.bridge.ui.connector;

import org.eclipse.jdt.annotation.NonNullByDefault;
