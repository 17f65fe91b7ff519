/*
 * JAXB binding for a card_comments list. Fields are bound directly, and the getter returns an
 * immutable copy, or an empty list when the list element is absent.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "card_comments")
@XmlAccessorType(XmlAccessType.FIELD)
public class MingleComments {

	@XmlElement(name = "comment")
	private List<MingleComment> comments;

	@NonNull
	public List<MingleComment> getComments() {
		return comments == null ? ImmutableList.of() : ImmutableList.copyOf(comments);
	}
}
