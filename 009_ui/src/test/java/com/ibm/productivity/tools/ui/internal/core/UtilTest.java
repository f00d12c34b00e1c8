package com.ibm.productivity.tools.ui.internal.core;

import static org.junit.Assert.assertEquals;

import com.ibm.productivity.tools.core.internal.core.util.LoggerAdvisor;
import com.ibm.productivity.tools.ui.actionfactory.WriterActionFactory;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Util: the slot table read from the config file.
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
		assertEquals(".uno:SetAnchorAtChar", map.get(map.get(WriterActionFactory.FORMAT_ANCHOR_SETANCHORATCHAR.getId())));
		assertEquals(".uno:SetAnchorToChar", map.get(map.get(WriterActionFactory.FORMAT_ANCHOR_SETANCHORTOCHAR.getId())));
	}
}
