package com.selvovo.internal.sync.core.caster.markup;

import com.selvovo.server.core.extension.Extension;
import com.selvovo.sync.core.caster.Caster;

/**
 * Base class for casters that deal with Wikitext.
 * 
 */
public abstract class AbstractMarkupCaster extends Caster implements Extension {
	/**
	 * Returns the name of the supported markup
	 */
	public abstract String getMarkupLanguageName();
}
