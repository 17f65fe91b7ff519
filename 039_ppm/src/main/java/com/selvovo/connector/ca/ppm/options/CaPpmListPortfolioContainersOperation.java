/*
 * Lists every portfolio the portfolio fetcher returns as a container link the user can pick. Each
 * record becomes a link whose summary is the portfolio name. Its target handle carries the
 * portfolio's internal ID and the portfolio type, which together identify the artifact.
 */
package com.selvovo.connector.ca.ppm.options;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.containment.ListContainerOperation;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.connector.ca.ppm.crud.portfolio.CaPpmPortfolioFetcher;
import com.selvovo.connector.ca.ppm.model.nsql.portfolio.CaPpmGetPortfoliosResponseRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmPortfolio;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmListPortfolioContainersOperation extends ListContainerOperation {

	@Inject
	private SoapClient soapClient;

	@Inject
	private AuthenticationStateProvider authState;

	@Override
	@Nullable
	protected List<ContainerLink> listContainers(Field<?> field, @Nullable ContainerLink parent) {
		// A new fetcher is built on each call from the injected client and auth state.
		return new CaPpmPortfolioFetcher(soapClient, authState).listPortfolios().stream().map(this::toContainerLink)
				.collect(Collectors.toList());
	}

	private ContainerLink toContainerLink(CaPpmGetPortfoliosResponseRecord record) {
		// The handle comes from newHandleBuilder of the operation base, with the ID and type
		// attributes that identify the portfolio.
		ArtifactHandle handle = newHandleBuilder()
				.setAttribute(CaPpmArtifactFields.ID, record.getInternalId())
				.setAttribute(ArtifactFields.TYPE, CaPpmPortfolio.PORTFOLIO_TYPE)
				.create();

		return ContainerLink.newBuilder()
				.summary(record.getFieldValueChecked(CaPpmPortfolio.name()))
				.target(handle)
				.create();
	}
}
