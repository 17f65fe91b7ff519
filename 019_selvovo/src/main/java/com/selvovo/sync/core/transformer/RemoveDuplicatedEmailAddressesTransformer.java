/*
 * Drops repeated email entries under the Stats and Error notification elements, keeping the first
 * element for each address in document order.
 */
package com.selvovo.sync.core.transformer;

import java.util.HashSet;
import java.util.Set;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RemoveDuplicatedEmailAddressesTransformer extends AbstractSynchronizerTransformer {

	@Override
	public void transform(Document config) {
		// The selection spans all Stats notifications together, so a duplicate in a second Stats
		// notification is removed too.
		Elements statsEmails = config.select("notification[type=Stats] > email");
		removeDuplicates(statsEmails);

		// Error emails are deduplicated separately, so an address can still appear once under
		// Stats and once under Error.
		Elements errorEmails = config.select("notification[type=Error] > email");
		removeDuplicates(errorEmails);
	}

	private void removeDuplicates(Elements emails) {
		Set<String> addresses = new HashSet<String>(emails.size());
		for (Element email : emails) {
			String address = email.attr("address");
			// A missing address attribute reads as an empty string, so several emails without one
			// collapse into the first of them.
			if (!addresses.contains(address)) {
				addresses.add(address);
			} else {
				email.remove();
			}
		}
	}

	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_2_6_1;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_2_7_0;
	}

	@Override
	public String getDescription() {
		return Messages.RemoveDuplicatedEmailAddressesTransformer_Description;
	}

}
