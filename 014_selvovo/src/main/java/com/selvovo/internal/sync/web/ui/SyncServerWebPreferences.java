/*
 * Provides a preference page that edits the embedded web server settings held by a
 * WebPreferencesManager: binding address, hostname, port, protocol, debug and referer flags, login
 * credentials, SSL keystore and truststore, and a list of excluded cipher suites. createContents
 * builds three groups of labelled widgets into the instance fields, then restoreConnectionState
 * fills them from the manager's load(). performOk reads every widget back through the getters into
 * a WebPreferences built with its builder and saves it. performDefaults only resets the widgets,
 * so nothing is persisted until OK. The excluded cipher field gets content assist that proposes
 * each known suite not already listed in it.
 */
package com.selvovo.internal.sync.web.ui;

import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.server.core.web.container.CipherSuites;
import com.selvovo.server.core.web.container.WebPreferences;
import com.selvovo.server.core.web.container.WebPreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.fieldassist.ContentAssistCommandAdapter;

/**
 * A preference page for specifying the server port and the authentication info.
 */
public class SyncServerWebPreferences extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Used only for trace output while building cipher suite proposals.
	 */
	private static final Logger logger = Logger.getLogger(SyncServerWebPreferences.class);

	/**
	 * Must match the page id passed by OpenPasswordPropertiesAction.
	 */
	public static final String ID = "com.selvovo.sync.web.ui.preferences"; //$NON-NLS-1$

	/**
	 * Width and height hints below are in pixels.
	 */
	public static final int INSTRUCTION_WIDTH = 500;

	public static final int LABEL_WIDTH = 150;

	public static final int TEXT_WIDTH = 300;

	public static final int MULTI_LINE_TEXT_HEIGHT = 50;

	/**
	 * The empty first entry means no protocol is selected; getProtocol falls back to it, and
	 * performDefaults picks index 1, which is http.
	 */
	private static final String[] PROTOCOLS = { "", "http", "https" };

	/**
	 * Fetched when the page object is constructed, not when it is shown, so the container is
	 * queried on instantiation.
	 */
	private final WebPreferencesManager webPreferencesManager = SyncModuleContainer.getWebContainerManager()
			.getWebPreferencesManager();

	private Text bindIpText;

	private Text hostnameText;

	private Text portText;

	private ComboViewer protocolCombo;

	private Button debugButton;

	private Button restrictRefererButton;

	private Text userNameText;

	private Text passwordText;

	private Text keystoreText;

	private Text keystorePasswordText;

	private Text keystoreKeyPasswordText;

	private Text truststoreText;

	private Text truststorePasswordText;

	private Text excludeCiphersText;

	/**
	 * Nothing is needed here, because the stored values are loaded once the widgets exist.
	 */
	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(composite);
		GridLayoutFactory.fillDefaults().applyTo(composite);

		createServerConfiguration(composite);
		return composite;
	}

	private void createServerConfiguration(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(composite);
		// A single column stacks the web, authentication and SSL groups vertically.
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(composite);

		// Each create helper adds a label cell and a control cell to the group's two-column grid,
		// keeping rows aligned, while instruction labels span both columns.
		Group webGroup = createGroup(composite, Messages.SyncServerWebPreferences_WebSettings);
		createInstructionField(webGroup, Messages.SyncServerWebPreferences_Server_Setting);
		bindIpText = createTextField(webGroup, Messages.SyncServerWebPreferences_BindIp, SWT.BORDER);
		hostnameText = createTextField(webGroup, Messages.SyncServerWebPreferences_Hostname, SWT.BORDER);
		portText = createTextField(webGroup, Messages.SyncServerWebPreferences_Port, SWT.BORDER);
		protocolCombo = createComboField(webGroup, Messages.SyncServerWebPreferences_Protocol, PROTOCOLS);
		debugButton = createButtonField(webGroup, Messages.SyncServerWebPreferences_Debug);
		restrictRefererButton = createButtonField(webGroup, Messages.SyncServerWebPreferences_RestrictReferer);

		Group passwordGroup = createGroup(composite, Messages.SyncServerWebPreferences_Authentication);
		createInstructionField(passwordGroup, Messages.SyncServerWebPreferences_Enter_username_and_password);
		userNameText = createTextField(passwordGroup, Messages.SyncServerWebPreferences_Username, SWT.BORDER);
		// SWT.PASSWORD masks the typed characters.
		passwordText = createTextField(passwordGroup, Messages.SyncServerWebPreferences_Password, SWT.BORDER
				| SWT.PASSWORD);

		Group sslGroup = createGroup(composite, Messages.SyncServerWebPreferences_SSL);
		createInstructionField(sslGroup, Messages.SyncServerWebPreferences_Enter_Keystore);
		keystoreText = createTextField(sslGroup, Messages.SyncServerWebPreferences_Keystore, SWT.BORDER);
		keystorePasswordText = createTextField(sslGroup, Messages.SyncServerWebPreferences_KeystorePassword, SWT.BORDER
				| SWT.PASSWORD);
		keystoreKeyPasswordText = createTextField(sslGroup, Messages.SyncServerWebPreferences_KeystoreKeyPassword,
				SWT.BORDER | SWT.PASSWORD);

		createInstructionField(sslGroup, Messages.SyncServerWebPreferences_Enter_Truststore);
		truststoreText = createTextField(sslGroup, Messages.SyncServerWebPreferences_Truststore, SWT.BORDER);
		truststorePasswordText = createTextField(sslGroup, Messages.SyncServerWebPreferences_TruststorePassword,
				SWT.BORDER | SWT.PASSWORD);
		excludeCiphersText = createMultilineTextField(sslGroup, Messages.SyncServerWebPreferences_ExcludeCiphers,
				SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);

		// Content assist runs on the standard proposals command and also automatically after a
		// comma is typed, and true installs the field decoration cue.
		ContentAssistCommandAdapter adapter = new ContentAssistCommandAdapter(excludeCiphersText,
				new TextContentAdapter(), new CipherSuiteProposalProvider(),
				"org.eclipse.ui.edit.text.contentAssist.proposals", new char[] { ',' }, true); //$NON-NLS-1$
		// Accepted proposals are inserted at the cursor instead of replacing the whole field text.
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_INSERT);

		// Must run after every field above has been created, because it writes into each of them.
		restoreConnectionState();
	}

	private Group createGroup(Composite composite, String title) {
		final Group group;
		group = new Group(composite, SWT.NONE);
		// Two columns of unequal width hold the label and its control.
		group.setLayout(new GridLayout(2, false));
		group.setText(title);
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return group;
	}

	private Label createInstructionField(Composite composite, String message) {
		Label l = new Label(composite, SWT.WRAP);
		l.setText(message);
		// The 500-pixel width hint gives SWT.WRAP a width to wrap at, and the span of 2 gives the
		// text a full row.
		GridDataFactory.fillDefaults().hint(INSTRUCTION_WIDTH, SWT.DEFAULT).align(SWT.FILL, SWT.CENTER).span(2, 1)
				.applyTo(l);
		return l;
	}

	private Text createTextField(Composite composite, String title, int style) {
		Label l = new Label(composite, SWT.NONE);
		l.setText(title);
		GridDataFactory.fillDefaults().hint(LABEL_WIDTH, SWT.DEFAULT).align(SWT.FILL, SWT.CENTER).applyTo(l);
		Text t = new Text(composite, style);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(t);
		return t;
	}

	private Text createMultilineTextField(Composite composite, String title, int style) {
		Label l = new Label(composite, SWT.NONE);
		l.setText(title);
		GridDataFactory.fillDefaults().hint(LABEL_WIDTH, SWT.DEFAULT).align(SWT.FILL, SWT.TOP).applyTo(l);
		// Multi-line, vertical scrolling and wrapping are added whatever style the caller passes.
		Text t = new Text(composite, style | SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
		// The minimum size keeps the field at least 50 pixels tall, and the hint asks for 300 by
		// 50.
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false)
				.minSize(SWT.DEFAULT, MULTI_LINE_TEXT_HEIGHT).hint(new Point(TEXT_WIDTH, MULTI_LINE_TEXT_HEIGHT))
				.applyTo(t);
		return t;
	}

	private Button createButtonField(Composite composite, String title) {
		Label l = new Label(composite, SWT.NONE);
		l.setText(title);
		GridDataFactory.fillDefaults().hint(LABEL_WIDTH, SWT.DEFAULT).align(SWT.FILL, SWT.CENTER).applyTo(l);
		Button button = new Button(composite, SWT.CHECK);
		// Empty, because the left-hand label already names the checkbox.
		button.setText("");
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(button);
		return button;
	}

	private ComboViewer createComboField(Composite composite, String title, String[] selections) {
		Label l = new Label(composite, SWT.NONE);
		l.setText(title);
		GridDataFactory.fillDefaults().hint(LABEL_WIDTH, SWT.DEFAULT).align(SWT.FILL, SWT.CENTER).applyTo(l);
		// Read-only, so only the entries in the selections array can be chosen.
		CCombo ccombo = new CCombo(composite, SWT.READ_ONLY | SWT.FLAT | SWT.BORDER);
		ccombo.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// The visible item count equals the number of entries, so all three protocols show without
		// scrolling.
		ccombo.setVisibleItemCount(selections.length);
		// draw a text-style border around the flat combo
		ccombo.setData("FormWidgetFactory.drawBorder", "textBorder"); //$NON-NLS-1$ //$NON-NLS-2$

		ComboViewer combo = new ComboViewer(ccombo);
		combo.setContentProvider(ArrayContentProvider.getInstance());
		// Each string in the array becomes one combo entry.
		combo.setInput(selections);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(combo.getCCombo());
		return combo;
	}

	/**
	 * Any null stored value is shown as an empty string, so no widget receives null.
	 */
	private void restoreConnectionState() {
		WebPreferences webPrefs = webPreferencesManager.load();

		bindIpText.setText(webPrefs.getBindIp() == null ? "" : webPrefs.getBindIp()); //$NON-NLS-1$
		hostnameText.setText(webPrefs.getHostname() == null ? "" : webPrefs.getHostname()); //$NON-NLS-1$
		portText.setText(webPrefs.getPort() == null ? "" : webPrefs.getPort()); //$NON-NLS-1$
		// The stored protocol is lower-cased so that a value such as "HTTPS" matches the "https"
		// entry; a null value selects the empty entry.
		protocolCombo.setSelection(new StructuredSelection(webPrefs.getProtocol() == null ? "" : webPrefs.getProtocol() //$NON-NLS-1$
				.toLowerCase()));
		debugButton.setSelection(Boolean.valueOf(webPrefs.getDebug()));
		restrictRefererButton.setSelection(Boolean.valueOf(webPrefs.getRestrictReferer()));
		userNameText.setText(webPrefs.getUsername() == null ? "" : webPrefs.getUsername()); //$NON-NLS-1$
		passwordText.setText(webPrefs.getPassword() == null ? "" : webPrefs.getPassword()); //$NON-NLS-1$
		keystoreText.setText(webPrefs.getKeystore() == null ? "" : webPrefs.getKeystore()); //$NON-NLS-1$
		keystorePasswordText
				.setText(webPrefs.getKeystorePassword() == null ? "" : webPrefs.getKeystorePassword()); //$NON-NLS-1$
		// The keystore password and the key password are stored and edited as separate values.
		keystoreKeyPasswordText.setText(webPrefs.getKeystoreKeyPassword() == null ? "" : webPrefs
				.getKeystoreKeyPassword());
		truststoreText.setText(webPrefs.getTruststore() == null ? "" : webPrefs.getTruststore()); //$NON-NLS-1$
		truststorePasswordText.setText(webPrefs.getTruststorePassword() == null ? "" : webPrefs //$NON-NLS-1$
				.getTruststorePassword());
		excludeCiphersText.setText(webPrefs.getExcludeCiphers() == null ? "" : webPrefs.getExcludeCiphers()); //$NON-NLS-1$

	}

	private String getPassword() {
		return passwordText.getText();
	}

	private String getUsername() {
		return userNameText.getText();
	}

	private String getKeystore() {
		return keystoreText.getText();
	}

	private String getKeystorePassword() {
		return keystorePasswordText.getText();
	}

	private String getKeystoreKeyPassword() {
		return keystoreKeyPasswordText.getText();
	}

	private String getTruststore() {
		return truststoreText.getText();
	}

	private String getTruststorePassword() {
		return truststorePasswordText.getText();
	}

	public String getBindIp() {
		return bindIpText.getText();
	}

	public String getHostname() {
		return hostnameText.getText();
	}

	public String getPort() {
		return portText.getText();
	}

	public String getProtocol() {
		// getFirstElement is null when nothing is selected, and in that case the empty PROTOCOLS
		// entry is returned.
		IStructuredSelection selection = (IStructuredSelection) protocolCombo.getSelection();
		if (selection.getFirstElement() != null) {
			return (String) selection.getFirstElement();
		} else {
			return PROTOCOLS[0];
		}
	}

	public String getDebug() {
		// Flags are handed on as the strings "true" or "false".
		return Boolean.toString(debugButton.getSelection());
	}

	public String getRestrictReferer() {
		return Boolean.toString(restrictRefererButton.getSelection());
	}

	public String getExcludeCiphers() {
		return excludeCiphersText.getText();
	}

	@Override
	public boolean performOk() {
		// Each value is read straight from its widget, so an empty field is passed to the builder
		// as "" rather than null.
		WebPreferences webPreferences = new WebPreferences.WebPreferencesBuilder() //
				.setBindIp(getBindIp()) //
				.setHostname(getHostname()) //
				.setPort(getPort()) //
				.setProtocol(getProtocol()) //
				.setDebug(getDebug()) //
				.setRestrictReferer(getRestrictReferer()) //
				.setUsername(getUsername()) //
				.setPassword(getPassword()) //
				.setKeystore(getKeystore()) //
				.setKeystorePassword(getKeystorePassword()) //
				.setKeystoreKeyPassword(getKeystoreKeyPassword()) //
				.setTruststore(getTruststore()) //
				.setTruststorePassword(getTruststorePassword()) //
				.setExcludeCiphers(getExcludeCiphers()) //
				.build();
		// Saving happens before the superclass call, which returns true and lets the dialog close.
		webPreferencesManager.save(webPreferences);
		return super.performOk();
	}

	@Override
	protected void performDefaults() {
		// Only the widgets are reset; the stored preferences change only if OK is pressed
		// afterwards.
		bindIpText.setText(""); //$NON-NLS-1$
		hostnameText.setText("localhost"); //$NON-NLS-1$
		portText.setText(""); //$NON-NLS-1$
		// Selects "http", the entry at index 1 of PROTOCOLS.
		protocolCombo.setSelection(new StructuredSelection(PROTOCOLS[1]));
		debugButton.setSelection(false);
		restrictRefererButton.setSelection(false);
		userNameText.setText(""); //$NON-NLS-1$
		passwordText.setText(""); //$NON-NLS-1$
		keystoreText.setText(""); //$NON-NLS-1$
		keystorePasswordText.setText(""); //$NON-NLS-1$
		keystoreKeyPasswordText.setText(""); //$NON-NLS-1$
		truststoreText.setText(""); //$NON-NLS-1$
		truststorePasswordText.setText(""); //$NON-NLS-1$
		excludeCiphersText.setText(""); //$NON-NLS-1$
		super.performDefaults();
	}

	/**
	 * Offers one cipher suite name, using the same string as the inserted content and the shown
	 * label.
	 */
	private class CipherSuiteContentProposal implements IContentProposal {

		private final String label;

		public CipherSuiteContentProposal(String label) {
			this.label = label;
		}

		@Override
		public String getContent() {
			return label;
		}

		@Override
		public int getCursorPosition() {
			// Places the cursor at the end of the inserted suite name.
			return label.length();
		}

		@Override
		public String getLabel() {
			return label;
		}

		/**
		 * Returning null means no description is shown for the proposal.
		 */
		@Override
		public String getDescription() {
			return null;
		}

	}

	/**
	 * Proposes every known cipher suite that is not yet listed in the field.
	 */
	public class CipherSuiteProposalProvider implements IContentProposalProvider {

		@Override
		public IContentProposal[] getProposals(String contents, int position) {
			// The whole field text is parsed and the position is ignored, so proposals are not
			// narrowed by a partly typed name.
			List<IContentProposal> proposals = new ArrayList<IContentProposal>();
			// parse the contents so that we can get what's been added so far
			String[] alreadyExcluded = parseContents(contents);

			// For contents "A, B", the parsed array is ["A","B"], so suite "B" is skipped and
			// suite "C" is proposed.
			for (String suite : CipherSuites.getAllCipherSuites()) {
				// binarySearch needs a sorted array, which parseContents provides, and a negative
				// result means the suite is not listed.
				if (Arrays.binarySearch(alreadyExcluded, suite) < 0) {
					// The guard skips building the message string when trace logging is off.
					if (logger.isTraceEnabled()) {
						logger.trace("Found cipher suite '" + suite + "'");
					}
					proposals.add(new CipherSuiteContentProposal(suite));
				}
			}

			return proposals.toArray(new IContentProposal[proposals.size()]);
		}

		private String[] parseContents(String contents) {
			// Splitting on commas gives [""] for an empty field, and "A,,B" yields "A", "", "B".
			String[] excludeArray = contents.split(",");
			for (int i = 0; i < excludeArray.length; i++) {
				// Trimming lets an entry such as " B " match the suite name "B".
				excludeArray[i] = StringUtils.trim(excludeArray[i]);
			}
			// The array is sorted so that the binarySearch calls in getProposals work.
			Arrays.sort(excludeArray);
			return excludeArray;
		}

	}

}
