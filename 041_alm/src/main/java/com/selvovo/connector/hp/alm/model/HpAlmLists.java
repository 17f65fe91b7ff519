/*
 * Maps a Lists element holding repeated List elements; when none are present getLists returns an
 * empty immutable list rather than null.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Lists")
public class HpAlmLists {

	@XmlElement(name = "List")
	private @Nullable List<HpAlmList> lists;

	public List<HpAlmList> getLists() {
		return MoreObjects.firstNonNull(lists, ImmutableList.<HpAlmList> of());
	}

}
