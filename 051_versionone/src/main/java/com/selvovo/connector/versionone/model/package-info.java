@NonNullByDefault
package com.selvovo.connector.versionone.model;

import org.eclipse.jdt.annotation.NonNullByDefault;
