/*
 * Is the root Lists element that holds each List returned by ALM.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Objects;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Lists")
public class AlmLists {
	@XmlElement(name = "List")
	private List<AlmList> lists;

	public List<AlmList> getLists() {
		return Objects.firstNonNull(lists, Collections.<AlmList> emptyList());
	}
}
