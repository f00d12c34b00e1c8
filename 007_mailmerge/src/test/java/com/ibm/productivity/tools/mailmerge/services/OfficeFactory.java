/*
 * Replaces UNOUtil's private static mxMSF, by reflection, with a dynamic proxy of
 * XMultiServiceFactory. Code under test that asks for an office service then receives the given
 * object, null included. Every other proxy method answers null, and the replacement stays in force
 * until install runs again.
 */
package com.ibm.productivity.tools.mailmerge.services;

import com.ibm.productivity.tools.mailmerge.util.UNOUtil;
import com.sun.star.lang.XMultiServiceFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * Test helper: hands UNOUtil a service factory in place of the office's, whose createInstance
 * answers with the given object for every service name.
 */
public class OfficeFactory {

	public static void install(final Object service) throws Exception {
		Object factory = Proxy.newProxyInstance(OfficeFactory.class.getClassLoader(),
				new Class[] { XMultiServiceFactory.class },
				(proxy, method, args) -> method.getName().equals("createInstance") ? service : null);
		Field field = UNOUtil.class.getDeclaredField("mxMSF");
		field.setAccessible(true);
		field.set(null, factory);
	}
}
