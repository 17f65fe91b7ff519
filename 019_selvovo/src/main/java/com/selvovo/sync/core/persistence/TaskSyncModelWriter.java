/*
 * Writes SyncModel objects through one private shared instance of this writer. It supplies the
 * shared JAXB context and the CDATA element list to the inherited writer. The Writer variant marks
 * the model as generated before writing. The File variant posts a SyncModelUpdatedEvent
 * afterwards.
 */
package com.selvovo.sync.core.persistence;

import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.model.persistence.sync.SyncModelJAXBContextCache;
import com.selvovo.server.core.events.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public final class TaskSyncModelWriter extends AbstractModelWriter<SyncModel> {
	/**
	 * Each entry names an element as namespace, a caret, then the local name; the inherited writer
	 * receives it through getCDataElements.
	 */
	private static final String[] CDDATA_ELEMENTS = new String[] { "http://selvovo.com/xml/ns/sync/model^caster", };

	private static final TaskSyncModelWriter INSTANCE = new TaskSyncModelWriter();

	public static void writeSyncModel(SyncModel model, Writer writer) throws SyncException {
		// This changes the caller's model object, not a copy.
		model.setGenerated(true);
		INSTANCE.writeModel(model, writer);
	}

	public static void writeSyncModel(SyncModel model, File file) throws SyncException {
		INSTANCE.writeModel(model, file);

		EventBus eventBus = SyncModuleContainer.getEventBus();
		// With no event bus available the file is still written, but no update event is sent.
		if (eventBus != null) {
			eventBus.post(new SyncModelUpdatedEvent(model));
		}
	}

	public static String writeModelArtifact(ModelNode node) throws JAXBException, IOException {
		return INSTANCE.writeModelNode(node);
	}

	@Override
	protected String[] getCDataElements() {
		return CDDATA_ELEMENTS;
	}

	private TaskSyncModelWriter() {
		super();
	}

	@Override
	protected JAXBContext getJAXBContext() throws JAXBException {
		return SyncModelJAXBContextCache.getSyncModelContext();
	}

}
