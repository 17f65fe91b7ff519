/*
 * Builds an account page that collects a new user's name, company, country and phone number, an
 * optional volume license key and proxy settings, then creates the account or signs in and fetches
 * a license. TasktopSignUpControl supplies the extra sign-up fields, createAccountData copies them
 * into a TasktopAccountData, and createAccount or signIn talk to the server through SubscribeUtil,
 * the credentials manager and the SubscriptionManager. setCredentials saves the server location's
 * proxy properties before writing the ProxyControls values into it, and restoreCredentials writes
 * that saved state back, so they must run in that order. isValidated is set only after a license
 * checks out, and isPageComplete returns it. cachedLicenseKey mirrors the license key field and is
 * passed to both the sign-in path and the manual license wizard.
 */
package com.selvovo.internal.client.auth.ui.wizards;

import com.selvovo.client.core.ITasktopCustomization;
import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.client.core.TasktopCustomizationUtil;
import com.selvovo.client.core.TasktopUtil;
import com.selvovo.client.ui.TasktopImages;
import com.selvovo.client.ui.update.TasktopUpdateInstallUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.ui.util.Countries;
import com.selvovo.commons.ui.validators.PhoneNumberValidator;
import com.selvovo.commons.ui.wizards.AbstractSignUpWizardPage;
import com.selvovo.commons.ui.wizards.SignUpControls;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.CredentialsState;
import com.selvovo.internal.client.auth.core.LicenseUtil;
import com.selvovo.internal.client.auth.core.SubscribeUtil;
import com.selvovo.internal.client.auth.core.SubscriptionManager;
import com.selvovo.internal.client.auth.core.server.TasktopServer;
import com.selvovo.internal.client.auth.ui.dialogs.LicenseServerUrlDialog;
import com.selvovo.internal.client.auth.ui.util.PontDialogUtil;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationType;
import org.eclipse.mylyn.commons.repositories.core.auth.UserCredentials;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.commons.workbench.forms.CommonFormUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Hyperlink;

@SuppressWarnings("restriction")
public class TasktopSignUpWizardPage extends AbstractSignUpWizardPage {
	/**
	 * Used both as the section title and inside showConfiguredForOnSiteMessage, so the message
	 * always names the link the user must click.
	 */
	private static final String USING_AN_ON_PREMISE_LICENSE_SERVER = "Using an on-premise license server?";
	/**
	 * Shared by the no-network section title and getMoreHelpText, which tells the user to click
	 * this same link.
	 */
	private static final String LABEL_NO_NETWORK_ACCESS = "No network access?";

	/**
	 * Adds company, country and phone number fields to the standard sign-up controls and checks
	 * them in validateAdditionalFields alongside the inherited fields.
	 */
	private final class TasktopSignUpControl extends StandardSignUpControl {
		private Text phoneNumberText;
		private Combo countryCombo;
		private Text companyText;
		/**
		 * The hiding suppression lets this field share a name with an inherited one; the phone
		 * checks in this class use this instance.
		 */
		@SuppressWarnings("hiding")
		private final IInputValidator phoneNumberValidator = new PhoneNumberValidator();

		@Override
		protected String getButtonText() {
			return super.getButtonText();
		}

		@Override
		protected void createSignUpNameControls(Composite panel) {
			// The base name fields are created first, so the extra label and field pairs follow
			// them in the same panel.
			super.createSignUpNameControls(panel);

			Label companyLabel = new Label(panel, SWT.NONE);
			companyLabel.setText("Company: ");
			companyText = new Text(panel, SWT.BORDER);
			companyText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					// The guard keeps validation from running on modify events that fire before
					// the page's controls exist; afterwards only the company field's validation
					// type is rechecked.
					if (isControlCreated()) {
						setValidationAndEnablement(false, ValidationControlType.COMPANY);
					}
				}
			});
			companyText.addTraverseListener(traverseListener);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(companyText);

			Label countryLabel = new Label(panel, SWT.NONE);
			countryLabel.setText("Country: ");
			// READ_ONLY limits the choice to the listed countries, so getCountry returns either a
			// list entry or null when nothing is selected.
			countryCombo = new Combo(panel, SWT.READ_ONLY);
			countryCombo.setItems(Countries.getComboBoxItems());
			countryCombo.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (isControlCreated()) {
						setValidationAndEnablement(false, ValidationControlType.COUNTRY);
					}
				}
			});
			countryCombo.addTraverseListener(traverseListener);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(countryCombo);

			Label phoneNumberLabel = new Label(panel, SWT.NONE);
			phoneNumberLabel.setText("Phone Number: ");
			phoneNumberText = new Text(panel, SWT.BORDER);
			phoneNumberText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					if (isControlCreated()) {
						setValidationAndEnablement(false, ValidationControlType.PHONE_NUMBER);
					}
				}
			});
			phoneNumberText.addTraverseListener(traverseListener);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(phoneNumberText);

		}

		@Override
		protected void removeControlDecorations() {
			// The inherited decorations are cleared first, then those on the three fields this
			// class adds.
			super.removeControlDecorations();

			removeControlDecoration(phoneNumberText);
			removeControlDecoration(companyText);
			removeControlDecoration(countryCombo);
		}

		@Override
		protected boolean validateAdditionalFields(boolean showError,
				ValidationControlType setOfFieldsWeAreValidating, boolean setDecorations) {
			// signUpOk starts from the base result and each check below can only set it to false,
			// so one failing field fails the whole sign-up check.
			boolean signUpOk = super.validateAdditionalFields(showError, setOfFieldsWeAreValidating, setDecorations);

			if (!validateText(companyText.getText().trim().length() == 0, companyText, "Company required.",
					ValidationControlType.COMPANY, setOfFieldsWeAreValidating, showError, setDecorations)) {
				signUpOk = false;
			}

			// needsValidation limits this check to the requested field set. An empty value counts
			// as "required" only when showError is true; with showError false an empty value goes
			// to the validator instead, and the outcome depends on PhoneNumberValidator.
			if (needsValidation(phoneNumberText, setOfFieldsWeAreValidating, ValidationControlType.PHONE_NUMBER)) {
				if (phoneNumberText.getText().trim().length() == 0 && showError) {
					if (setDecorations) {
						setControlDecoration(phoneNumberText, "Phone number required.",
								FieldDecorationRegistry.DEC_REQUIRED, true);
					}
					signUpOk = false;
				} else if (phoneNumberValidator.isValid(phoneNumberText.getText()) != null) {
					if (setDecorations) {
						setControlDecoration(phoneNumberText,
								phoneNumberValidator.isValid(phoneNumberText.getText()),
								FieldDecorationRegistry.DEC_ERROR, true);
					}
					signUpOk = false;
				} else {
					// A valid number clears any error decoration left from an earlier failed
					// check.
					if (setDecorations) {
						removeControlDecoration(phoneNumberText);
					}
				}
			}

			if (!validateCombo(countryCombo, "Country required.", ValidationControlType.COUNTRY,
					setOfFieldsWeAreValidating, showError, setDecorations)) {
				signUpOk = false;
			}
			return signUpOk;
		}

		@Override
		public void deactivateControls() {
			// The base fields are disabled first, then the three added ones.
			super.deactivateControls();
			deactivate(phoneNumberText);
			deactivate(countryCombo);
			deactivate(companyText);
		}

		/**
		 * The null and disposed checks let this run before the controls are created or after they
		 * are disposed.
		 */
		private void deactivate(Control control) {
			if (control != null && !control.isDisposed()) {
				control.setEnabled(false);
			}
		}

		public String getPhoneNumber() {
			return getValue(phoneNumberText);
		}

		public String getCountry() {
			// getSelectionIndex returns -1 when no country is chosen, which is reported as null
			// instead of an item.
			int index = countryCombo.getSelectionIndex();
			if (index == -1) {
				return null;
			} else {
				return countryCombo.getItem(index);
			}
		}

		public String getCompany() {
			return getValue(companyText);
		}

	}

	/**
	 * Holds the proxy form shown in the expandable proxy section. populateControls loads it from a
	 * RepositoryLocation and applyTo writes it back, while updateEnabledment keeps field
	 * enablement in step with the two checkboxes.
	 */
	private static class ProxyControls {

		private Text hostText;
		private Text portText;
		private Text userText;
		private Button enableProxyAuthButton;
		private Text passwordText;
		private Button useGlobalProxyButton;
		private Button savePasswordButton;
		/**
		 * Hold the proxy user id and password while their fields are emptied because
		 * authentication is unchecked, so rechecking can put the values back.
		 */
		private String cachedUserid = "";
		private String cachedPassword = "";

		public Composite createControl(final Composite parent) {
			Composite composite = new Composite(parent, SWT.NONE);
			// Two columns: a label on the left and its field on the right; the first row and the
			// authentication checkbox span both columns.
			GridLayoutFactory.fillDefaults().numColumns(2).margins(15, 5).applyTo(composite);

			// first row has use global proxy and the Change Settings link to the preference dialog page
			Composite firstRow = new Composite(composite, SWT.NONE);
			GridLayoutFactory.fillDefaults().numColumns(2).applyTo(firstRow);
			GridDataFactory.fillDefaults().span(2, 1).applyTo(firstRow);

			useGlobalProxyButton = new Button(firstRow, SWT.CHECK);
			useGlobalProxyButton.setText("Use global Network Connections preferences");
			final Hyperlink changeSettingsLink = new Hyperlink(firstRow, SWT.NONE);
			changeSettingsLink.setUnderlined(true);
			changeSettingsLink.setForeground(JFaceResources.getColorRegistry().get("HYPERLINK_COLOR"));
			changeSettingsLink.setText("Change Settings");

			changeSettingsLink.addHyperlinkListener(new HyperlinkAdapter() {

				@Override
				public void linkActivated(HyperlinkEvent e) {
					// Opens the platform Network Connections preference page by its id, and only
					// while the proxy composite still exists.
					if (!composite.isDisposed()) {
						PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(composite.getShell(),
								"org.eclipse.ui.net.NetPreferences",
								new String[] { "org.eclipse.ui.net.NetPreferences" }, null);
						dialog.open();
					}
				}
			});

			// second row host address and textfield
			Label hostLabel = new Label(composite, SWT.NONE);
			hostLabel.setText("Proxy host address:");
			hostText = new Text(composite, SWT.BORDER);

			// third row port address and text field
			Label portLabel = new Label(composite, SWT.NONE);
			portLabel.setText("Proxy host port:");
			portText = new Text(composite, SWT.BORDER);

			// fourth row enable proxy auth checkbox
			enableProxyAuthButton = new Button(composite, SWT.CHECK);
			enableProxyAuthButton.setText("Enable Proxy Authentication");
			GridDataFactory.fillDefaults().span(2, 1).applyTo(enableProxyAuthButton);

			// fifth row pays attention to the above checkbox. userid
			Label userLabel = new Label(composite, SWT.NONE);
			userLabel.setText("User ID:");
			userText = new Text(composite, SWT.BORDER);

			// sixth row password
			Label passwordLabel = new Label(composite, SWT.NONE);
			// The password field and the Save Password checkbox share one cell in a nested
			// two-column composite.
			Composite passwordControls = new Composite(composite, SWT.NONE);
			GridLayoutFactory.fillDefaults().numColumns(2).applyTo(passwordControls);
			passwordLabel.setText("Password:");

			passwordText = new Text(passwordControls, SWT.BORDER);
			passwordText.setEchoChar('*');
			GridDataFactory.fillDefaults().grab(true, false).applyTo(passwordText);
			savePasswordButton = new Button(passwordControls, SWT.CHECK);
			savePasswordButton.setText("Save Password");

			// set widths
			GridDataFactory.fillDefaults().hint(200, -1).applyTo(hostText);
			GridDataFactory.fillDefaults().hint(200, -1).applyTo(portText);
			GridDataFactory.fillDefaults().hint(200, -1).applyTo(userText);
			GridDataFactory.fillDefaults().hint(200, -1).applyTo(passwordControls);

			// add listeners
			SelectionAdapter selectionListener = new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					updateEnabledment();
				}
			};
			// Both checkboxes share one listener, so toggling either recomputes the enablement and
			// cached values of every field.
			useGlobalProxyButton.addSelectionListener(selectionListener);
			enableProxyAuthButton.addSelectionListener(selectionListener);

			return composite;

		}

		public void populateControls(RepositoryLocation location) {
			// With no location the global proxy stays selected and the text fields keep their
			// empty defaults.
			boolean useGlobalProxy = true;
			if (location != null) {
				// A missing property parses as false, so a location without this property shows
				// the custom proxy fields enabled.
				useGlobalProxy = Boolean.parseBoolean(location
						.getProperty(RepositoryLocation.PROPERTY_PROXY_USEDEFAULT));
				String host = location.getProperty(RepositoryLocation.PROPERTY_PROXY_HOST);
				if (host != null) {
					hostText.setText(host);
				}
				String port = location.getProperty(RepositoryLocation.PROPERTY_PROXY_PORT);
				if (port != null) {
					portText.setText(port);
				}

				// Saved proxy credentials turn authentication on and seed the caches; without them
				// the caches are reset to "" so a value from an earlier location cannot reappear.
				UserCredentials credentials = location.getCredentials(AuthenticationType.PROXY);
				if (credentials != null) {
					userText.setText(credentials.getUserName());
					passwordText.setText(credentials.getPassword());
					enableProxyAuthButton.setSelection(true);
					savePasswordButton.setSelection(credentials.getSavePassword());
					cachedUserid = credentials.getUserName();
					cachedPassword = credentials.getPassword();
				} else {
					enableProxyAuthButton.setSelection(false);
					savePasswordButton.setSelection(false);
					cachedUserid = "";
					cachedPassword = "";
				}
			}
			useGlobalProxyButton.setSelection(useGlobalProxy);

			// Runs after all values are loaded so enablement and cached credentials match the
			// loaded state.
			updateEnabledment();
		}

		/**
		 * Order matters here: text is cached only while a field is still enabled, before it is
		 * cleared or disabled, and is restored only when the field was disabled, so each value is saved or
		 * restored once per transition before setEnabled runs at the end. Example: the user types
		 * "bob" and unchecks authentication, so cachedUserid becomes "bob" and the field is
		 * emptied and disabled. Rechecking it finds the field disabled, puts "bob" back, then
		 * enables it.
		 */
		protected void updateEnabledment() {
			boolean useGlobalProxy = useGlobalProxyButton.getSelection();
			if (!useGlobalProxyButton.isDisposed()) {
				if (!hostText.isDisposed()) {
					// Host, port and the authentication checkbox are editable only when the global
					// proxy preference is not used.
					hostText.setEnabled(!useGlobalProxy);
				}
				if (!portText.isDisposed()) {
					portText.setEnabled(!useGlobalProxy);
				}
				if (!enableProxyAuthButton.isDisposed()) {
					enableProxyAuthButton.setEnabled(!useGlobalProxy);
				}
			}
			if (!enableProxyAuthButton.isDisposed()) {
				boolean enableProxyAuth = enableProxyAuthButton.getSelection();
				if (!userText.isDisposed()) {
					if (!enableProxyAuth) {
						if (userText.isEnabled()) {
							cachedUserid = userText.getText();
						}
						userText.setText("");
					} else if (!userText.isEnabled()) {
						userText.setText(cachedUserid);
					} else {
						cachedUserid = userText.getText();
					}
					// The user id field is editable only when authentication is checked and the
					// global proxy is off; with the global proxy on it stays disabled even if
					// authentication is checked.
					userText.setEnabled(enableProxyAuth && !useGlobalProxy);
				}
				if (!passwordText.isDisposed()) {
					if (!enableProxyAuth) {
						if (passwordText.isEnabled()) {
							cachedPassword = passwordText.getText();
						}
						passwordText.setText("");
					} else if (!passwordText.isEnabled()) {
						passwordText.setText(cachedPassword);
					} else {
						cachedPassword = passwordText.getText();
					}
					passwordText.setEnabled(enableProxyAuth && !useGlobalProxy);
				}
				if (!savePasswordButton.isDisposed()) {
					// Save Password follows the same rule as the user id and password fields.
					savePasswordButton.setEnabled(enableProxyAuth && !useGlobalProxy);
				}
			}
		}

		public String getHost() {
			// Disposed widgets read as an empty string, so applyTo still works after the page's
			// controls are gone.
			return hostText.isDisposed() ? "" : hostText.getText();
		}

		public String getPort() {
			return portText.isDisposed() ? "" : portText.getText();
		}

		public String getUserID() {
			return userText.isDisposed() ? "" : userText.getText();
		}

		public String getPassword() {
			return passwordText.isDisposed() ? "" : passwordText.getText();
		}

		public boolean getSavePassword() {
			// A disposed checkbox reads as not selected.
			if (!savePasswordButton.isDisposed()) {
				if (savePasswordButton.getSelection()) {
					return true;
				}
			}
			return false;
		}

		public boolean useGlobalProxySettings() {
			// A disposed checkbox reads as selected, so the location then falls back to the global
			// proxy setting.
			return useGlobalProxyButton.isDisposed() ? true : useGlobalProxyButton.getSelection();
		}

		public boolean enableProxyAuth() {
			// A disposed checkbox reads as selected, so applyTo then stores credentials built from
			// the empty strings the disposed text getters return.
			return enableProxyAuthButton.isDisposed() ? true : enableProxyAuthButton.getSelection();
		}

		public void applyTo(RepositoryLocation location) {
			boolean useGlobalProxySettings = useGlobalProxySettings();
			// The flag, host and port are written on every call, including when the global proxy
			// is selected.
			location.setProperty(RepositoryLocation.PROPERTY_PROXY_USEDEFAULT,
					Boolean.toString(useGlobalProxySettings));

			location.setProperty(RepositoryLocation.PROPERTY_PROXY_HOST, getHost());
			location.setProperty(RepositoryLocation.PROPERTY_PROXY_PORT, getPort());
			// With authentication off the PROXY credentials are set to null, so earlier stored
			// proxy credentials are cleared.
			if (enableProxyAuth()) {
				location.setCredentials(AuthenticationType.PROXY, new UserCredentials(getUserID(), getPassword(),
						getSavePassword()));
			} else {
				location.setCredentials(AuthenticationType.PROXY, null);
			}
		}
	}

	/**
	 * Created only by createSiteLicenseSection, which is skipped for enterprise builds and for
	 * internal license servers, so the methods that use it check it for null.
	 */
	private Text licenseCodeText;
	/**
	 * Non-null marks an enterprise setup. It sets the enterprise flag passed when creating an
	 * account and turns off the email verification step.
	 */
	private final String enterpriseId;
	protected final SubscriptionManager subscriptionManager;
	/**
	 * Set to true only when validateAndSignInAndUpdate finds a valid license; isPageComplete
	 * returns it.
	 */
	private boolean isValidated;
	/**
	 * Kept in step with licenseCodeText by its modify listener, so the key can still be read when
	 * the field is disposed or was never created, in which case it stays "".
	 */
	private String cachedLicenseKey = "";
	/**
	 * Set by createAccount; stays null when this page has not created an account and is passed
	 * that way to the manual license wizard.
	 */
	private TasktopAccountData tasktopAccount;
	private ProxyControls proxyControls;
	/**
	 * Snapshot taken in setCredentials and used by restoreCredentials, which sets it back to null
	 * once applied.
	 */
	private Map<String, String> previousProperties;
	private UserCredentials previousProxyCredentials;
	private ExpandableComposite proxyComposite;

	public TasktopSignUpWizardPage(boolean isStartUp) {
		super(TasktopCustomizationUtil.getWelcomeTitle());
		// The subscription manager and enterprise id are read once here and reused by the sign-in
		// and validation methods.
		subscriptionManager = ClientAuthPlugin.getDefault().getSubscriptionManager();
		enterpriseId = TasktopCustomizationUtil.getEnterpriseId();

	}

	@Override
	protected AuthenticationCredentials getExistingCredentials() {
		AuthenticationCredentials credentials = TasktopCoreUtil.getTasktopCredentials();
		// A credential with a null or empty user name is reported as no existing credentials.
		if (credentials != null && credentials.getUserName() != null && credentials.getUserName().length() != 0) {
			return credentials;
		} else {
			return null;
		}
	}

	@Override
	protected String getProductName() {
		return TasktopCustomizationUtil.getProjectName();
	}

	@Override
	protected ImageDescriptor getLogoImage() {
		return TasktopUtil.getWelcomeImage();
	}

	@Override
	protected ImageDescriptor getBannerImage() {
		return TasktopImages.BANNER_SETUP_ACCOUNT;
	}

	@Override
	protected boolean allowsSignup() {
		return true;
	}

	@Override
	protected void createWelcomeArea(Composite parent) {
		super.createWelcomeArea(parent);
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
	}

	@Override
	protected void createAdditionalBottomControls(Composite parent) {

		// Enterprise builds add none of the license, proxy or no-network sections.
		if (TasktopCustomizationUtil.isEnterpriseTasktop()) {
			return;
		}

		// link used to enter URL for on premise license server
		if (LicenseUtil.getLicenseServerType() != ITasktopCustomization.LicenseServerType.TASKTOP_COM) {
			createLicenseServerSection(parent);
		}

		if (canConnectoToTasktopCom()) {
			// site license link & entry wizard
			createSiteLicenseSection(parent);
		}

		// allows proxy to be expanded
		createProxySection(parent);

		// Same condition as the site license section, and getMoreHelpText refers to this link only
		// under that condition as well.
		if (canConnectoToTasktopCom()) {
			// link that goes to manual license upload wizard
			createNoNetworkSection(parent);
		}

	}

	protected boolean canConnectoToTasktopCom() {
		// Every server type except INTERNAL counts as able to reach the public service.
		if (LicenseUtil.getLicenseServerType() != ITasktopCustomization.LicenseServerType.INTERNAL) {
			return true;
		} else {
			return false;
		}
	}

	protected void createLicenseServerSection(Composite parent) {
		// The twistie works as a link: any expansion is undone at once and the license server URL
		// dialog opens instead.
		final ExpandableComposite link = new ExpandableComposite(parent, ExpandableComposite.TWISTIE
				| ExpandableComposite.FOCUS_TITLE | ExpandableComposite.CLIENT_INDENT);
		link.setText(USING_AN_ON_PREMISE_LICENSE_SERVER);
		link.addExpansionListener(new ExpansionAdapter() {

			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				link.setExpanded(false);
				LicenseServerUrlDialog licenseServerUrlDialog = new LicenseServerUrlDialog(WorkbenchUtil.getShell());
				// On OK the wizard closes, but only when its container is a Dialog; asyncExec runs
				// the close after this listener returns.
				if (licenseServerUrlDialog.open() == Window.OK && getWizard().getContainer() instanceof Dialog) {
					PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

						@Override
						public void run() {
							((Dialog) getWizard().getContainer()).close();
						}
					});
				}
			}

		});
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.BEGINNING, SWT.BEGINNING).span(3, 1).applyTo(link);
	}

	protected void createSiteLicenseSection(Composite parent) {
		final ExpandableComposite siteLicenseComp = new ExpandableComposite(parent, ExpandableComposite.TWISTIE
				| ExpandableComposite.FOCUS_TITLE | ExpandableComposite.CLIENT_INDENT);
		siteLicenseComp.setLayout(GridLayoutFactory.swtDefaults().numColumns(1).create());
		// Spans three columns so the section sits across the whole footer grid.
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.BEGINNING, SWT.BEGINNING).span(3, 1).applyTo(siteLicenseComp);
		siteLicenseComp.setText("Have a volume license key?");

		// Set the information with a current site license key
		Composite client = new Composite(siteLicenseComp, SWT.NONE);
		client.setLayout(GridLayoutFactory.swtDefaults().numColumns(2).margins(15, 5).create());

		Label promoCodeLabel = new Label(client, SWT.NONE);
		promoCodeLabel.setText("License Key: ");
		licenseCodeText = new Text(client, SWT.BORDER);
		licenseCodeText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if (!licenseCodeText.isDisposed()) {
					// The disposed check keeps the last key in the cache when the field goes away.
					cachedLicenseKey = licenseCodeText.getText();
				}
			}
		});
		GridDataFactory.fillDefaults().grab(false, false).hint(100, -1).applyTo(licenseCodeText);

		siteLicenseComp.setClient(client);

		siteLicenseComp.addExpansionListener(new ExpansionAdapter() {

			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				// When an enterprise license server is configured, the section refuses to expand
				// and explains why; otherwise the page is re-packed to fit the new size.
				if (LicenseUtil.usingEnterpriseLicenseServer()) {
					siteLicenseComp.setExpanded(false);
					showConfiguredForOnSiteMessage();
				} else {
					pack();
				}
			}

		});

	}

	protected void createProxySection(Composite parent) {
		// proxy section
		RepositoryLocation tasktopServerLocation = getTasktopServerLocation();
		// Example: with no server location the default true keeps the section collapsed; a
		// location whose use-default property is missing parses as false and opens it expanded.
		boolean useGlobalProxy = true;
		if (tasktopServerLocation != null) {
			useGlobalProxy = Boolean.parseBoolean(tasktopServerLocation
					.getProperty(RepositoryLocation.PROPERTY_PROXY_USEDEFAULT));
		}

		proxyComposite = new ExpandableComposite(parent, ExpandableComposite.TWISTIE
				| ExpandableComposite.FOCUS_TITLE | ExpandableComposite.CLIENT_INDENT);
		proxyComposite.setExpanded(!useGlobalProxy);
		proxyComposite.setLayout(GridLayoutFactory.swtDefaults().numColumns(1).create());
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.BEGINNING, SWT.BEGINNING).span(3, 1)
		.applyTo(proxyComposite);
		proxyComposite.setText("Need to change proxy settings?");
		proxyControls = new ProxyControls();
		// createControl must run before populateControls, because populateControls writes straight
		// into the widgets it creates.
		proxyComposite.setClient(proxyControls.createControl(proxyComposite));

		// populate the proxy controls.
		proxyControls.populateControls(tasktopServerLocation);

		// re-layout the page when the section is expanded or collapsed
		proxyComposite.addExpansionListener(new ExpansionAdapter() {

			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				pack();
			}
		});
	}

	protected void createNoNetworkSection(final Composite parent) {
		// Like the license server link, expanding is undone at once and either a message or the
		// manual license wizard opens.
		final ExpandableComposite noNetworkLink = new ExpandableComposite(parent, ExpandableComposite.TWISTIE
				| ExpandableComposite.FOCUS_TITLE | ExpandableComposite.CLIENT_INDENT);
		noNetworkLink.setText(LABEL_NO_NETWORK_ACCESS);
		noNetworkLink.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				noNetworkLink.setExpanded(false);
				if (LicenseUtil.usingEnterpriseLicenseServer()) {
					showConfiguredForOnSiteMessage();
				} else {
					// Passes the account created on this page, if any, and the key typed into the
					// license key field so the wizard can start from them.
					ManualLicenseUpdateWizardDialog dialog = ManualLicenseUpdateWizardDialog
							.createWizard(shell, tasktopAccount, cachedLicenseKey);
					// As in createLicenseServerSection, a successful manual license closes the
					// wizard after the listener returns, and only when its container is a Dialog.
					if (dialog.open() == Window.OK && getWizard().getContainer() instanceof Dialog) {
						PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
							@Override
							public void run() {
								((Dialog) getWizard().getContainer()).close();
							}
						});
					}
				}
			}
		});
	}

	protected void showConfiguredForOnSiteMessage() {
		StringBuilder message = new StringBuilder();
		// The message includes the configured server URL and tells the user how to change or clear
		// it.
		message.append("Tasktop is currently configured to receive licenses from an on-premise license server.");
		message.append(" The server URL is ").append(TasktopCustomizationUtil.getLicenseServerURL()).append(".\n\n");
		message.append("Click \"").append(USING_AN_ON_PREMISE_LICENSE_SERVER).append("\" on the account page to change the URL.");
		message.append(" If you want to use a license from tasktop.com instead, ");
		message.append("click the eraser icon to clear the server URL.");

		MessageDialog.openInformation(getShell(), "Tasktop is Configured With an On-Premise License Server",
				message.toString());
	}

	@SuppressWarnings("null")
	@Override
	protected Composite createFooterComposite(Composite parent) {
		Composite footerComp = new Composite(parent, SWT.NONE);
		// Three unequal columns: the first row holds label, link and label as one sentence, and
		// the help text below spans all three.
		footerComp.setLayout(GridLayoutFactory.swtDefaults().numColumns(3).equalWidth(false).create());

		Label proxyLabel = new Label(footerComp, SWT.NONE);
		proxyLabel.setText("If you are using a proxy,");
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.END).applyTo(proxyLabel);

		Hyperlink proxyHyperlink = new Hyperlink(footerComp, SWT.NONE);
		proxyHyperlink.setText("Change Network Settings");
		proxyHyperlink.setUnderlined(true);
		proxyHyperlink.setForeground(footerComp.getDisplay().getSystemColor((SWT.COLOR_BLUE)));
		proxyHyperlink.addHyperlinkListener(new IHyperlinkListener() {

			@Override
			public void linkEntered(HyperlinkEvent e) {
			}

			@Override
			public void linkExited(HyperlinkEvent e) {
			}

			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Instead of opening preferences, the link expands the page's own proxy section
				// held in proxyComposite.
				CommonFormUtil.setExpanded(proxyComposite, true);
			}
		});
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.END).applyTo(proxyHyperlink);

		Label proxyLabel2 = new Label(footerComp, SWT.NONE);
		proxyLabel2.setText("and try to signup again.");
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.END).applyTo(proxyLabel2);

		Label moreHelpLabel = new Label(footerComp, SWT.NONE);
		// Empty when the no-network link is absent, which leaves a blank row.
		moreHelpLabel.setText(getMoreHelpText());
		GridDataFactory.fillDefaults().span(3, -1).align(SWT.FILL, SWT.END).applyTo(moreHelpLabel);

		return footerComp;
	}

	@Override
	protected void setFooterCompositeVisible(boolean visible) {
		super.setFooterCompositeVisible(visible);

	}

	@Override
	protected String getWelcomeText() {
		return TasktopCustomizationUtil.getWelcomeText();
	}

	@Override
	protected String getMoreHelpText() {
		// Uses the same condition that decides whether createAdditionalBottomControls builds the
		// no-network section, so the text never refers to a missing link.
		if (canConnectoToTasktopCom()) {
			return "If problem persists, click \""
					+ LABEL_NO_NETWORK_ACCESS
					+ "\" below.";
		} else {
			return "";
		}
	}

	/**
	 * Holds the sign-up values handed from createAccountData to createAccount; getUsername returns
	 * the email.
	 */
	static class TasktopAccountData extends AccountData {
		private String firstName;
		private String lastName;
		private String country;
		private String phoneNumber;
		private String email;
		private String password;
		private String company;

		public TasktopAccountData() {
		}

		/**
		 * @return the firstName
		 */
		public String getFirstName() {
			return firstName;
		}

		/**
		 * @param firstName
		 *            the firstName to set
		 */
		public void setFirstName(String firstName) {
			this.firstName = firstName;
		}

		/**
		 * @return the lastName
		 */
		public String getLastName() {
			return lastName;
		}

		/**
		 * @param lastName
		 *            the lastName to set
		 */
		public void setLastName(String lastName) {
			this.lastName = lastName;
		}

		/**
		 * @return the email
		 */
		public String getEmail() {
			return email;
		}

		/**
		 * @param email
		 *            the email to set
		 */
		public void setEmail(String email) {
			this.email = email;
		}

		public void setCompany(String company) {
			this.company = company;
		}

		/**
		 * @return the password
		 */
		public String getPassword() {
			return password;
		}

		/**
		 * @param password
		 *            the password to set
		 */
		public void setPassword(String password) {
			this.password = password;
		}

		@Override
		public String getUsername() {
			// By design, the username always matches the email address. Thus we just delegate
			// to getEmail()
			return getEmail();
		}

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public String getCompany() {
			return company;
		}

	}

	@Override
	protected AccountData createAccountData(SignUpControls controls) {
		// The cast relies on controls coming from getSignUpControl, which always returns a
		// TasktopSignUpControl.
		TasktopSignUpControl signUpControl = (TasktopSignUpControl) controls;
		// This local shadows the field of the same name; the field is set later, in createAccount.
		TasktopAccountData tasktopAccount = new TasktopAccountData();
		tasktopAccount.setFirstName(signUpControl.getFirstName());
		tasktopAccount.setLastName(signUpControl.getLastName());
		tasktopAccount.setCountry(signUpControl.getCountry());
		tasktopAccount.setPhoneNumber(signUpControl.getPhoneNumber());
		tasktopAccount.setEmail(signUpControl.getEmail());
		tasktopAccount.setPassword(signUpControl.getPassword());
		tasktopAccount.setCompany(signUpControl.getCompany());
		return tasktopAccount;
	}

	@Override
	protected void createAccount(AccountData accountData, MultiStatus status, IProgressMonitor monitor)
			throws CoreException {
		// Stored so the no-network section can later hand this account to the manual license
		// wizard.
		tasktopAccount = (TasktopAccountData) accountData;
		// The enterprise flag is enterpriseId != null; a false result is recorded as an ERROR
		// entry in status and does not throw.
		if (SubscribeUtil.createTasktopComAccount(tasktopAccount.getFirstName(), tasktopAccount.getLastName(),
				tasktopAccount.getCountry(), tasktopAccount.getPhoneNumber(), tasktopAccount.getEmail(),
				tasktopAccount.getPassword(), enterpriseId != null, tasktopAccount.getCompany(), null, monitor)) {
			status.add(new Status(IStatus.OK, status.getPlugin(), "Account created successfully"));
		} else {
			status.add(new Status(IStatus.ERROR, status.getPlugin(), "Failed to create account"));
		}

	}

	protected void createAccount(String firstName, String lastName, String email, String password, MultiStatus status,
			IProgressMonitor monitor) throws CoreException {
	}

	@Override
	protected void signIn(String username, String password, MultiStatus status, IProgressMonitor monitor)
			throws CoreException {
		// When license retrieval is declined a warning is recorded and no account check or license
		// update happens, so isValidated stays as it was.
		if (PontDialogUtil.shouldRetrieveLicense()) {
			validateAndSignInAndUpdate(username, password, cachedLicenseKey, status, monitor);
		} else {
			status.add(new Status(IStatus.WARNING, "com.selvovo.client.auth.ui", "License validation canceled."));
		}

		// The legal agreement check runs whether or not the license step ran, and a refusal adds
		// an ERROR to the same status.
		if (LicenseUtil.requireLegalAgreement()) {
			if (!ClientAuthPlugin.getClientAuthInformation().promptForLegalsAcceptance()) {
				status.add(new Status(IStatus.ERROR, "com.selvovo.client.auth.ui",
						"Tasktop legal agreement not accepted."));
			}
		}

	}

	@SuppressWarnings("null")
	private boolean checkTasktopAccount(String username, String password, MultiStatus status) {
		try {
			// The user name is lowercased before the check, so mixed case input matches the same
			// account.
			username = username.toLowerCase();
			String serviceId = TasktopCoreUtil.getExtendedServiceId();
			CredentialsState state = ClientAuthPlugin.getDefault().getCredentialsManager()
					.checkTasktopAccount(serviceId, username, password, null, status);

			// Any state other than TRUE adds that state's message as an error; the method still
			// returns true, so callers must read status rather than the return value.
			if (state != CredentialsState.TRUE) {
				status.add(new Status(IStatus.ERROR, "com.selvovo.client.auth", state.getMessage()));
			}
			return true;
		} catch (IOException e) {
			status.add(new Status(IStatus.ERROR, "com.selvovo.client.auth", "Communication problem occurred."));
			TasktopStatusHandler.log(status);
			return false;
		}
	}

	private void validateAndSignInAndUpdate(String username, String password, String siteLicenseKey,
			MultiStatus status, IProgressMonitor parentMonitor) throws CoreException {

		// Takes one unit of the parent monitor and splits it into two work units for this step.
		IProgressMonitor monitor = Policy.subMonitorFor(parentMonitor, 1);
		monitor.beginTask("Validating Credentials and signing in", 2);

		// Validate for invalid credentials, validate for invalid license
		isValidated = false;
		checkTasktopAccount(username, password, status);
		IStatus validationStatus;
		// The credentials are stored before the status check, so they are saved whether or not the
		// account check passed.
		ClientAuthPlugin.getDefault().getCredentialsManager().setTasktopCredentials(username, password);
		// status is the shared MultiStatus, so an error or warning added earlier in the sign-up
		// flow also stops the license step here.
		if (!status.isOK()) {
			return;

		} else {
			// The license key may be the cached "" when no key was entered; the returned flag says
			// whether the license changed and drives the update step below.
			boolean licenseUpdated = subscriptionManager.updateLicenseFromServer(siteLicenseKey, monitor);
			if (subscriptionManager.hasValidLicense()) {
				isValidated = true;
				String message = subscriptionManager.getSubscriptionValidationMessage();
				// An expired but otherwise valid license still completes the page but reports a
				// warning; enterprise builds report it as OK.
				if (subscriptionManager.isExpired() && !TasktopCustomizationUtil.isEnterpriseTasktop()) {
					validationStatus = new Status(IStatus.WARNING, "com.selvovo.client.auth.ui", message);
				} else {
					validationStatus = new Status(IStatus.OK, "com.selvovo.client.auth.ui", message);
				}

				// Only a changed license triggers the early access prompt and the update launch.
				if (licenseUpdated) {
					if (TasktopCoreUtil.isTasktopReleaseBuild() && subscriptionManager.isEarlyAccessAvailable()
							&& !subscriptionManager.isEarlyAccessSelected()) {
						// syncExec runs the question on the UI thread and waits for the answer, so
						// the opt-in is set before the update launch reads it.
						Display.getDefault().syncExec(new Runnable() {

							@Override
							public void run() {
								String title = "Early Access Program";
								String message = "Tasktop Early Access program is enabled for your account."
										+ "\n\nDo you want this version of Tasktop to become Tasktop Early Access?";
								if (MessageDialog.openQuestion(shell, title, message)) {
									subscriptionManager.setEarlyAccessOptIn(true);
								}
							}
						});
					}
							// Builds that are not release builds are opted in without asking.
							if (!TasktopCoreUtil.isTasktopReleaseBuild()) {
								subscriptionManager.setEarlyAccessOptIn(true);
							}
					// Launches the update using whatever early access choice is now selected.
					TasktopUpdateInstallUtil.launchTasktopUpdate(subscriptionManager.isEarlyAccessSelected(), false,
							monitor);

				}
			} else {
				// No valid license: the state message becomes an error and isValidated stays
				// false.
				String message = subscriptionManager.getValidationStateMessage();
				validationStatus = new Status(IStatus.ERROR, "com.selvovo.client.auth.ui", message);
			}
			status.add(validationStatus);
		}
	}

	protected boolean shouldDoValidation() {
		return true;
	}

	@Override
	public boolean isPageComplete() {
		// Ignores field completeness: the page counts as complete only after a license was
		// validated.
		return isValidated;
	}

	@Override
	protected void deactivateControls() {
		super.deactivateControls();
		// The license key field exists only when the site license section was built.
		if (licenseCodeText != null) {
			licenseCodeText.setEnabled(false);
		}

	}

	@Override
	protected boolean needsEmailVerificationStep() {
		// Only non-enterprise setups get the email verification step.
		return enterpriseId == null;
	}

	@Override
	protected boolean hasValidLicense() {
		try {
			// Turns the log-once-everything setting on only around this check, and the finally
			// block turns it off even when the check throws.
			LicenseUtil.setLogOnceEverything(true);
			return subscriptionManager.hasValidLicense();
		} finally {
			LicenseUtil.setLogOnceEverything(false);
		}
	}

	@Override
	protected void setValidationAndEnablement(boolean enabled, ValidationControlType setOfFieldsWeAreValidating) {
		if (licenseCodeText != null) {
			// The license key field is enabled on every call, whatever the enabled argument is.
			licenseCodeText.setEnabled(true);
		}
		super.setValidationAndEnablement(enabled, setOfFieldsWeAreValidating);

	}

	@Override
	public TasktopSignUpControl getSignUpControl() {
		// A new control object is returned on each call.
		return new TasktopSignUpControl();
	}

	@Override
	protected boolean isEnterprise() {
		// Reads the enterprise id again rather than using the value cached in enterpriseId at
		// construction.
		return TasktopCustomizationUtil.getEnterpriseId() != null;
	}

	@Override
	protected void log(IStatus status) {
		TasktopStatusHandler.log(status);
	}

	@Override
	protected String getPluginId() {
		return "com.selvovo.client.auth.ui";
	}

	@Override
	protected void logValidationProblem(IStatus status) {
		LicenseUtil.logOnceValidation(status);
	}

	@Override
	@SuppressWarnings("null")
	protected void setCredentials(TaskRepository repository, AuthenticationCredentials credentials) {
		// The account credentials are stored first, whether or not proxy settings are applied
		// below.
		ClientAuthPlugin.getDefault().getCredentialsManager()
				.setTasktopCredentials(credentials.getUserName(), credentials.getPassword());

		RepositoryLocation tasktopServerLocation = getTasktopServerLocation();
		// Skipped when the proxy section was never built or no server is configured;
		// previousProperties then stays null and restoreCredentials leaves the proxy settings
		// alone.
		if (proxyControls != null && tasktopServerLocation != null) {
			// save previous state so we can restore if signup fails.
			previousProperties = tasktopServerLocation.getProperties();
			previousProxyCredentials = tasktopServerLocation.getCredentials(AuthenticationType.PROXY);

			// apply the proxy settings from the controls
			proxyControls.applyTo(tasktopServerLocation);
		}
	}

	@Override
	protected void restoreCredentials(TaskRepository repository, AuthenticationCredentials previousCredentials) {
		super.restoreCredentials(repository, previousCredentials);
		// The previous account credentials are stored again after the base restore.
		ClientAuthPlugin.getDefault().getCredentialsManager()
				.setTasktopCredentials(previousCredentials.getUserName(), previousCredentials.getPassword());

		if (previousProperties != null) {
			RepositoryLocation location = getTasktopServerLocation();
			if (location != null) {
				// Flag, host and port are written back from the snapshot; saved proxy credentials
				// are put back only when there were some.
				String useGlobalProxySettings = previousProperties
						.get(RepositoryLocation.PROPERTY_PROXY_USEDEFAULT);
				location.setProperty(RepositoryLocation.PROPERTY_PROXY_USEDEFAULT, useGlobalProxySettings);
				location.setProperty(RepositoryLocation.PROPERTY_PROXY_HOST,
						previousProperties.get(RepositoryLocation.PROPERTY_PROXY_HOST));
				location.setProperty(RepositoryLocation.PROPERTY_PROXY_PORT,
						previousProperties.get(RepositoryLocation.PROPERTY_PROXY_PORT));
				if (previousProxyCredentials != null) {
					location.setCredentials(AuthenticationType.PROXY, previousProxyCredentials);
				}
			}
			// Cleared so a second restore without a new setCredentials changes nothing.
			previousProperties = null;
		}
	}

	@SuppressWarnings("null")
	protected RepositoryLocation getTasktopServerLocation() {
		// Returns null when the credentials manager has no server, which every caller checks for.
		TasktopServer tasktopServer = ClientAuthPlugin.getDefault().getCredentialsManager().getTasktopServer();
		if (tasktopServer == null) {
			return null;
		}
		return tasktopServer.getLocation();
	}

	@Override
	protected TaskRepository getRepository() {
		// Establish this as a non-task-repo wizard
		return null;
	}
}
