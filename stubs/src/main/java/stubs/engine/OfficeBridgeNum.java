/*
 * Stand-in for the office engine's service com.sun.star.system.OfficeBridgeNum (not the project's
 * own code): the number of UNO bridges that are connected to the engine.
 */
package stubs.engine;

import com.sun.star.bridge.XBridgeFactory;
import com.sun.star.lib.uno.helper.WeakBase;
import com.sun.star.system.XOfficeBridgeNum;
import com.sun.star.uno.Exception;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

public class OfficeBridgeNum extends WeakBase implements XOfficeBridgeNum {

	static final String SERVICE = "com.sun.star.system.OfficeBridgeNum";

	private final XComponentContext context;

	public OfficeBridgeNum(XComponentContext context) {
		this.context = context;
	}

	public short GetBridgeNum() {
		try {
			XBridgeFactory bridges = UnoRuntime.queryInterface(XBridgeFactory.class,
					context.getServiceManager().createInstanceWithContext("com.sun.star.bridge.BridgeFactory", context));
			return (short) bridges.getExistingBridges().length;
		} catch (Exception e) {
			throw new com.sun.star.uno.RuntimeException(e.getMessage());
		}
	}
}
