/*
 * Maps a Fields element to its repeated Field definitions, returning an empty immutable list when
 * the document has none, so callers can iterate without a null check.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Fields")
public class HpAlmSchemaFields {

	@XmlElement(name = "Field")
	private @Nullable List<HpAlmSchemaField> fields;

	public List<HpAlmSchemaField> getFields() {
		return MoreObjects.firstNonNull(fields, ImmutableList.<HpAlmSchemaField> of());
	}

}
