package com.selvovo.sync.core.caster;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.selvovo.internal.sync.core.caster.markup.AbstractMarkupCaster;
import com.selvovo.server.core.extension.AbstractExtensionRegistry;

import java.util.List;

public class RichTextCasterFamily extends AbstractCasterFamily {

	private static final AbstractExtensionRegistry<Caster> casters = new AbstractExtensionRegistry<Caster>(Caster.class) {
		protected boolean accept(Class<? extends Caster> extensionClass) {
			// Accepts only extension classes to which AbstractMarkupCaster can be assigned, that
			// is AbstractMarkupCaster itself or one of its supertypes.
			return extensionClass.isAssignableFrom(AbstractMarkupCaster.class);
		};
	};

	private final HtmlCopyCaster htmlCopyCaster = new HtmlCopyCaster();

	@Override
	public String toString() {
		return Messages.Caster_TextCaster;
	}

	@Override
	public List<Caster> getCasters() {
		ImmutableList.Builder<Caster> builder = new ImmutableList.Builder<Caster>();
		builder.addAll(casters.getExtensions());
		// The HTML copy caster always comes last, after every registry extension.
		builder.add(htmlCopyCaster);
		return builder.build();
	}

	@Override
	public String getDefaultCasterKey() {
		return htmlCopyCaster.getName();
	}

	@Override
	public Optional<Caster> getCasterByKey(String key) {
		// This caster's name is checked before the registry, so it wins over an extension with the
		// same key. A null key falls through to the registry lookup.
		if (key != null && key.equals(htmlCopyCaster.getName())) {
			return Optional.of((Caster) htmlCopyCaster);
		}
		return Optional.fromNullable(casters.getExtension(key));
	}

}
