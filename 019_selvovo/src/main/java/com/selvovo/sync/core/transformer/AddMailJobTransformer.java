/*
 * Upgrade from 4.2.0 to 4.3.0 that adds the default statistics email job and the default metrics
 * email job to the configuration, each only when no job of its type exists yet. Running it again
 * finds both jobs and adds nothing.
 */
package com.selvovo.sync.core.transformer;

import com.selvovo.internal.sync.core.scheduler.MetricsEmailJob;
import com.selvovo.internal.sync.core.scheduler.StatisticsEmailJob;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AddMailJobTransformer extends AbstractSynchronizerTransformer {
	@Override
	public SyncConfigVersion getFromVersion() {
		return SyncConfigVersion.Version_4_2_0;
	}

	@Override
	public SyncConfigVersion getToVersion() {
		return SyncConfigVersion.Version_4_3_0;
	}

	@Override
	public String getDescription() {
		return Messages.AddMailJobTransformer_Description;
	}

	@Override
	public void transform(Document config) {
		ensureJob(config, StatisticsEmailJob.DEFAULT_DEFINITION);
		ensureJob(config, MetricsEmailJob.DEFAULT_DEFINITION);
	}

	private void ensureJob(Document config, SyncSchedulableJobDefinition job) {
		// Matches on the type attribute alone, so an existing job of this type is kept as it
		// stands, whatever its name, schedule or parameters.
		Elements existing = config.select("job[type=" + job.getType() + "]");
		if (existing.size() == 0) {
			// The SyncModel schema order puts the new job after the last existing job, or else
			// next to its nearest schema neighbour; the attributes are chained onto the returned
			// element.
			Element jobElement = super.insertElementBetween(SyncModel.class, config.select("sync-model").first(), "job").attr("type",
					job.getType()).attr("name", job.getName()).attr("schedule", job.getSchedule().toString());
			// Adds one job-parameter child for each default parameter, in the map's key-set
			// iteration order.
			for (String paramName : job.getParameters().keySet()) {
				jobElement.appendElement("job-parameter").attr("name", paramName).attr("value",
						job.getParameters().get(paramName));
			}
		}
	}
}
