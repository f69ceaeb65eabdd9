package com.ibm.jee.was.internal.descriptors.ui.custom.links;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * A JDBC driver without a database, named to the JPA provider so that it can be configured and
 * its configuration read. Its connections answer every call with an empty value; their metadata
 * names the database of the configured URL (jdbc:&lt;product&gt;:...).
 */
public class FakeDriver implements Driver {

	private static final String PREFIX = "jdbc:"; //$NON-NLS-1$

	static {
		try {
			// Named by its class only: loading it registers it, as JDBC drivers do.
			java.sql.DriverManager.registerDriver(new FakeDriver());
		} catch (java.sql.SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) {
		if (!acceptsURL(url)) {
			return null;
		}
		String product = url.substring(PREFIX.length(), url.indexOf(':', PREFIX.length()));
		return (Connection) empty(Connection.class, product);
	}

	private static Object empty(Class<?> type, String product) {
		InvocationHandler handler = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				Class<?> result = method.getReturnType();
				if ("getDatabaseProductName".equals(method.getName())) { //$NON-NLS-1$
					return product;
				} else if ("toString".equals(method.getName()) || result == String.class) { //$NON-NLS-1$
					return product;
				} else if ("equals".equals(method.getName())) { //$NON-NLS-1$
					return proxy == args[0];
				} else if (result == boolean.class) {
					return Boolean.FALSE;
				} else if (result == int.class) {
					return Integer.valueOf(0);
				} else if (result == long.class) {
					return Long.valueOf(0);
				} else if (result == short.class) {
					return Short.valueOf((short) 0);
				} else if (result.isInterface() && result.getName().startsWith("java.sql.")) { //$NON-NLS-1$
					return empty(result, product);
				}
				return null;
			}
		};
		return Proxy.newProxyInstance(FakeDriver.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX) && url.indexOf(':', PREFIX.length()) > 0;
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() {
		return Logger.getLogger(FakeDriver.class.getName());
	}
}
