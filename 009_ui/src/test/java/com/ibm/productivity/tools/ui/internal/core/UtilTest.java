/*
 * Tests Util outside the platform. The class setup marks LoggerAdvisor as already initialised
 * through reflection, so logging never looks for a logger factory. One test reads the slot table
 * from the config file, and the other puts a proxy frame in SODCConfigSettings' static field and
 * checks that Util returns that same object.
 */
package com.ibm.productivity.tools.ui.internal.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.core.preferences.SODCConfigSettings;
import com.ibm.productivity.tools.ui.actionfactory.WriterActionFactory;
import com.sun.star.frame.XFrame;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Util: the slot table read from the config file, and the work frame.
 */
public class UtilTest {

	@BeforeClass
	public static void loggersWithoutThePlatform() throws Exception {
		// Outside the platform there is no extension registry to find a logger factory in.
		Field inited = LoggerAdvisor.class.getDeclaredField("haveInited");
		inited.setAccessible(true);
		inited.set(null, true);
	}

	@Test
	public void anchorAtAndToCharacterDispatchTheirOwnCommands() {
		Map map = Util.buildMenuMap("config/IPTUI_SID_Common.TXT");
		// Two lookups are made: the action id maps to a slot key, and that key maps to the ".uno:"
		// command, so each anchor action must reach its own command.
		assertEquals(".uno:SetAnchorAtChar", map.get(map.get(WriterActionFactory.FORMAT_ANCHOR_SETANCHORATCHAR.getId())));
		assertEquals(".uno:SetAnchorToChar", map.get(map.get(WriterActionFactory.FORMAT_ANCHOR_SETANCHORTOCHAR.getId())));
	}

	@Test
	public void theWorkFrameIsTheCoreWorkFrame() throws Exception {
		// Every call on the proxy returns null; only its identity is compared.
		XFrame frame = (XFrame) Proxy.newProxyInstance(XFrame.class.getClassLoader(), new Class[] { XFrame.class },
				(proxy, method, args) -> null);
		Field cached = SODCConfigSettings.class.getDeclaredField("frame");
		cached.setAccessible(true);
		cached.set(null, frame);
		try {
			assertSame(frame, Util.getWorkFrame());
		} finally {
			// The static field is reset in finally, so a failed assertion does not leave the proxy
			// frame cached for later tests.
			cached.set(null, null);
		}
	}
}
