/*
 * Creates the configuration UI part that matches a caster family and prepares it for use in a
 * mapping editor. The concrete part is chosen by testing the family's runtime type, and the first
 * match wins. The factory then gives the part its family, registry and editor input, builds its
 * controls, and loads the attribute mapping. Parts that report no caster configuration also get
 * their default configuration set up. Any family with no matching type gives null, and no UI is
 * built.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.casters;

import com.selvovo.internal.sync.core.caster.CasterRegistry;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.caster.CasterFamily;
import com.selvovo.sync.core.caster.DateTimeCaster;
import com.selvovo.sync.core.caster.LiteralValueCaster;
import com.selvovo.sync.core.caster.PersonCaster;
import com.selvovo.sync.core.caster.PropertiesValueMappingCaster;
import com.selvovo.sync.core.caster.RichTextCasterFamily;
import com.selvovo.sync.core.caster.ScriptedCasterFamily;
import com.selvovo.sync.core.caster.XMLValueMappingCaster;
import com.selvovo.sync.core.caster.link.ExternalLinkToStringCaster;
import com.selvovo.sync.core.caster.link.GroupCasterReference;
import com.selvovo.sync.core.caster.link.TaskLinkToStringCaster;
import com.selvovo.sync.core.persistence.AttributeMapping;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class CasterConfigurationUiFactory {

	public AbstractCasterConfigurationUi create(CasterRegistry casterRegistry, CasterFamily casterFamily,
			SyncMappingEditorInput input, Composite parent, FormToolkit toolkit, AttributeMapping mapping) {

		// Setters run before createPart so that building the controls can already use the editor
		// input, for example through isReadOnly. The mapping is applied only after the controls
		// exist.
		AbstractCasterConfigurationUi instance = createCasterPartInstance(casterFamily);
		if (instance != null) {
			instance.setCasterFamily(casterFamily);
			instance.setCasterRegistry(casterRegistry);
			instance.setInput(input);
			instance.createPart(parent, toolkit);
			instance.setAttributeMapping(mapping);
			// Default initialization runs only for parts without configuration parameters, and
			// only after the mapping has been set.
			if (!instance.hasCasterConfiguration()) {
				instance.initializeDefaultConfiguration();
			}
		}
		return instance;
	}

	/**
	 * The checks run in a fixed order, so a family that matches more than one type gets the part
	 * for the earliest check.
	 */
	private AbstractCasterConfigurationUi createCasterPartInstance(CasterFamily casterFamily) {
		if (casterFamily instanceof XMLValueMappingCaster) {
			return new XMLValueMappingCasterPart();
		} else if (casterFamily instanceof PropertiesValueMappingCaster) {
			return new ExternalValueMappingCasterPart();
		} else if (casterFamily instanceof DateTimeCaster) {
			return new DateCasterPart();
		} else if (casterFamily instanceof PersonCaster) {
			return new PersonMappingPart();
		} else if (casterFamily instanceof RichTextCasterFamily) {
			return new TextMarkupPart();
		} else if (casterFamily instanceof LiteralValueCaster) {
			return new LiteralValueCasterPart();
		} else if (casterFamily instanceof TaskLinkToStringCaster) {
			return new TaskLinkStringCasterPart();
		} else if (casterFamily instanceof ExternalLinkToStringCaster) {
			return new ExternalLinkStringCasterPart();
		} else if (casterFamily instanceof ScriptedCasterFamily) {
			return new ScriptPart();
		} else if (casterFamily instanceof GroupCasterReference) {
			return new GroupCasterPart();
		}
		return null;
	}
}
