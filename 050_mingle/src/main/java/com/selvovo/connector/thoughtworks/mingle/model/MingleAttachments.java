/*
 * JAXB binding for an attachments list. The getter returns an immutable copy, and an empty list
 * when no attachment element was read, never null.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "attachments")
public class MingleAttachments {

	@XmlElement(name = "attachment")
	private List<MingleAttachment> attachments;

	@NonNull
	public List<MingleAttachment> getAttachments() {
		return attachments == null ? ImmutableList.of() : ImmutableList.copyOf(attachments);
	}

}
