/*
 * JUnit checks of the licence and account UI, run inside a live workbench by the test classes.
 * They drive real dialogs and wizards without a user: find and button walk the control tree for
 * widgets, press sends a Selection event straight to a button's listeners, and a polling timer on
 * the display reads and closes a modal message dialog that would otherwise block. Checks that talk
 * to a server read its last recorded request to confirm the path and form fields sent. Plug-in
 * singletons hold credentials and preferences across checks, so several checks set the credentials
 * they need first.
 */
package com.selvovo.internal.client.auth.ui.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.repositories.core.RepositoryCategory;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.selvovo.client.core.TasktopCustomizationUtil;
import com.selvovo.commons.ui.RichTextClipboardCopier;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.CredentialsManager;
import com.selvovo.internal.client.auth.core.CredentialsState;
import com.selvovo.internal.client.auth.core.server.TasktopServer;
import com.selvovo.internal.client.auth.core.server.TasktopServerManger;
import com.selvovo.internal.client.auth.ui.ClientAuthKeyringMigrator;
import com.selvovo.internal.client.auth.ui.ClientAuthUiPlugin;
import com.selvovo.internal.client.auth.ui.dialogs.LicenseServerUrlDialog;
import com.selvovo.internal.client.auth.ui.navigator.TasktopServerContentProvider;
import com.selvovo.internal.client.auth.ui.navigator.TasktopServerLabelProvider;
import com.selvovo.internal.client.auth.ui.preferences.TasktopLicenseInfoPart;
import com.selvovo.internal.client.auth.ui.wizards.ManualLicenseUpdateWizardDialog;
import com.selvovo.internal.client.auth.ui.wizards.Messages;
import com.selvovo.internal.client.auth.ui.wizards.TasktopAccountWizard;
import com.selvovo.internal.client.auth.ui.wizards.TasktopAccountWizardPage;
import com.selvovo.stubs.licence.LicenceServerStandIn;

/** The checks, loaded only once the workbench runs (the part's activator needs it). */
final class AuthUiChecks {

	static void showsAccountServerNode() {
		// Storing credentials gives the content provider an account server to list; exactly one
		// child is expected under the "other" category.
		ClientAuthPlugin.getDefault().getCredentialsManager().setTasktopCredentials("user@example.com", "secret");
		TasktopServerContentProvider provider = new TasktopServerContentProvider();
		// Called the way a viewer would before asking for children, here with no viewer and no
		// input.
		provider.inputChanged(null, null, null);
		Object[] children = provider.getChildren(new RepositoryCategory("org.eclipse.mylyn.category.other", "Other", 0));
		assertEquals(1, children.length);
		// The label provider's text for the node must equal the label of the server's repository
		// location.
		assertEquals(((TasktopServer) children[0]).getLocation().getLabel(), new TasktopServerLabelProvider().getText((TasktopServer) children[0]));
	}

	static void refusesPastedLicence() {
		final Display display = Display.getDefault();
		Shell shell = new Shell(display);
		final String[] shown = new String[1];
		// processLicense is expected to show a modal warning that runs a nested event loop on this
		// thread. This timer, armed first, runs inside that loop: it takes the first visible shell
		// that has a parent (the top-level test shell has none), keeps its label text and closes
		// it so processLicense can return. Until such a shell appears it retries every 100 ms.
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
			// An empty DialogPage is enough of a host for the part, which is only asked to process
			// text here.
			TasktopLicenseInfoPart part = new TasktopLicenseInfoPart(new DialogPage() {
				public void createControl(Composite parent) {
				}
			});
			// The refused text must give null from processLicense, and afterwards no licence may
			// be stored.
			assertNull(part.processLicense("userId=user@example.com\nproducts=com.selvovo.sync\n", shell));
			// shown[0] doubles as the failure message, so a mismatch prints the dialog's labels.
			assertTrue(shown[0], shown[0].contains("The license is not valid."));
			assertNull(ClientAuthPlugin.getDefault().getSubscriptionManager().getLicense(true));
		} finally {
			shell.dispose();
		}
	}

	static void refusesAccountSignUp(LicenceServerStandIn server) {
		// a new user: no account stored, so the wizard offers sign-up
		ClientAuthPlugin.getDefault().getCredentialsManager().setTasktopCredentials("", "");
		Shell shell = new Shell(Display.getDefault());
		TasktopAccountWizard wizard = new TasktopAccountWizard();
		WizardDialog dialog = new WizardDialog(shell, wizard);
		try {
			// create builds the shell and pages without open, so nothing blocks and the test works
			// the widgets directly.
			dialog.create();
			TasktopAccountWizardPage page = (TasktopAccountWizardPage) wizard.getPages()[0];
			// The Sign Up button's parent is treated as the sign-up form, and its fields and combo
			// are searched only there.
			Button signUp = button(dialog.getShell(), "Sign Up");
			List<Text> fields = new ArrayList<Text>();
			// fields.add always returns true, so the predicate is always false: find never stops
			// early, walks the whole subtree depth first and returns null, leaving fields with
			// every Text in tree order.
			find(signUp.getParent(), Text.class, t -> !fields.add(t)); // all its fields, in the order the page shows them
			// The values go into the first eight fields by position, so adding or reordering a
			// field on the page changes which value lands where.
			String[] values = { "Ada", "Lovelace", "Analytical Engines", "604 555 0100", "ada@example.com",
					"ada@example.com", "secret-pass", "secret-pass" };
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
			// The first Combo under the form is taken as the country list; the Selection event is
			// sent by hand because select alone notifies no listeners.
			Combo country = find(signUp.getParent(), Combo.class, c -> true);
			country.select(country.indexOf("Canada"));
			country.notifyListeners(SWT.Selection, new Event());
			// The assertions read the server's last request right after, so the sign-up request
			// must be sent before press returns.
			press(signUp);

			assertEquals("/services/dev/register-user", last(server).path);
			assertEquals("ada@example.com", last(server).form.get("e-mail"));
			assertEquals("Canada", last(server).form.get("country"));
			assertEquals("Operation not successful. failure", page.getErrorMessage());
		} finally {
			// Closing the dialog and then disposing the parent shell in finally leaves no widget
			// behind, even when an assertion fails.
			dialog.close();
			shell.dispose();
		}
	}

	static void refusesAccountSignIn(LicenceServerStandIn server) {
		CredentialsManager credentials = ClientAuthPlugin.getDefault().getCredentialsManager();
		// The stored user name must prefill the sign-in field, and the stored password is the one
		// that has to survive the refusal.
		credentials.setTasktopCredentials("user@example.com", "old-secret");
		// the user's own answer to "validate automatically, do not prompt again"
		ClientAuthUiPlugin.getDefault().getPreferenceStore().setValue("com.selvovo.client.auth.ui.allowAuth", true);
		Shell shell = new Shell(Display.getDefault());
		TasktopAccountWizard wizard = new TasktopAccountWizard();
		WizardDialog dialog = new WizardDialog(shell, wizard);
		try {
			dialog.create();
			TasktopAccountWizardPage page = (TasktopAccountWizardPage) wizard.getPages()[0];
			// The user-name field's parent is taken as the sign-in form; in it, the first
			// password-style Text and the first push button are the password field and the sign-in
			// button.
			Composite signIn = page.getUserNameText().getParent();
			assertEquals("user@example.com", page.getUserNameText().getText());
			find(signIn, Text.class, t -> (t.getStyle() & SWT.PASSWORD) != 0).setText("new-secret");
			press(find(signIn, Button.class, b -> (b.getStyle() & SWT.PUSH) != 0));

			assertEquals("/services/dev/credentials/", last(server).path);
			assertEquals("user@example.com", last(server).form.get("email"));
			assertEquals(IMessageProvider.ERROR, page.getMessageType());
			assertEquals(CredentialsState.FALSE.getMessage(), page.getMessage());
			assertFalse(wizard.canFinish());
			// the refused password is not kept
			assertEquals("old-secret", credentials.getTasktopCredentials().getPassword());
			assertFalse(ClientAuthPlugin.getDefault().getSubscriptionManager().hasValidLicense(true));
		} finally {
			dialog.close();
			shell.dispose();
		}
	}

	static void refusesManualLicenceUpdate() {
		// The timer is armed before the dialog is created, so it is already polling when the
		// import shows its modal warning; shown[0] is filled only once that dialog appears.
		final String[] shown = closeMessageDialog();
		Shell shell = new Shell(Display.getDefault());
		ManualLicenseUpdateWizardDialog dialog = ManualLicenseUpdateWizardDialog.createWizard(shell, null, null);
		try {
			dialog.create();
			// first page: the manual update address goes to the clipboard
			press(button(dialog.getShell(), Messages.ManualLicenseUpdateWizard_Copy_URL));
			// The copied address is read back through RichTextClipboardCopier and must carry the
			// manual flag among its parameters.
			String url = (String) RichTextClipboardCopier.getDefault().getContents(TextTransfer.getInstance());
			assertTrue(url, url.startsWith("https://my.vendor.example/updateLicense?&") && url.contains("&manual=true&"));

			// second page: the licence pasted from the clipboard is refused, nothing is applied and Finish stays off
			press(button(dialog.getShell(), IDialogConstants.NEXT_LABEL));
			// The licence text is put on the clipboard only after moving to the second page, just
			// before the import button reads it.
			RichTextClipboardCopier.getDefault().copy("userId=user@example.com\nproducts=com.selvovo.sync\n");
			press(button(dialog.getShell(), com.selvovo.internal.client.auth.ui.preferences.Messages.TasktopLicenseInfoPart_Import_from_clipboard));
			// assertNotNull comes first, so a dialog that never appeared fails with a clear
			// message before contains is called on null.
			assertNotNull("no warning shown", shown[0]);
			assertTrue(shown[0], shown[0].contains("The license is not valid."));
			assertFalse(dialog.getCurrentPage().getWizard().canFinish());
			assertFalse(button(dialog.getShell(), IDialogConstants.FINISH_LABEL).isEnabled());
			assertTrue(button(dialog.getShell(), IDialogConstants.CANCEL_LABEL).isEnabled());
			assertNull(ClientAuthPlugin.getDefault().getSubscriptionManager().getLicense(true));
		} finally {
			dialog.close();
			shell.dispose();
		}
	}

	static void refusesLicenceServerUrl(LicenceServerStandIn server) {
		ClientAuthPlugin.getDefault().getCredentialsManager().setTasktopCredentials("user@example.com", "secret");
		Shell shell = new Shell(Display.getDefault());
		LicenseServerUrlDialog dialog = new LicenseServerUrlDialog(shell);
		try {
			dialog.create();
			// The entered URL points at the test server with a path added; after Finish the stored
			// licence-server URL must equal this exact string.
			String entered = server.getUrl() + "/tasktop-licensing";
			// The mask keeps only the SINGLE and READ_ONLY bits, and equality with SWT.SINGLE
			// picks the first single-line Text that is not read-only, the field the URL goes into.
			find(dialog.getShell(), Text.class, t -> (t.getStyle() & (SWT.SINGLE | SWT.READ_ONLY)) == SWT.SINGLE)
					.setText(entered);
			// Validate: the licence server refuses, the dialog says so
			press(button(dialog.getShell(), "&Validate"));
			assertEquals("/services/dev/license-check", last(server).path);
			assertTrue(dialog.getStatusErrorMessage(), dialog.getStatusErrorMessage().contains("No subscription"));
			assertFalse(ClientAuthPlugin.getDefault().getSubscriptionManager().hasValidLicense(true));

			// Finish keeps the entered URL
			press(button(dialog.getShell(), IDialogConstants.FINISH_LABEL));
			assertEquals(Window.OK, dialog.getReturnCode());
			assertEquals(entered, TasktopCustomizationUtil.getLicenseServerURL());
		} finally {
			// Finish may already have closed the dialog, in which case getShell returns null and
			// close is skipped.
			if (dialog.getShell() != null) {
				dialog.close();
			}
			shell.dispose();
		}
	}

	static void migratesKeyringCredentials() {
		CredentialsManager credentials = ClientAuthPlugin.getDefault().getCredentialsManager();
		credentials.getTasktopUserName(); // the account server entry
		RepositoryLocation location = credentials.getTasktopServer().getLocation();
		final List<String> asked = new ArrayList<String>();
		// The anonymous subclass replaces the keyring lookup with a fixed entry and records each
		// url|realm|scheme it is asked for.
		ClientAuthKeyringMigrator migrator = new ClientAuthKeyringMigrator() {
			@Override
			protected Map<String, String> getAuthorizationInfo(URL url, String realm, String scheme) {
				// the 3.x keyring (Platform.getAuthorizationInfo) is gone from the 4.30 runtime: its entry for the server
				asked.add(url + "|" + realm + "|" + scheme);
				Map<String, String> info = new HashMap<String, String>();
				info.put("org.eclipse.mylyn.tasklist.repositories.user", "keyring-user");
				info.put("org.eclipse.mylyn.tasklist.repositories.password", "keyring-secret");
				return info;
			}
		};
		// as the plug-in's migration job does
		migrator.migrateCredentials(Collections.singleton(location));
		// A fresh server manager, loaded after save, reads back what was persisted, so the
		// assertions check storage and not the in-memory servers.
		TasktopServerManger reread = new TasktopServerManger();
		try {
			credentials.getServerManager().save();
			reread.load();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}

		// Exactly one lookup is expected: the server URL with an empty realm and the Basic scheme,
		// joined by '|'.
		assertEquals("[https://selvovo.com/||Basic]", asked.toString());
		// kept with the saved server: the user name in its properties, the password in secure storage
		RepositoryLocation saved = reread.getServers().iterator().next().getLocation();
		assertEquals("keyring-user", saved.getUserName());
		assertEquals("keyring-secret", saved.getCredentialsStore().get("org.eclipse.mylyn.tasklist.repositories.password", null));
	}

	/**
	 * The newest recorded request; with no recorded request, get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static LicenceServerStandIn.Request last(LicenceServerStandIn server) {
		List<LicenceServerStandIn.Request> requests = server.getRequests();
		return requests.get(requests.size() - 1);
	}

	/** Reads and closes the next message dialog that opens; its labels are put in the returned array. */
	private static String[] closeMessageDialog() {
		final Display display = Display.getDefault();
		final String[] shown = new String[1];
		// First try after 300 ms, then every 100 ms, until a visible shell with a parent appears;
		// its label text goes into shown[0] and it is closed. The caller must then start the modal
		// action on this same thread, whose event loop runs the timer.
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
		return shown;
	}

	/**
	 * Depth-first search for the first Button whose text equals the label exactly, mnemonic '&'
	 * included; if there is none, the check fails.
	 */
	private static Button button(Composite c, String text) {
		Button button = find(c, Button.class, b -> text.equals(b.getText()));
		assertNotNull("no button " + text, button);
		return button;
	}

	private static void press(Button button) {
		// Refusing a disabled button keeps a check from pressing something a user could not press.
		assertTrue(button.getText(), button.isEnabled());
		button.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Pre-order search: a matching child is returned before its own children are searched, while a
	 * non-matching Composite, even one of the wanted type, is searched in turn. Null means nothing
	 * in the subtree matched.
	 */
	private static <T extends Control> T find(Composite c, Class<T> type, Predicate<T> which) {
		for (Control child : c.getChildren()) {
			if (type.isInstance(child) && which.test(type.cast(child))) {
				return type.cast(child);
			} else if (child instanceof Composite) {
				T found = find((Composite) child, type, which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Joins the text of every Label in the subtree, each followed by a newline; Text fields,
	 * buttons and other controls add nothing.
	 */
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
