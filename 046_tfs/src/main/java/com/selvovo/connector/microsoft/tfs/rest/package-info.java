@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.rest;

import org.eclipse.jdt.annotation.NonNullByDefault;
