package com.selvovo.internal.client.auth.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.mylyn.commons.repositories.core.RepositoryCategory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.server.TasktopServer;
import com.selvovo.internal.client.auth.ui.navigator.TasktopServerContentProvider;
import com.selvovo.internal.client.auth.ui.navigator.TasktopServerLabelProvider;
import com.selvovo.internal.client.auth.ui.preferences.TasktopLicenseInfoPart;

/** The checks, loaded only once the workbench runs (the part's activator needs it). */
final class AuthUiChecks {

	static void showsAccountServerNode() {
		ClientAuthPlugin.getDefault().getCredentialsManager().setTasktopCredentials("user@example.com", "secret");
		TasktopServerContentProvider provider = new TasktopServerContentProvider();
		provider.inputChanged(null, null, null);
		Object[] children = provider.getChildren(new RepositoryCategory("org.eclipse.mylyn.category.other", "Other", 0));
		assertEquals(1, children.length);
		assertEquals("Tasktop Account", new TasktopServerLabelProvider().getText((TasktopServer) children[0]));
	}

	static void refusesPastedLicence() {
		final Display display = Display.getDefault();
		Shell shell = new Shell(display);
		final String[] shown = new String[1];
		display.timerExec(300, new Runnable() {
			public void run() {
				for (Shell s : display.getShells()) {
					if (s.getParent() != null && s.isVisible()) {
						shown[0] = text(s);
						s.close();
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
		try {
			TasktopLicenseInfoPart part = new TasktopLicenseInfoPart(new DialogPage() {
				public void createControl(Composite parent) {
				}
			});
			assertNull(part.processLicense("userId=user@example.com\nproducts=com.selvovo.sync\n", shell));
			assertTrue(shown[0], shown[0].contains("Invalid license"));
			assertNull(ClientAuthPlugin.getDefault().getSubscriptionManager().getLicense(true));
		} finally {
			shell.dispose();
		}
	}

	private static String text(Composite c) {
		StringBuilder sb = new StringBuilder();
		for (Control child : c.getChildren()) {
			if (child instanceof Label) {
				sb.append(((Label) child).getText()).append('\n');
			} else if (child instanceof Composite) {
				sb.append(text((Composite) child));
			}
		}
		return sb.toString();
	}
}
