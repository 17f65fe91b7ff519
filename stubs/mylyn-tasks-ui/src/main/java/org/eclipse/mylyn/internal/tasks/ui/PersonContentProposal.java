/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.PersonContentProposal (not served): a proposed person,
 * its id as content and "name <id>" (or the id) as label.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import org.eclipse.jface.fieldassist.ContentProposal;

public class PersonContentProposal extends ContentProposal {

	public PersonContentProposal(String content, String label) {
		super(content, label, null);
	}
}
