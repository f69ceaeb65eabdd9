/*
 * Runs on the launcher's test thread. It waits up to five minutes for a workbench window, collects
 * every *Test class of every ".tests" fragment, and runs them with JUnit inside the UI thread
 * through syncExec. A 30-minute watchdog dumps all stacks and halts the JVM if the run hangs.
 * Afterwards it prints each failure and a "passed, failed" line, and closes the workbench so that
 * EclipseStarter.run returns in the launcher. The failure count it returns becomes the exit code.
 */
package com.ibm.jee.host;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Waits for the workbench, runs every test class of every test fragment in the
 * UI thread, prints the failures and the count, and closes the workbench.
 */
public class TestRunner implements Callable<Integer> {

	@Override
	public Integer call() throws Exception {
		// 300000 ms is five minutes, polled every 500 ms.
		long deadline = System.currentTimeMillis() + 300_000;
		// windowOpen is reached only once the workbench is running, so getWorkbench has a
		// workbench to return.
		while (!PlatformUI.isWorkbenchRunning() || !windowOpen()) {
			if (System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("the workbench did not come up");
			}
			Thread.sleep(500);
		}
		List<Class<?>> classes = testClasses();
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(30 * 60_000);
			} catch (InterruptedException e) {
				return;
			}
			Thread.getAllStackTraces().forEach((thread, stack) -> {
				System.out.println(thread);
				for (StackTraceElement element : stack) {
					System.out.println("\tat " + element);
				}
			});
			System.out.println("the tests did not end within 30 minutes");
			System.out.println("0 passed, 1 failed");
			// halt skips shutdown hooks, so a hung UI thread cannot keep the process from exiting.
			Runtime.getRuntime().halt(1);
		}, "test watchdog");
		watchdog.setDaemon(true);
		watchdog.start();
		IWorkbench workbench = PlatformUI.getWorkbench();
		Result[] result = new Result[1];
		// syncExec blocks this thread until JUnit finishes, so tests that use SWT run on the
		// display thread.
		workbench.getDisplay().syncExec(() -> result[0] = new JUnitCore().run(classes.toArray(new Class<?>[0])));
		for (Failure failure : result[0].getFailures()) {
			System.out.println("FAILED " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		int failed = result[0].getFailureCount();
		// An empty run counts as a failure: with 0 tests run the output is "0 passed, 1 failed"
		// and the return value is 1.
		if (result[0].getRunCount() == 0) {
			failed = 1;
		}
		System.out.println((result[0].getRunCount() - result[0].getFailureCount()) + " passed, " + failed + " failed");
		// Interrupting the watchdog makes it return without a dump.
		watchdog.interrupt();
		// close must run on the UI thread; asyncExec lets this thread return its count without
		// waiting for the workbench to close.
		workbench.getDisplay().asyncExec(() -> workbench.close());
		return failed;
	}

	private static boolean windowOpen() {
		Display display = PlatformUI.getWorkbench().getDisplay();
		boolean[] open = new boolean[1];
		display.syncExec(() -> open[0] = PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0);
		return open[0];
	}

	private static List<Class<?>> testClasses() throws ClassNotFoundException {
		List<Class<?>> classes = new ArrayList<>();
		// Test fragments are the bundles that have a Fragment-Host header and a symbolic name
		// ending in ".tests".
		for (Bundle fragment : FrameworkUtil.getBundle(Platform.class).getBundleContext().getBundles()) {
			String hostName = fragment.getHeaders().get("Fragment-Host");
			if (hostName == null || !fragment.getSymbolicName().endsWith(".tests")) {
				continue;
			}
			// Drops any attributes after ';': "com.ibm.x;bundle-version=..." gives "com.ibm.x".
			// Classes are loaded through the host because a fragment has no class loader of its
			// own.
			Bundle host = Platform.getBundle(hostName.split(";")[0].trim());
			// Only names ending in "Test.class" are collected, so helpers such as
			// MigrationTestSupport and inner classes are not run as tests.
			Enumeration<URL> entries = fragment.findEntries("/", "*Test.class", true);
			while (entries != null && entries.hasMoreElements()) {
				String path = entries.nextElement().getPath();
				classes.add(host.loadClass(path.substring(1, path.length() - 6).replace('/', '.')));
			}
		}
		return classes;
	}
}
