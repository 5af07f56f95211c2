/*
 * Runs RootUtil.checkFloatingWindow under Robolectric against shadowed overlay settings and app
 * ops. The granted case must return true and reset Ones.floatingWindowDisable to 0. The denied
 * case must return false, set the flag to 1, log a prompt line to log.log in the temporary folder
 * and show a toast.
 */
package com.my.tool.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.Ones.Ones;
import com.android.internal.app.IAppOpsService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private Application app;

	@Before public void setUp() {
		app = RuntimeEnvironment.getApplication();
		Ones.context = app;
		Ones.sdFilePath = tmp.getRoot().getPath();
	}

	@Test public void granted() {
		ShadowSettings.setCanDrawOverlays(true);
		// Starting from 1 proves that the granted path clears the flag rather than leaving it as
		// it was.
		Ones.floatingWindowDisable = 1;
		assertTrue(RootUtil.checkFloatingWindow(app));
		assertEquals(0, Ones.floatingWindowDisable);
	}

	@Test public void deniedDisablesAndToasts() throws Exception {
		AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
		// Marks the op as ignored for this app's uid and package in ShadowAppOpsManager, which the
		// proxy below reads back.
		shadowOf(ops).setMode(24, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
		// Robolectric's app-ops service answers 0 to the checkOp that RootUtil reaches by reflection:
		// it is pointed at the modes that ShadowAppOpsManager holds.
		ReflectionHelpers.setField(ops, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IAppOpsService.class }, (proxy, method, args) ->
						ops.checkOpNoThrow((Integer) args[0], (Integer) args[1], (String) args[2])));
		ShadowSettings.setCanDrawOverlays(false);
		assertFalse(RootUtil.checkFloatingWindow(app));
		assertEquals(1, Ones.floatingWindowDisable);
		String log = new String(Files.readAllBytes(new File(tmp.getRoot(), "log.log").toPath()));
		assertTrue(log.contains("prompt:悬浮窗检测结果:1,false,false"));
		// Robolectric's paused main looper holds posted runnables, so a toast posted through a
		// Handler only exists after idle() runs it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("一键玩的悬浮窗权限已被禁用"));
	}
}
