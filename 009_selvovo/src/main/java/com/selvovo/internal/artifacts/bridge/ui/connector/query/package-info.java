@NonNullByDefault
package com.selvovo.internal.artifacts.bridge.ui.connector.query;

import org.eclipse.jdt.annotation.NonNullByDefault;
