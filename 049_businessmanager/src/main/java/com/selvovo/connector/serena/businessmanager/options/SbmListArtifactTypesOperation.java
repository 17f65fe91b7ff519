/*
 * Builds the type options for a field from the SBM table list. A table is kept if it is a primary
 * table or the SCM association table, and its solution is supported; kept tables are mapped to
 * labelled values and sorted by label. Release Control tables, recognised by their TRM prefix, are
 * kept only when they are release packages or release trains.
 */
package com.selvovo.connector.serena.businessmanager.options;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.TableData;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * List the artifact types in the system.
 * 
 * @see {@link SbmListTablesOperation}
 */
public class SbmListArtifactTypesOperation extends ListFieldOptionsOperation {
	private static final String RELEASE_CONTROL_SOLUTION_PREFIX = "TRM"; //$NON-NLS-1$
	public static final String SCM_ASSOCIATION_TABLE_ID = "UBG_SCM_ASSOCIATIONS"; //$NON-NLS-1$

	@Inject
	private SoapClient client;

	protected boolean isSupportedType(TableData input) {
		String tableId = input.getId().getTableId();
		return ((isPrimaryType(input) || isScmAssociationType(tableId)) && isSupportedTableForSolution(input));
	}

	@Blocking
	@Nullable
	protected List<ValueWithLabel> listOptions(Field<?> field) {
		List<TableData> tables = new SbmListTablesOperation(client).getTables();
		return transformTablesToOptions(tables);

	}

	@Override
	protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
		return OptionsOrdering.byLabel();
	}

	/**
	 * The converter receives the whole table list, not just the kept tables, and any table it maps
	 * to null is dropped from the options.
	 */
	protected List<ValueWithLabel> transformTablesToOptions(List<TableData> tables) {
		TableDataToValueWithLabel toValueWithLabel = new TableDataToValueWithLabel(tables);
		return tables.stream().filter(this::isSupportedType).map(toValueWithLabel::apply).filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	private static boolean isPrimaryType(TableData input) {
		return Objects.equals(input.getType(), "PRIMARY-TABLE"); //$NON-NLS-1$
	}

	/*
	 * Whether the table is the SCM association table.
	 */
	public static boolean isScmAssociationType(@Nullable String tableId) {
		return Objects.equals(tableId, SCM_ASSOCIATION_TABLE_ID);
	}

	public static boolean isSupportedTableForSolution(TableData input) {
		String tableId = input.getId().getTableId();
		// The prefix rule applies only to tables that have a solution and an id containing an
		// underscore. For example, TRM_RLM_TURNOVERS splits to prefix TRM and is kept as a release
		// package, while TRM_DEPLOYMENT_PATHS would be rejected. Every other table, including one
		// with a null id, is accepted.
		if (input.getSolutionIdentifer() != null && tableId != null && tableId.split("_").length > 1) { //$NON-NLS-1$
			String solutionPrefix = tableId.split("_")[0]; //$NON-NLS-1$
			if (solutionPrefix.equals(RELEASE_CONTROL_SOLUTION_PREFIX)) {
				/*
				 * If it's a Release Control type return true if it's a supported one.
				 */
				return SbmArtifactTypes.isReleaseControlType(tableId);
			}
		}
		/*
		 * If it's another Solution, return true.
		 */
		return true;
	}

}
