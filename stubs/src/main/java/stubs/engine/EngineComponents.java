/*
 * Stand-in for the office engine's own UNO services that LibreOffice lacks (not the project's own
 * code). This class registers them: LibreOffice's Java loader asks it for their factories.
 * The wrapper soffice.bin hands the extension that holds them to LibreOffice (engine/).
 */
package stubs.engine;

import com.sun.star.lang.XSingleComponentFactory;
import com.sun.star.lib.uno.helper.Factory;

public final class EngineComponents {

	public static XSingleComponentFactory __getComponentFactory(String implementationName) {
		if (implementationName.equals(Heartbeat.class.getName())) {
			return Factory.createComponentFactory(Heartbeat.class, new String[0]);
		}
		if (implementationName.equals(OfficeBridgeNum.class.getName())) {
			return Factory.createComponentFactory(OfficeBridgeNum.class, new String[] { OfficeBridgeNum.SERVICE });
		}
		if (implementationName.equals(MailServiceProvider.class.getName())) {
			return Factory.createComponentFactory(MailServiceProvider.class, new String[] { MailServiceProvider.SERVICE });
		}
		if (implementationName.equals(SodcDispatcher.class.getName())) {
			return Factory.createComponentFactory(SodcDispatcher.class, new String[] { SodcDispatcher.SERVICE });
		}
		return null;
	}

	private EngineComponents() {
	}
}
