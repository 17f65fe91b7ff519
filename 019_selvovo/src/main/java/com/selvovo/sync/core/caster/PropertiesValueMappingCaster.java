/*
 * Builds a value map for ValueMappingCaster from a properties file named in the map configuration,
 * resolved against the base directory supplied through FileAwareCaster. Every failure in buildMap
 * is reported as a CoreException that carries a ValidationStatus for this caster.
 */
package com.selvovo.sync.core.caster;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.sync.core.persistence.CasterConfiguration;
import com.selvovo.sync.core.util.ValidationStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.osgi.util.NLS;

/**
 * Use a properties file to define a value mapping. This is intended for cases where the map is bigger than would be
 * easy to use maintain if inlined as entries and when it is used for multiple projects.
 */
public class PropertiesValueMappingCaster extends ValueMappingCaster implements FileAwareCaster {
	private static final String NAME = "external-value-map";
	/**
	 * Null until setBaseDirectory runs; with a null parent, new File treats the file name as
	 * relative to the working directory.
	 */
	private File baseDirectory;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void setBaseDirectory(File baseDirectory) {
		this.baseDirectory = Preconditions.checkNotNull(baseDirectory);
	}

	@Override
	public String toString() {
		return Messages.Caster_PropertiesValueCaster;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Map<String, String> buildMap(CasterConfiguration.Map configMap) throws CoreException {
		// Requires a file name and no inline entries, so the two sources are never mixed. The name
		// is trimmed, so " map.properties " under base directory conf loads conf/map.properties.
		// Each key and value is copied as a string into a fresh HashMap, and try-with-resources
		// closes the reader.
		if (Strings.isNullOrEmpty(configMap.getFile())) {
			throw new CoreException(new ValidationStatus(this, Messages.Caster_PropertiesValueCaster_MissingFile));
		}
		if (configMap.getEntry().size() > 0) {
			throw new CoreException(new ValidationStatus(this, Messages.Caster_PropertiesValueCaster_LocalEntries));
		}
		File file = new File(baseDirectory, configMap.getFile().trim());
		try (FileReader reader = new FileReader(file)) {
			Properties properties = new Properties();
			properties.load(reader);
			Map<String, String> map = new HashMap<String, String>();
			for (Object key : properties.keySet()) {
				map.put(key.toString(), properties.getProperty(key.toString()));
			}
			return map;
		} catch (FileNotFoundException e) {
			// This catch must come before the IOException catch because FileNotFoundException is a
			// subclass, and it gives a not-found message instead of a generic read error.
			throw new CoreException(new ValidationStatus(this, NLS.bind(
					Messages.Caster_PropertiesValueCaster_NotFound, configMap.getFile()), e));
		} catch (IOException e) {
			throw new CoreException(new ValidationStatus(this, NLS.bind(Messages.Caster_PropertiesValueCaster_IOException,
					configMap.getFile(), e.getMessage()), e));
		}
	}
}
