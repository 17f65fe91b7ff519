/*
 * Provides the Mylyn repository settings wizard page for bridge connectors, shaped by the artifact
 * connector's repository schema. The constructor reads the schema to decide which standard
 * sections appear (credentials, proxy, advanced). It also seeds an ArtifactRepositoryBuilder,
 * either fresh or from the edited repository, and createControl then decorates the widgets and
 * fills them from that builder. Fields outside REGULAR_FIELDS are edited in a FieldForm bound to
 * the builder, and applyTo writes them back as repository properties or secret values.
 * isPageComplete and the Validator both check unsatisfied connector requirements, and
 * isPageComplete also validates the repository built from the current widgets.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryBuilder;
import com.selvovo.artifacts.ConnectorRequirement;
import com.selvovo.artifacts.bridge.ui.ConnectorRequirementsComposite;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.internal.artifacts.bridge.BridgeRepositoryConnectorAdapter;
import com.selvovo.internal.artifacts.bridge.BridgeRepositoryConnectorBranding;
import com.selvovo.internal.artifacts.bridge.CoreExceptions;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.serialization.EntityValueSerializerRegistry;
import com.selvovo.internal.artifacts.jface.FieldControlDecorator;
import com.selvovo.internal.artifacts.jface.FieldForm;
import com.selvovo.internal.artifacts.jface.FieldFormContainer;
import com.selvovo.internal.artifacts.jface.FieldViewer;

import java.net.URI;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.mylyn.internal.tasks.core.ITasksCoreConstants;
import org.eclipse.mylyn.internal.tasks.ui.wizards.NewRepositoryWizard;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

/**
 * A Mylyn repository settings page for a specific repository type.
 */
public class BridgeRepositorySettingsPage extends AbstractRepositorySettingsPage {

    /**
     * Templates shown by the standard page sections. Any schema field outside this set goes to the
     * additional form and makes the advanced section needed. The authentication settings and the
     * insecure-connection flag, which the SDK adds to every repository schema, and the throttling
     * settings that connectors declare are not edited here.
     */
    private static final Set<FieldTemplate<?>> REGULAR_FIELDS = ImmutableSet
            .<FieldTemplate<?>> of(RepositoryFields.LABEL, RepositoryFields.ID, RepositoryFields.USERNAME,
                    RepositoryFields.PASSWORD, RepositoryFields.LOCATION, RepositoryFields.CONNECTOR_KIND,
                    RepositoryFields.PROXY_SETTINGS, RepositoryFields.CONNECTOR_BRANDING,
                    RepositoryFields.AUTHENTICATION_SETTINGS, RepositoryFields.IS_INSECURE_CONNECTION_ALLOWED,
                    RepositoryFields.THROTTLING_SETTINGS);

    /**
     * Set only at the end of createControl; until then isPageComplete skips full validation and
     * reports the page incomplete, since the widgets it reads may not exist yet.
     */
    private boolean controlsCreated = false;
    @Nullable
    private FieldForm additionalPropsForm;
    /**
     * Holds the attribute values that the additional form edits and that applyAdditionalSettings
     * serializes; for an existing repository it comes from copy() of the converted repository.
     */
    private final ArtifactRepositoryBuilder repositoryBuilder;
    /**
     * Unsatisfied requirements captured at construction; this list only decides whether the
     * requirements section is created, while completion checks ask the connector again each time.
     */
    private final List<ConnectorRequirement<?>> requirements;
    @Nullable
    private ExpandableComposite requirementsSection;
    @Nullable
    private ConnectorRequirementsComposite connectorRequirementsComposite;
    /**
     * Created once per page, so every applyTo call from the same page offers the same id to a
     * repository that lacks one.
     */
    private final String generatedRepositoryId;
    /**
     * Stays null unless a branding arrives through setWizard or updateForBranding; applyTo stores
     * it as the brand property when the repository has none.
     */
    private String brandingId;

    public BridgeRepositorySettingsPage(BridgeRepositoryConnector connector, @Nullable TaskRepository repository) {
        super(getLabel(connector, repository), "Please specify parameters for connection.", repository, connector);
        // Assigned before anything else because getArtifactConnector and connector() read and cast
        // this field, starting with the very next statement.
        this.connector = (AbstractRepositoryConnector) Preconditions.checkNotNull(connector);
        this.requirements = getArtifactConnector().getUnsatisfiedRequirements();

        // A new repository starts from an empty builder for the connector; an existing one is
        // converted and copied so its values prefill the page.
        if (repository == null) {
            repositoryBuilder = ArtifactRepository.builder(connector.getArtifactConnector());
        } else {
            repositoryBuilder = connector.toArtifactRepository(repository).copy();
        }
        setNeedsEncoding(false);

        setNeedsValidateOnFinish(true);
        setImageDescriptor(BridgeWizardImageDescriptor.createImageDescriptor(connector, repository));

        determineProxySupport();
        Schema schema = connector().getArtifactConnector().getRepositorySchema();
        // The credentials and advanced sections depend only on which templates the schema
        // declares; see the two checks below.
        setNeedsRepositoryCredentials(isRepositoryCredentialsSectionNeeded(schema));
        setNeedsAdvanced(isAdvancedSectionNeeded(schema));
        generatedRepositoryId = UUID.randomUUID().toString();
    }

    /**
     * Applies the branding chosen in a new repository wizard.
     */
    @Override
    public void setWizard(@Nullable IWizard wizard) {
        super.setWizard(wizard);

        // Other wizards carry no brand, so the title and image set by the constructor stay in
        // place.
        if (wizard instanceof NewRepositoryWizard) {
            String brandingId = ((NewRepositoryWizard) wizard).getBrand();
            updateForBranding(brandingId);
        }
    }

    /**
     * Records the brand for applyTo and switches the page title and banner image to that brand's
     * label and icon.
     */
    public void updateForBranding(String brandingId) {
        this.brandingId = brandingId;
        setTitle(getBranding().brandingFor(brandingId).getConnectorLabel());
        setImageDescriptor(BridgeWizardImageDescriptor
                .createImageDescriptor((BridgeRepositoryConnector) connector, brandingId));
    }

    private BridgeRepositoryConnectorBranding getBranding() {
        return connector().getBranding();
    }

    /**
     * True when the schema declares a username, a password or both; a schema with neither hides
     * the credentials section.
     */
    final boolean isRepositoryCredentialsSectionNeeded(Schema schema) {
        if (schema.getField(RepositoryFields.USERNAME) == null && schema.getField(RepositoryFields.PASSWORD) == null) {
            return false;
        }

        return true;
    }

    /**
     * Returns true at the first field whose template is not in REGULAR_FIELDS. For example, a
     * schema with LABEL, LOCATION and one connector-specific field needs the advanced section
     * because of that last field. A schema with no fields needs none.
     */
    final boolean isAdvancedSectionNeeded(Schema schema) {
        for (Field<?> field : schema.getFields()) {
            if (!isRegularField(field)) {
                return true;
            }
        }
        return false;
    }

    private final void determineProxySupport() {
        Schema repositorySchema = connector().getArtifactConnector().getRepositorySchema();
        // The proxy section is shown only when the schema declares PROXY_SETTINGS.
        setNeedsProxy(repositorySchema.getField(RepositoryFields.PROXY_SETTINGS) != null);

    }

    @Override
    public void createControl(@Nullable Composite parent) {
        // The superclass builds the standard widgets first; the decorations and proxy changes
        // below need those widgets to exist.
        super.createControl(parent);
        attachDescriptionDecoration(RepositoryFields.LOCATION, serverUrlCombo);
        if (needsRepositoryCredentials()) {
            attachDescriptionDecoration(RepositoryFields.USERNAME,
                    repositoryUserNameEditor.getTextControl(innerComposite.getContent()));
            attachDescriptionDecoration(RepositoryFields.PASSWORD,
                    repositoryPasswordEditor.getTextControl(innerComposite.getContent()));
        }
        // Relabels the system proxy button and removes the link for changing global proxy
        // settings.
        if (needsProxy()) {
            systemProxyButton.setText("Direct connection without proxy");
            changeProxySettingsLink.dispose();
        }

        // additionalPropsForm is only assigned in createAdditionalControls, so it is null when no
        // advanced form was built.
        if (additionalPropsForm != null) {
            additionalPropsForm.refreshControls();
        }

        // Marked before the label and URL are filled from the builder; isPageComplete runs its
        // full validation only once this is true.
        controlsCreated = true;
        initializeSettings();
    }

    @Override
    protected void createContributionControls(@Nullable Composite parentControl) {
        // Creating the section before the superclass contributions places it ahead of them in
        // innerComposite, since SWT lays children out in creation order.
        if (needsRequirementsSection()) {
            createRequirementsSection();
        }
        super.createContributionControls(parentControl);
    }

    private void createRequirementsSection() {
        // Expanded at creation so unsatisfied requirements are visible;
        // collapseRequirementsSection later disposes it once none remain.
        requirementsSection = createSection(innerComposite, "Connector Requirements");
        connectorRequirementsComposite = new ConnectorRequirementsComposite(requirementsSection, SWT.NONE, this,
                new BridgeRepositoryConnectorAdapter((BridgeRepositoryConnector) connector));
        requirementsSection.setClient(connectorRequirementsComposite);
        requirementsSection.setExpanded(true);
    }

    private void initializeSettings() {
        // A missing label or location is shown as an empty string rather than passing null to the
        // widgets.
        String label = Strings.nullToEmpty(repositoryBuilder.getAttribute(RepositoryFields.LABEL));
        repositoryLabelEditor.setStringValue(label);

        URI location = repositoryBuilder.getAttribute(RepositoryFields.LOCATION);
        String repositoryUrl = location == null ? "" : location.toString();
        serverUrlCombo.setText(repositoryUrl);

    }

    /**
     * Adds the schema field's description decoration to the control; templates the schema does not
     * declare are skipped.
     */
    private void attachDescriptionDecoration(FieldTemplate<?> template, Control control) {
        Schema repositorySchema = connector().getArtifactConnector().getRepositorySchema();
        Field<?> field = repositorySchema.getField(template);
        if (field != null) {
            FieldControlDecorator.attach(field, control);
        }
    }

    @Override
    public void applyTo(TaskRepository repository) {
        super.applyTo(repository);
        // give the repository the generated id if it has none yet
        if (repository.getProperty(RepositoryFields.ID.getIdentity()) == null) {
            repository.setProperty(RepositoryFields.ID.getIdentity(), generatedRepositoryId);
        }

        // The brand is written only when absent, so editing a repository keeps the brand it
        // already has.
        if (repository.getProperty(ITasksCoreConstants.PROPERTY_BRAND_ID) == null) {
            repository.setProperty(ITasksCoreConstants.PROPERTY_BRAND_ID, brandingId);
        }

        repository.setCategory(TaskRepository.CATEGORY_TASKS);
        // Only fields edited through the additional form are written back; without that form only
        // the standard settings are stored.
        if (additionalPropsForm != null) {
            applyAdditionalSettings(repository, repositoryBuilder.getSchema().getFields());
        }
    }

    /**
     * Builds one serializer registry for the whole pass, then writes each non-regular field that
     * has a viewer in the additional form.
     */
    private void applyAdditionalSettings(TaskRepository repository, Iterable<Field<?>> fields) {
        EntityValueSerializerRegistry serializerRegistry = new EntityValueSerializerRegistry(connector()
                .getArtifactConnector(), repositoryBuilder);
        for (Field<?> field : fields) {
            if (!isRegularField(field)) {
                FieldViewer<?> fieldViewer = additionalPropsForm.getViewer(field);
                if (fieldViewer != null) {
                    applyFieldValue(serializerRegistry, repository, field);
                }
            }
        }
    }

    /**
     * An empty attribute is passed on as null; otherwise the registry's serializer for the field
     * turns the builder's value into a string.
     */
    private <T> void applyFieldValue(EntityValueSerializerRegistry registry, TaskRepository repository, Field<T> field) {
        String repositoryValue = null;
        if (!repositoryBuilder.isAttributeEmpty(field)) {
            repositoryValue = registry.getSerializer(field).serialize(
                    repositoryBuilder.getAttributeChecked(field), field);
        }

        // Secret fields go to the connector's secret storage instead of plain repository
        // properties.
        if (field.isSecret()) {
            connector().putSecretFieldValue(repository, field, repositoryValue);
        } else {
            // For example, identity "x" is stored under
            // "com.selvovo.artifacts.bridge.repository.x".
            repository.setProperty("com.selvovo.artifacts.bridge.repository." + field.getIdentity(),
                    repositoryValue);
        }
    }

    private BridgeRepositoryConnector connector() {
        return (BridgeRepositoryConnector) connector;
    }

    /**
     * Static because it supplies the title argument to the super constructor call, before the
     * instance exists.
     */
    private static String getLabel(BridgeRepositoryConnector connector, @Nullable TaskRepository repository) {
        return connector.getBranding().brandingFor(repository).getConnectorLabel();
    }

    public String getConnectorKind() {
        return connector.getConnectorKind();
    }

    @Override
    protected AbstractRepositorySettingsPage.Validator getValidator(final TaskRepository repository) {
        // Unsatisfied requirements fail validation before the connector is contacted, because the
        // thrown CoreException ends run before connector().validate.
        return new AbstractRepositorySettingsPage.Validator(this) {
            @Override
            public void run(IProgressMonitor monitor) throws CoreException {
                ValidationStatus status = validateRequirements();
                if (status.isError()) {
                    throw CoreExceptions.newError(status.getMessage(), status.getException());
                }
                connector().validate(repository, monitor);
            }
        };
    }

    @Override
    protected boolean isValidUrl(@Nullable String url) {
        // any URL is accepted
        return true;
    }

    /**
     * Credentials are never reported missing by this page.
     */
    @Override
    protected boolean isMissingCredentials() {
        return false;
    }

    @Override
    public boolean isPageComplete() {
        // Once no requirement remains unsatisfied, the requirements section is collapsed before
        // the other checks run.
        if (connectorRequirementsComposite != null && getArtifactConnector().getUnsatisfiedRequirements().size() == 0) {
            collapseRequirementsSection();
        }
        // An authorization failure shows its message and blocks completion before any field is
        // validated.
        IStatus authStatus = ((BridgeRepositoryConnector) connector).checkAuthorization(new NullProgressMonitor(),
                getConnectorKind());
        if (!authStatus.isOK()) {
            setErrorMessage(authStatus.getMessage());
            return false;
        }
        // With an empty URL, or before createControl finishes, the superclass check still runs for
        // its message updates, but this branch returns false. For example, an empty URL skips the
        // schema validation entirely.
        if (Strings.isNullOrEmpty(getRepositoryUrl()) || !controlsCreated) {
            super.isPageComplete();
            return false;
        } else {
            try {
                ValidationStatus status = new ValidationStatus();
                // Validates a repository built from the widgets' current values; a
                // ConnectorException from the conversion is shown as the error message.
                connector().toArtifactRepository(createTaskRepository()).validate(status);
                status.merge(validateRequirements());
                if (status.isError()) {
                    setMessage(status.getMessage(), ERROR);
                } else {
                    setMessage(null);
                }
                // Even a status without errors leaves the page incomplete when the superclass
                // check fails.
                if (status.isError() || !super.isPageComplete()) {
                    return false;
                }
            } catch (ConnectorException e) {
                setMessage(e.getMessage(), ERROR);
                return false;
            }
        }

        return true;

    }

    /**
     * Adds one error per requirement the connector still reports as unsatisfied; with none, no
     * error is added.
     */
    private ValidationStatus validateRequirements() {
        ValidationStatus status = new ValidationStatus();
        for (ConnectorRequirement<?> requirement : getArtifactConnector().getUnsatisfiedRequirements()) {
            status.addError(requirement.getMessage());
        }
        return status;
    }

    private void collapseRequirementsSection() {
        ValidationStatus requirementsStatus = validateRequirements();
        // Disposing removes the section for good; the isDisposed check makes later calls from
        // isPageComplete do nothing, and the reflow lets the remaining sections take the freed
        // space.
        if (requirementsSection != null && !requirementsSection.isDisposed() && (!requirementsStatus.isError())) {
            requirementsSection.setVisible(false);
            requirementsSection.dispose();
            innerComposite.reflow(true);
        }
    }

    void setRepositoryLabel(String label) {
        repositoryLabelEditor.setStringValue(label);
    }

    Button getSystemProxyButton() {
        return systemProxyButton;
    }

    @Override
    protected void createAdditionalControls(Composite parent) {
        ArtifactConnector artifactConnector = connector().getArtifactConnector();
        // The form reports to this page and its wizard container; REGULAR_FIELDS is passed so
        // those templates stay in the standard sections.
        FieldFormContainer.WizardPageContainer container = new FieldFormContainer.WizardPageContainer(this, getWizard()
                .getContainer());
        additionalPropsForm = new FieldForm(container, repositoryBuilder, artifactConnector, REGULAR_FIELDS);
        additionalPropsForm.createControl(parent);

        // An incomplete form expands its enclosing section so the missing values are in view.
        if (!additionalPropsForm.isComplete() && parent.getParent() instanceof ExpandableComposite) {
            ((ExpandableComposite) parent.getParent()).setExpanded(true);
        }
    }

    @Override
    public String getUserName() {
        // handle when username editor is not present
        return repositoryUserNameEditor == null ? "" : super.getUserName();
    }

    @Override
    public String getPassword() {
        // handle when password editor is not present
        return repositoryPasswordEditor == null ? "" : super.getPassword();
    }

    /**
     * Matches by template, so any field built from one of the REGULAR_FIELDS templates counts as
     * regular.
     */
    private boolean isRegularField(Field<?> field) {
        return REGULAR_FIELDS.contains(field.getFieldTemplate());
    }

    @Nullable
    FieldForm getAdvancedFieldForm() {
        return additionalPropsForm;
    }

    ArtifactConnector getArtifactConnector() {
        return ((BridgeRepositoryConnector) connector).getArtifactConnector();
    }

    /**
     * Uses the list captured at construction, so requirements satisfied later do not stop the
     * section from being created.
     */
    boolean needsRequirementsSection() {
        return !requirements.isEmpty();
    }
}
