/*
 * Holds the repeated "data" elements of an extendedData block, each mapped to a Data pair.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "extendedData", namespace = "urn:sbmappservices72")
public class ExtendedData {

	@XmlElement(name = "data", namespace = "urn:sbmappservices72")
	@Nullable
	private List<Data> datas;

	/**
	 * Returns an empty immutable list when no data element was present, so callers can iterate
	 * without a null check.
	 */
	public List<Data> getDatas() {
		return MoreObjects.firstNonNull(datas, ImmutableList.<Data> of());
	}
}
