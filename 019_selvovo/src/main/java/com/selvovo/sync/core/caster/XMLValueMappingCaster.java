/*
 * Builds the value map for the value-map caster from entries written inline in the configuration,
 * and rejects a configuration that names a file. Each entry's key and value are copied into a new
 * HashMap, so a repeated key keeps the value from its last entry.
 */
package com.selvovo.sync.core.caster;

import com.google.common.base.Strings;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.util.ValidationStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;

public class XMLValueMappingCaster extends ValueMappingCaster {

	private static final String NAME = "value-map";

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String toString() {
		return Messages.Caster_XMLValueCaster;
	}

	@Override
	protected Map<String, String> buildMap(com.selvovo.sync.core.persistence.CasterConfiguration.Map configMap)
			throws CoreException {
		// A null or empty file name both count as no file, so only a non-empty name is rejected.
		if (!Strings.isNullOrEmpty(configMap.getFile())) {
			throw new CoreException(new ValidationStatus(this, Messages.Caster_XMLValueCaster_IncludesFile));
		}
		HashMap<String, String> map = new HashMap<String, String>();
		List<CasterConfiguration.Map.Entry> valueEntries = configMap.getEntry();
		for (CasterConfiguration.Map.Entry entry : valueEntries) {
			map.put(entry.getKey(), entry.getValue());
		}
		return map;
	}

}
