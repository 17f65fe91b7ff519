/*
 * Looks up a JSR-223 script engine by language name. Each Groovy name is registered on the manager
 * first, so Groovy resolves whether or not the manager discovered it on its own. When no engine
 * matches, a CoreException reports the requested name and a comma-separated list of every known
 * language and its version.
 */
package com.selvovo.sync.core.util;

import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;

import org.codehaus.groovy.jsr223.GroovyScriptEngineFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;

public final class ScriptUtil {

	public static ScriptEngine getScriptEngineByName(String scriptLanguageName) throws CoreException {
		ScriptEngineManager manager = new ScriptEngineManager();

		// ensure that the Groovy script engine is registered
		GroovyScriptEngineFactory groovy = new GroovyScriptEngineFactory();
		for (String name : groovy.getNames()) {
			manager.registerEngineName(name, groovy);
		}

		ScriptEngine script = manager.getEngineByName(scriptLanguageName);

		if (script != null) {
			return script;
		}

		// The list is copied so Groovy can be added to the message when the manager's own factory
		// listing does not include it.
		List<ScriptEngineFactory> factories = new ArrayList<ScriptEngineFactory>(manager.getEngineFactories());
		if (!factories.contains(groovy)) {
			factories.add(groovy);
		}

		StringBuilder availableLanguages = new StringBuilder();
		for (ScriptEngineFactory factory : factories) {
			if (availableLanguages.length() > 0) {
				availableLanguages.append(", ");
			}
			// Each entry is the language name, a space, then "v" and the language version. Entries
			// after the first are preceded by ", ".
			availableLanguages.append(NLS.bind("{0} v{1}", factory.getLanguageName(), factory.getLanguageVersion()));
		}

		// The error status uses code 0 and no cause.
		throw new CoreException(new Status(
				IStatus.ERROR,
				"com.selvovo.sync.core",
				0,
				NLS.bind("Language \"{0}\" is not recognized, available languages are: {1}",
						scriptLanguageName, availableLanguages.toString()),
				null));

	}

	private ScriptUtil() {

	}
}
