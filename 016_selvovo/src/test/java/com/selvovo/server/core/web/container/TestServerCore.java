package com.selvovo.server.core.web.container;

import java.io.File;
import java.lang.reflect.Field;

import com.selvovo.server.core.ServerCore;

/**
 * Test double of the started activator: off the platform there is no instance location or bundle, so the config
 * dir and web root are temporary folders. It is made the instance as {@link ServerCore#start} makes itself.
 */
class TestServerCore extends ServerCore {
	private final File home;

	static TestServerCore install(File home) throws Exception {
		TestServerCore core = new TestServerCore(home);
		Field instance = ServerCore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, core);
		return core;
	}

	private TestServerCore(File home) {
		this.home = home;
		// the log folder, which the server logging creates at start
		getLogsDir().mkdirs();
		getWebRoot().mkdirs();
	}

	@Override
	public File getConfigDirFile() {
		return new File(home, "tasktop");
	}

	@Override
	public File getWebRoot() {
		return new File(home, "web");
	}
}
