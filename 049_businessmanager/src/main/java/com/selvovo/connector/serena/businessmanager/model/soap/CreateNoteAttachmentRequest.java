/*
 * JAXB body for the CreateNoteAttachment SOAP call, naming the target item, an optional author and
 * the note contents.
 */
package com.selvovo.connector.serena.businessmanager.model.soap;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.serena.businessmanager.model.ItemIdentifier;
import com.selvovo.connector.serena.businessmanager.model.NoteContents;
import com.selvovo.connector.serena.businessmanager.model.UserIdentifier;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "CreateNoteAttachment", namespace = "urn:sbmappservices72")
public class CreateNoteAttachmentRequest extends SoapBody {

	@XmlElement(name = "item", namespace = "urn:sbmappservices72")
	@Nullable
	private ItemIdentifier item;

	@XmlElement(name = "author", namespace = "urn:sbmappservices72")
	@Nullable
	private UserIdentifier author;

	@XmlElement(name = "noteContents", namespace = "urn:sbmappservices72")
	@Nullable
	private NoteContents noteContents;

	/**
	 * Only author may be passed as null here. The no-argument constructor, which JAXB calls,
	 * leaves all three fields null.
	 */
	public CreateNoteAttachmentRequest(ItemIdentifier item, @Nullable UserIdentifier author,
			NoteContents noteContents) {
		this.item = item;
		this.author = author;
		this.noteContents = noteContents;
	}

	// JAXB constructor
	public CreateNoteAttachmentRequest() {
	}

	/**
	 * Throws NullPointerException when noteContents was never set, for example after the
	 * no-argument constructor when unmarshalling supplied no noteContents element.
	 */
	public NoteContents getNoteContents() {
		return Preconditions.checkNotNull(noteContents);
	}
}
