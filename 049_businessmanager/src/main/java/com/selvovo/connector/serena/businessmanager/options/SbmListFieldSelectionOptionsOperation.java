/*
 * Lists the selectable options for one field by calling the remote application service, and picks
 * the request from the field's selection type. listOptions first asks the repository state whether
 * the newer API is available. If so, relational fields (single or multiple) are answered by a
 * query on the field's table, and all others by a field-selections request scoped to the
 * artifact's project. Both paths turn their responses into ValueWithLabel through the static Guava
 * functions below. Both also turn a ConnectorException with a privilege message into an empty
 * list, and an empty result for a binary field is then replaced by fixed Yes/No defaults.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.SbmConstants;
import com.selvovo.connector.serena.businessmanager.model.Option;
import com.selvovo.connector.serena.businessmanager.model.OptionIdentifier;
import com.selvovo.connector.serena.businessmanager.model.ProjectIdentifier;
import com.selvovo.connector.serena.businessmanager.model.SbmLimitedField;
import com.selvovo.connector.serena.businessmanager.model.SbmOptions;
import com.selvovo.connector.serena.businessmanager.model.SbmTableIdentifier;
import com.selvovo.connector.serena.businessmanager.model.TTItem;
import com.selvovo.connector.serena.businessmanager.model.soap.GetFieldSelectionsRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.GetFieldSelectionsResponse;
import com.selvovo.connector.serena.businessmanager.model.soap.GetItemsByQueryResponse;
import com.selvovo.connector.serena.businessmanager.model.soap.SbmGetItemsByQueryRequest;
import com.selvovo.connector.serena.businessmanager.repository.SbmVersionSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SbmListFieldSelectionOptionsOperation extends ListFieldOptionsOperation {
    private static final Logger LOGGER = LoggerFactory.getLogger(SbmListFieldSelectionOptionsOperation.class);
    /**
     * Attribute values of a binary field for which getDefaultOptions offers only Yes and No,
     * without Unknown.
     */
    private static final int BINARY_ATTRIBUTE_LISTBOX = 0;
    private static final int BINARY_ATTRIBUTE_RADIOBUTTON = 1;
    /**
     * Text fragments searched for in a ConnectorException message; either fragment, on either
     * request path, turns the failure into an empty option list.
     */
    private static final String SELECTION_FIELD_INSUFFICIENT_PRIVILEGES_MESSAGE = "doesn't have privileges to see this field";
    private static final String RELATIONAL_FIELD_INSUFFICIENT_PRIVILEGES_MESSAGE = "does not have the privilege to view";
    @Inject
    private RepositoryStateProvider provider;

    @Inject
    private SoapClient client;
    @Inject
    private Conversions conversions;

    /**
     * Returns null when the input is null or its identifier lacks an id or a display name;
     * retrieveSelectionFieldOptions filters those nulls out.
     */
    private static final Function<Option, ValueWithLabel> OPTION_TO_VALUE_WITH_LABEL = new Function<Option, ValueWithLabel>() {

        @Override
        @Nullable
        public ValueWithLabel apply(@Nullable Option input) {
            if (input != null) {
                OptionIdentifier optionIdentifier = input.getId();
                String id = optionIdentifier.getId();
                String displayName = optionIdentifier.getDisplayName();
                if (id != null && displayName != null) {
                    return ValueWithLabel.create(id, displayName);
                }
            }

            return null;
        }

    };

    /**
     * Takes the id from getIdOfItemIdChecked and uses the title as the label, or builds an id-only
     * value when the item has no title.
     */
    private static final Function<TTItem, ValueWithLabel> ITEM_TO_VALUE_WITH_LABEL = new Function<TTItem, ValueWithLabel>() {

        @Override
        @Nullable
        public ValueWithLabel apply(@Nullable TTItem input) {
            if (input != null) {
                String id = input.getIdOfItemIdChecked();
                String title = input.getTitle();
                if (title != null) {
                    return ValueWithLabel.create(id, title);
                }
                return ValueWithLabel.create(id);
            }

            return null;
        }

    };

    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // Repositories without the newer API get an empty mutable list, and no request is sent.
        if (!SbmVersionSupport.hasNewApi(provider.get())) {
            return new ArrayList<>();
        }

        List<ValueWithLabel> options = isRelationalField(field) ? retrieveRelationalFieldOptions(field)
                : retrieveSelectionFieldOptions(field);

        // The constant-first equals copes with a missing selection type. An empty list from either
        // path triggers the defaults, including one produced by a swallowed privilege error. For
        // example, a radio-button binary field the user may not see still yields Yes and No.
        if (options.isEmpty() && "FLDTYPE-BINARY".equals(field.getProperty(SbmConstants.PROPERTY_SELECTION_TYPE))) {
            return getDefaultOptions(field);
        }

        return options;
    }

    private boolean isRelationalField(Field<?> field) {
        // hasProperty is checked first, so a field without a selection type is treated as a plain
        // selection field instead of reaching getPropertyChecked.
        return field.hasProperty(SbmConstants.PROPERTY_SELECTION_TYPE)
                && isRelationalSelectionType(field.getPropertyChecked(SbmConstants.PROPERTY_SELECTION_TYPE));
    }

    private boolean isRelationalSelectionType(String selectionType) {
        return selectionType.equals("FLDTYPE-RELATIONAL") || selectionType.equals("FLDTYPE-MULTIPLE-RELATIONAL");
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

    /**
     * The attribute property must hold a Long, or reading it throws. List box and radio button get
     * two choices; any other attribute value also gets "2" as Unknown.
     */
    private List<ValueWithLabel> getDefaultOptions(Field<?> field) {
        long propertyAttribute = field.getPropertyChecked(SbmConstants.PROPERTY_ATTRIBUTE);

        // The long attribute is compared with the int constants: attribute 0 gives ids 0 and 1,
        // and attribute 5 gives ids 0, 1 and 2.
        if (propertyAttribute == BINARY_ATTRIBUTE_LISTBOX || propertyAttribute == BINARY_ATTRIBUTE_RADIOBUTTON) {
            return new ArrayList<ValueWithLabel>(Arrays.asList(ValueWithLabel.create("0", "Yes"),
                    ValueWithLabel.create("1", "No")));
        } else {
            return new ArrayList<ValueWithLabel>(Arrays.asList(ValueWithLabel.create("0", "Yes"),
                    ValueWithLabel.create("1", "No"), ValueWithLabel.create("2", "Unknown")));
        }
    }

    private List<ValueWithLabel> retrieveSelectionFieldOptions(Field<?> field) {
        // The project is converted from the current artifact context; checkNotNull throws
        // NullPointerException before any request if the conversion yields null.
        ProjectIdentifier projectId = Preconditions.checkNotNull(conversions.forEntity(getContext())
                .convertValueOf(ArtifactFields.PROJECT).to(ProjectIdentifier.class));

        // Pairs the field's identity with that project, so the options returned are specific to
        // the project.
        GetFieldSelectionsRequest request = new GetFieldSelectionsRequest(field.getIdentity(), projectId);
        try {
            GetFieldSelectionsResponse response = client.doCall("sbmappservices72", GetFieldSelectionsResponse.class,
                    request);

            // Options without an id or display name become null and are dropped; the result is an
            // immutable Guava list.
            return FluentIterable.from(response.getOptionListHolder().getOptions()).transform(OPTION_TO_VALUE_WITH_LABEL)
                    .filter(Predicates.notNull()).toList();
        } catch (ConnectorException ce) {
            return handlePermissionsException(ce);
        }
    }

    private List<ValueWithLabel> handlePermissionsException(ConnectorException ce) {
        // Any other connector failure is rethrown unchanged, so only privilege errors are absorbed
        // here.
        if (!ce.getMessage().contains(SELECTION_FIELD_INSUFFICIENT_PRIVILEGES_MESSAGE)
                && !ce.getMessage().contains(RELATIONAL_FIELD_INSUFFICIENT_PRIVILEGES_MESSAGE)) {
            throw ce;
        }
        // This debug log is the only record of the absorbed failure; the caller sees just an empty
        // list.
        LOGGER.debug(ce.getMessage());
        return Collections.emptyList();
    }

    private List<ValueWithLabel> retrieveRelationalFieldOptions(Field<?> field) {
        // A relational field with an empty table id gets no options and no request; the property
        // itself must be present, since getPropertyChecked is used.
        if (field.getPropertyChecked(SbmConstants.PROPERTY_TABLE_ID).isEmpty()) {
            return Collections.emptyList();
        }

        SbmGetItemsByQueryRequest request = generateRelationalFieldOptionsRequest(field);
        try {
            GetItemsByQueryResponse response = client.doCall("sbmappservices72", GetItemsByQueryResponse.class,
                    request);

            // Items without a title still appear, as id-only values.
            return FluentIterable.from(response.getItemsListHolder().getItems()).transform(ITEM_TO_VALUE_WITH_LABEL)
                    .toList();
        } catch (ConnectorException ce) {
            return handlePermissionsException(ce);
        }
    }

    private SbmGetItemsByQueryRequest generateRelationalFieldOptionsRequest(Field<?> field) {
        SbmTableIdentifier tableId = SbmTableIdentifier
                .createWithTableNumber(field.getPropertyChecked(SbmConstants.PROPERTY_TABLE_ID));
        // Asks only for the TITLE field, which ITEM_TO_VALUE_WITH_LABEL reads as the label beside
        // the item id.
        SbmOptions options = new SbmOptions(new SbmLimitedField("TITLE"));
        return new SbmGetItemsByQueryRequest(tableId, "", "", 0, 100, options);
    }
}
