/*
 * Part of the stand-in for Mylyn's AbstractRepositorySettingsPage (not served): the page's server field. Mylyn has a
 * combo there; here it is a text field whose added URLs (known repositories, templates) are offered as proposals.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.SimpleContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ServerUrlText extends Text {

	private final List<String> items = new ArrayList<String>();

	private final SimpleContentProposalProvider proposals = new SimpleContentProposalProvider();

	final ContentProposalAdapter adapter;

	public ServerUrlText(Composite parent, int style) {
		super(parent, style);
		adapter = new ContentProposalAdapter(this, new TextContentAdapter(), proposals, null, null);
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
	}

	/** Offers the URL as a choice for the field. */
	public void add(String item) {
		items.add(item);
		proposals.setProposals(items.toArray(new String[items.size()]));
	}

	public String[] getItems() {
		return items.toArray(new String[items.size()]);
	}

	@Override
	protected void checkSubclass() {
	}
}
