@NonNullByDefault
package com.selvovo.connector.thoughtworks.mingle.repository;

import org.eclipse.jdt.annotation.NonNullByDefault;
