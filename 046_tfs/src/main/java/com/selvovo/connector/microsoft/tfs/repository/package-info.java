@NonNullByDefault
package com.selvovo.connector.microsoft.tfs.repository;

import org.eclipse.jdt.annotation.NonNullByDefault;
