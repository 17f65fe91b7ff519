/*
 * Checks that discovery over a default registry reports a markup language named MemoryPlain.
 */
package com.selvovo.artifacts.test;

import static org.junit.Assert.assertTrue;

import com.selvovo.artifacts.registry.ConnectorRegistry;
import com.selvovo.artifacts.registry.MarkupLanguageDiscoveryService;

import org.junit.Test;

public class MarkupLanguageDiscoveryServiceTest {

	@Test
	public void discoversMarkupLanguagesOfTheConnectors() {
		MarkupLanguageDiscoveryService service = MarkupLanguageDiscoveryService.create(ConnectorRegistry.newRegistry());
		assertTrue(service.getMarkupLanguages().stream().anyMatch(l -> "MemoryPlain".equals(l.getName())));
	}
}
