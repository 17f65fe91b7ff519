/*
 * Lists the transitions an SBM item can take and builds a Transition entity for each. It asks the
 * SOAP service for the item's available transitions, then keeps only state-changing ones that have
 * an internal name and are not link transitions. Transition fields come from a schema retrieved
 * for the artifact's type and project, and every built transition carries that same type and
 * project. The injected SOAP, REST and repository-state objects feed both the schema lookup and
 * the transitions call.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.annotations.Guarded;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmTransition;
import com.selvovo.connector.serena.businessmanager.model.TransitionIdentifier;
import com.selvovo.connector.serena.businessmanager.model.soap.GetAvailableTransitionsRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.GetAvailableTransitionsResponse;
import com.selvovo.connector.serena.businessmanager.schema.SbmFields;
import com.selvovo.connector.serena.businessmanager.schema.SbmSchemaRetriever;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Retrieves an Artifact's available transitions.
 * 
 * @see{{@link ListArtifactTransitionsOperation}}
 */
@Guarded
public class SbmListArtifactTransitionsOperation extends ListArtifactTransitionsOperation {

	/*
	 * Link-related transitions, left out of the listed transitions.
	 */
	private static final List<String> ARTIFACT_LINK_TRANSITIONS = ImmutableList.of("TURNOVER.MARK_AS_CHILD", //$NON-NLS-1$
			"TURNOVER.MARK_AS_LINKED_TO_TRAIN", //$NON-NLS-1$
			"TURNOVER.REMOVE_CHILD", //$NON-NLS-1$
			"TURNOVER.SYSTEM_UNLINK"); //$NON-NLS-1$

	@Inject
	private SoapClient soapClient;

	@Inject
	private RestClient restClient;

	@Inject
	private Conversions conversions;

	@Inject
	private RepositoryStateProvider provider;

	@Blocking
	@Nullable
	protected List<Transition> listTransitions(Artifact input) {
		// The schema is fetched once, before streaming, so every transition reuses the same field
		// list instead of triggering a retrieval each.
		List<Field<?>> transitionFields = getTransitionFields(input);
		ValueWithLabel type = input.getAttributeChecked(ArtifactFields.TYPE);
		ValueWithLabel project = input.getAttributeChecked(ArtifactFields.PROJECT);
		// Transitions keep the order of the service response, and filtering runs before building
		// so excluded transitions never reach the builder.
		return retrieveTransitions(input).stream().filter(this::isValidTransition)
				.map(t -> buildTransition(t, transitionFields, type, project)).collect(Collectors.toList());
	}

	private List<Field<?>> getTransitionFields(Artifact input) {
		SbmSchemaRetriever schemaRetriever = new SbmSchemaRetriever(soapClient, restClient,
				input.getAttributeChecked(ArtifactFields.TYPE), input.getAttributeChecked(ArtifactFields.PROJECT),
				provider.get(), SbmSchemaRetriever.SchemaType.TRANSITION);
		return schemaRetriever.retrieveFields();
	}

	private List<SbmTransition> retrieveTransitions(Artifact input) {
		// The item's full id is what identifies the item in the available-transitions request.
		String itemId = input.getAttributeChecked(SbmFields.FULL_ITEM_ID);
		GetAvailableTransitionsRequest request = new GetAvailableTransitionsRequest(itemId);
		// This relies on doCall returning an instance of the response class passed in.
		GetAvailableTransitionsResponse response = soapClient
				.doCall("sbmappservices72", GetAvailableTransitionsResponse.class, request); //$NON-NLS-1$
		return response.getTransitions();
	}

	private boolean isValidTransition(SbmTransition transition) {
		// A transition survives only if all three checks pass. For example, TURNOVER.REMOVE_CHILD
		// is dropped even when it changes state, because it is one of the four link transitions.
		return transition.isStateChangingTransition() && transition.getTransitionIdentifier().getInternalName() != null
				&& !ARTIFACT_LINK_TRANSITIONS.contains(transition.getTransitionIdentifier().getInternalName());
	}

	@Nullable
	private Transition buildTransition(SbmTransition transition, List<Field<?>> transitionFields, ValueWithLabel type,
			ValueWithLabel project) {
		TransitionIdentifier transitionId = transition.getTransitionIdentifier();
		TransitionBuilder transitionBuilder = newTransitionBuilder(transitionFields);
		ToEntityValueConversion conversion = conversions.forEntity(transitionBuilder);
		// ID and label go through the conversion so the raw SBM values are adapted to each field's
		// type. Type and project are set directly because they are already ValueWithLabel values.
		conversion.convert(transitionId.getId()).applyTo(TransitionFields.ID);
		conversion.convert(transitionId.getDisplayName()).applyTo(TransitionFields.LABEL);
		transitionBuilder.setAttribute(SbmFields.TYPE, type);
		transitionBuilder.setAttribute(SbmFields.PROJECT, project);
		return transitionBuilder.create();
	}

}
