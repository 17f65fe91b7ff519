/*
 * Maps an Entities XML element to its TotalResults attribute and Entity children, and also lets
 * code build such a list by adding entities one at a time.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Entities")
public class Entities {
	@XmlAttribute(name = "TotalResults")
	private int totalResults;

	@XmlElement(name = "Entity")
	private final List<HpAlmEntity> entities = Lists.newArrayList();

	public List<HpAlmEntity> getEntities() {
		// Returns an immutable copy, so callers cannot change the internal list.
		return ImmutableList.copyOf(this.entities);
	}

	public int getTotalResults() {
		return this.totalResults;
	}

	/**
	 * Each added entity raises totalResults by one, on top of whatever TotalResults value was read
	 * from the XML.
	 */
	public void addEntityValue(HpAlmEntity entity) {
		this.entities.add(entity);
		this.totalResults++;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("totalResults", totalResults).add("entities", entities).toString();
	}
}
