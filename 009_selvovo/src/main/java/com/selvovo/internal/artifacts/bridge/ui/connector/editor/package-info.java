@NonNullByDefault
package com.selvovo.internal.artifacts.bridge.ui.connector.editor;

import org.eclipse.jdt.annotation.NonNullByDefault;
