/*
 * Shows JFace message dialogs with a "do not ask again" style toggle, each tied to a boolean
 * preference key in the plugin's preference store. Each dialog method returns -1 without showing
 * anything when that preference is already true. Otherwise it marks the key plus a per-kind suffix
 * as open in the shared openPontDialogs map, so a second call for the same key and kind returns -1
 * while the first is showing, and clears the mark in a finally block. After the dialog closes, the
 * toggle state is written back and saved, though some answers skip this, so later calls can be
 * suppressed. The Async variants queue the same call on the display thread and drop its result,
 * and shouldRetrieveLicense runs one fixed yes/no question synchronously on the UI thread and
 * turns its code into a boolean.
 */
package com.selvovo.internal.client.auth.ui.util;

import com.selvovo.commons.tasks.ui.util.TasktopUrlUiUtil;
import com.selvovo.internal.client.auth.ui.ClientAuthUiPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class PontDialogUtil {

	/**
	 * Suffixes appended to the preference key so the open-dialog guard tracks each dialog kind
	 * separately; for key "k", an info dialog uses "kinfo" and a yes/no one "kyesNoQuestion", so
	 * both can be open at once.
	 */
	private static final String INFO = "info";
	private static final String OK_CANCEL_CONFIRM = "okCancelConfirm";
	private static final String YES_NO_QUESTION = "yesNoQuestion";
	private static final String NON_YES_NO_QUESTION = "nonYesNoQuestion";
	/**
	 * Maps key plus kind suffix to whether that dialog is showing; a missing entry counts as not
	 * open, and every access is synchronized on the map itself.
	 */
	private static Map<String, Boolean> openPontDialogs = new HashMap<String, Boolean>();
	/**
	 * True only while shouldRetrieveLicense is running, including while its dialog waits for an
	 * answer.
	 */
	private static boolean isValidationPontActive = false;

	public static int openInformation(final String preferenceString, final String title, final String message) {
		return openInformation(preferenceString, title, message, null, null);

	}

	public static void openInformationAsync(final String preferenceString, final String title, final String message) {
		openInformationAsync(preferenceString, title, message, null, null);
	}

	/**
	 * Returns -1 in test mode, when the preference is set, or when an info dialog for the same key
	 * is already showing; otherwise the dialog's return code.
	 */
	public static int openInformation(final String preferenceString, final String title, final String message,
			final String url, final String urlMessage) {

		if (CoreUtil.TEST_MODE) {
			return -1;
		}
		IPreferenceStore preferenceStore = ClientAuthUiPlugin.getDefault().getPreferenceStore();
		if (!preferenceStore.getBoolean(preferenceString)) {

			// Checking and setting the flag in one synchronized block keeps two concurrent callers
			// from both seeing "not open" and showing duplicate dialogs.
			synchronized (openPontDialogs) {
				Boolean isOpen = openPontDialogs.get(preferenceString + INFO);
				if (isOpen != null && isOpen) {
					return -1;
				}
				openPontDialogs.put(preferenceString + INFO, true);
			}
			// The finally block clears the flag even if building or opening the dialog throws,
			// otherwise this key could never show an info dialog again.
			try {
				MessageDialogWithToggle messageDialog = new MessageDialogWithToggle(PlatformUI.getWorkbench()
						.getDisplay().getActiveShell(), title, null, message, MessageDialog.INFORMATION, new String[] {
						IDialogConstants.OK_LABEL }, 0, "Do not warn again", false) {
					@Override
					protected Button createToggleButton(Composite parent) {
						if (url != null) {
							Composite hyperlinkComposite = new Composite(parent, SWT.NONE);
							GridLayout gl = new GridLayout(2, false);
							gl.marginHeight = 0;
							gl.marginTop = 0;
							// The 20-pixel bottom margin separates the link from the checkbox, and
							// the 50-pixel indent shifts it right.
							gl.marginBottom = 20;
							hyperlinkComposite.setLayout(gl);
							GridData gd = new GridData();
							gd.horizontalIndent = 50;
							hyperlinkComposite.setLayoutData(gd);
							Hyperlink hyperlink = new Hyperlink(hyperlinkComposite, SWT.NONE);
							hyperlink.setText(urlMessage);
							hyperlink.setForeground(JFaceResources.getColorRegistry().get(
									JFacePreferences.ACTIVE_HYPERLINK_COLOR));
							hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
								@Override
								public void linkActivated(HyperlinkEvent e) {
									// Following the link also closes the dialog without a button
									// press, after which the toggle state is still saved below.
									TasktopUrlUiUtil.openUrl(url);
									close();
								}
							});
						}
						return super.createToggleButton(parent);
					}
				};
				// Giving the dialog the same store and key lets it record the toggle itself on a
				// button press; the setValue after open then stores it as the boolean that
				// getBoolean reads.
				messageDialog.setPrefStore(preferenceStore);
				messageDialog.setPrefKey(preferenceString);
				// MessageDialog opens blocking, so the toggle state and return code are final when
				// the next line runs.
				messageDialog.open();
				// The info dialog saves the toggle whatever the outcome, since it offers only one
				// button.
				preferenceStore.setValue(preferenceString, messageDialog.getToggleState());
				ClientAuthUiPlugin.getDefault().savePluginPreferences();

				return messageDialog.getReturnCode();
			} finally {
				synchronized (openPontDialogs) {
					openPontDialogs.put(preferenceString + INFO, false);
				}
			}
		} else {
			return -1; // hiding
		}

	}

	/**
	 * asyncExec returns at once and runs the dialog later on the display thread, so the caller
	 * never sees the return code.
	 */
	public static void openInformationAsync(final String preferenceString, final String title, final String message,
			final String url, final String urlMessage) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				openInformation(preferenceString, title, message, url, urlMessage);
			}
		});
	}

	/**
	 * 
	 * @param preferenceString
	 * @param title
	 * @param message
	 * @return the dialog's return code, or -1 if the dialog is hidden or already open
	 */
	public static int openOkCancelConfirm(final String preferenceString, final String title, final String message) {
		IPreferenceStore preferenceStore = ClientAuthUiPlugin.getDefault().getPreferenceStore();
		if (!preferenceStore.getBoolean(preferenceString)) {
			synchronized (openPontDialogs) {
				Boolean isOpen = openPontDialogs.get(preferenceString + OK_CANCEL_CONFIRM);
				if (isOpen != null && isOpen) {
					return -1;
				}
				openPontDialogs.put(preferenceString + OK_CANCEL_CONFIRM, true);
			}
			try {
				// The static factory builds, opens and blocks until the dialog closes, then
				// returns it for reading the result.
				MessageDialogWithToggle messageDialog = MessageDialogWithToggle.openOkCancelConfirm(
						WorkbenchUtil.getShell(), title, message, "Do not ask again", false, preferenceStore,
						preferenceString);
				// Cancel leaves the preference untouched, so cancelling with the toggle ticked
				// still shows the dialog next time; OK stores the toggle.
				if (messageDialog.getReturnCode() != IDialogConstants.CANCEL_ID) {
					preferenceStore.setValue(preferenceString, messageDialog.getToggleState());
					ClientAuthUiPlugin.getDefault().savePluginPreferences();
				}

				return messageDialog.getReturnCode();
			} finally {
				synchronized (openPontDialogs) {
					openPontDialogs.put(preferenceString + OK_CANCEL_CONFIRM, false);
				}
			}
		} else {

			return -1; // hiding
		}
	}

	public static void openOkCancelConfirmAsync(final String preferenceString, final String title, final String message) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				openOkCancelConfirm(preferenceString, title, message);
			}
		});
	}

	/**
	 * 
	 * @param preferenceString
	 * @param title
	 * @param message
	 * @return IDialogConstants.YES_ID, IDialogConstants.NO_ID, or -1 if the dialog is hidden or already open
	 */
	public static int openYesNoQuestionRemember(final String preferenceString, final String title, final String message,
			final String toggleMessage, final String url, final String urlMessage) {
		// With forceStoreToggle false, the toggle is stored only for answers other than No.
		return openYesNoQuestion(preferenceString, title, message, toggleMessage, url, urlMessage, false, false);
	}

	public static int openYesNoQuestionRemember(final String preferenceString, final String title, final String message,
			final String toggleMessage, final String url, final String urlMessage, boolean defaultToggleState) {
		return openYesNoQuestion(preferenceString, title, message, toggleMessage, url, urlMessage, false,
				defaultToggleState);
	}

	/**
	 * Shared body of the yes/no variants; in test mode it answers YES_ID without any UI, and
	 * forceStoreToggle makes the toggle be stored after No as well.
	 */
	private static int openYesNoQuestion(final String preferenceString, final String title, final String message,
			final String toggleMessage, final String url, final String urlMessage, boolean forceStoreToggle,
			boolean defaultToggeleState) {
		if (CoreUtil.TEST_MODE) {
			return IDialogConstants.YES_ID;
		}
		IPreferenceStore preferenceStore = ClientAuthUiPlugin.getDefault().getPreferenceStore();
		if (!preferenceStore.getBoolean(preferenceString)) {
			synchronized (openPontDialogs) {
				Boolean isOpen = openPontDialogs.get(preferenceString + YES_NO_QUESTION);
				if (isOpen != null && isOpen) {
					return -1;
				}
				openPontDialogs.put(preferenceString + YES_NO_QUESTION, true);
			}
			try {
				MessageDialogWithToggle messageDialog = new MessageDialogWithToggle(WorkbenchUtil.getShell(), title,
						null, message, MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL,
								IDialogConstants.NO_LABEL }, 0, toggleMessage, defaultToggeleState) {
					@Override
					protected Control createDialogArea(Composite parent) {
						// The link is appended to the dialog area after everything the superclass
						// placed there, including the toggle.
						Composite dialogAreaComposite = (Composite) super.createDialogArea(parent);
						if (url != null) {
							Composite hyperlinkComposite = new Composite(dialogAreaComposite, SWT.NONE);
							hyperlinkComposite.setLayout(new GridLayout(2, false));
							Hyperlink hyperlink = new Hyperlink(hyperlinkComposite, SWT.NONE);
							hyperlink.setText(urlMessage);
							hyperlink.setForeground(JFaceResources.getColorRegistry().get(
									JFacePreferences.ACTIVE_HYPERLINK_COLOR));
							hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
								@Override
								public void linkActivated(HyperlinkEvent e) {
									// Unlike the info dialog, following this link leaves the
									// dialog open for an answer.
									TasktopUrlUiUtil.openUrl(url);
								}
							});
						}
						return dialogAreaComposite;
					}
				};
				messageDialog.setPrefStore(preferenceStore);
				messageDialog.setPrefKey(preferenceString);
				messageDialog.open();
				// Example: with forceStoreToggle false, No with the toggle ticked stores nothing
				// and the question returns next time, while Yes with it ticked stores true and
				// later calls return -1 unseen.
				if (messageDialog.getReturnCode() != IDialogConstants.NO_ID || forceStoreToggle) {
					preferenceStore.setValue(preferenceString, messageDialog.getToggleState());
					ClientAuthUiPlugin.getDefault().savePluginPreferences();
				}

				return messageDialog.getReturnCode();
			} finally {
				synchronized (openPontDialogs) {
					openPontDialogs.put(preferenceString + YES_NO_QUESTION, false);
				}
			}
		} else {

			return -1; // hiding
		}
	}

	/**
	 * Stores the toggle even after No, so a ticked toggle hides the question for good whatever the
	 * answer.
	 */
	public static int openYesNoQuestionDontAsk(final String preferenceString, final String title,
			final String message, String toggleMessage, final String url, final String urlMessage) {
		return openYesNoQuestion(preferenceString, title, message, toggleMessage, url, urlMessage, true, false);
	}

	/**
	 * Always uses the remember variant with the toggle unticked at first.
	 */
	public static void openYesNoQuestionAsync(final String preferenceString, final String title, final String message,
			final String toggleMessage, final String url, final String urlMessage) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				openYesNoQuestionRemember(preferenceString, title, message, toggleMessage, url, urlMessage);
			}
		});
	}

	/**
	 * 
	 * @param preferenceString
	 * @param title
	 * @param message
	 * @return IDialogConstants.CLIENT_ID + index + 1 of the clicked button, IDialogConstants.CANCEL_ID, or -1 if
	 *         the dialog is hidden or already open
	 */
	public static int openNonYesNoQuestionWithCancel(final String preferenceString, final String title,
			final String message, String toggleMessage, final String[] buttonLabels, final String[] buttonTooltips) {
		if (CoreUtil.TEST_MODE) {
			return -1;
		}
		IPreferenceStore preferenceStore = ClientAuthUiPlugin.getDefault().getPreferenceStore();
		if (!preferenceStore.getBoolean(preferenceString)) {
			synchronized (openPontDialogs) {
				Boolean isOpen = openPontDialogs.get(preferenceString + NON_YES_NO_QUESTION);
				if (isOpen != null && isOpen) {
					return -1;
				}
				openPontDialogs.put(preferenceString + NON_YES_NO_QUESTION, true);
			}
			try {
				// An empty label array goes to super because the override below creates every
				// button itself.
				MessageDialogWithToggle messageDialog = new MessageDialogWithToggle(PlatformUI.getWorkbench()
						.getDisplay().getActiveShell(), title, null, message, MessageDialog.QUESTION, new String[] {},
						0, toggleMessage, false) {
					@Override
					protected void createButtonsForButtonBar(Composite parent) {
						// Buttons get ids CLIENT_ID + i + 1, so the first label returns CLIENT_ID
						// + 1; labels past the end of the tooltip array get no tooltip, and Cancel
						// is appended last.
						int defaultIndex = 0;
						Button[] buttons = new Button[buttonLabels.length + 1];
						for (int i = 0; i < buttonLabels.length; i++) {
							buttons[i] = createButton(parent, IDialogConstants.CLIENT_ID + i + 1, buttonLabels[i],
									i == defaultIndex);
							if (buttonTooltips.length > i) {
								buttons[i].setToolTipText(buttonTooltips[i]);
							}
						}
						// Add a cancel button to the end
						buttons[buttonLabels.length] = createButton(parent, IDialogConstants.CANCEL_ID,
								IDialogConstants.CANCEL_LABEL, false);
					}
				};
				messageDialog.setPrefStore(preferenceStore);
				messageDialog.setPrefKey(preferenceString);
				messageDialog.open();
				// As with OK/Cancel, a cancelled dialog leaves the preference unchanged so it can
				// show again.
				if (messageDialog.getReturnCode() != IDialogConstants.CANCEL_ID) {
					preferenceStore.setValue(preferenceString, messageDialog.getToggleState());
					ClientAuthUiPlugin.getDefault().savePluginPreferences();
				}
				return messageDialog.getReturnCode();
			} finally {
				synchronized (openPontDialogs) {
					openPontDialogs.put(preferenceString + NON_YES_NO_QUESTION, false);
				}
			}
		} else {
			return -1; // hiding
		}
	}

	/**
	 * 
	 * @return true if the user said yes, the stored preference if the dialog is hidden or already open, false
	 *         otherwise
	 */
	public static boolean shouldRetrieveLicense() {
		try {
			// Set before syncExec so the flag is true for the whole time the dialog is up; the
			// finally block clears it even if the call throws.
			isValidationPontActive = true;
			// A one-element array carries the result out of the Runnable, which can only capture
			// final locals; syncExec blocks this thread until the UI thread has run it.
			final int[] pontResult = new int[] { -1 };
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					String dialogTitle = "Acme License Validation";
					// Passing true as the default toggle state ticks the checkbox at first, so a
					// plain Yes stores true and later calls skip the prompt.
					pontResult[0] = PontDialogUtil
							.openYesNoQuestionRemember(
									"com.selvovo.client.auth.ui.allowAuth",
									dialogTitle,
									"Use and update of Acme requires periodic validation of the license. This is a secure transmission of minimal Acme account and configuration information to vendor.example.  All information sent is visible under the advanced section of the Acme preference page (Window > Preferences > Acme) If you decline, you will have a 30 day grace period before you will be required to validate for Acme to operate.\n\nProceed with validation?\n",
									"Validate automatically, do not prompt again",
									"http://vendor.example/support/faq/#validation", "Learn more...", true);
				}
			});
			switch (pontResult[0]) {
			// -1 means hidden or already open, so the stored answer decides; a hidden dialog
			// implies the preference is true and gives true.
			case -1: // hiding
				return ClientAuthUiPlugin.getDefault().getPreferenceStore()
						.getBoolean("com.selvovo.client.auth.ui.allowAuth");

			case IDialogConstants.YES_ID:
				return true;
			// No falls through to false, as does any other code, such as a dialog closed without
			// pressing a button.
			case IDialogConstants.NO_ID:

			default:
				return false;
			}
		} finally {
			isValidationPontActive = false;
		}
	}

	/**
	 * Reports whether shouldRetrieveLicense is between its start and its finally block.
	 */
	public static boolean isValidationPontActive() {
		return isValidationPontActive;
	}
}
