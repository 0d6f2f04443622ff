/*
 * Base for the app's Robolectric tests. Before each test a fresh EduvidsService is started,
 * AppHelper.hostName is pointed at it and the static state is reset; after each test the service
 * stops. Static helpers launch screens, drive the main looper until background work lands, read
 * list rows, click rows and dialog buttons, take the next started intent and switch the network.
 */
package galtevio.dronstudy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import eduvids.EduvidsService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app under Robolectric against the stand-in service, with the app's static state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	EduvidsService service;

	@Before
	public void startService() throws Exception {
		service = new EduvidsService();
		AppHelper.hostName = service.hostName();
		service.serveWebPages();
		AppHelper.onAppClose();
		// These fields are static and outlive each test, so a help contact left by one test would
		// otherwise show up in the next.
		UserHelper.Email = UserHelper.Emailus = UserHelper.Callus = UserHelper.HelpText = null;
	}

	@After
	public void stopService() {
		service.stop();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T launch(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs the main thread's tasks until the condition holds, while the app's background tasks run. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The 20-second limit turns a hung load into a "timed out" failure. The final idle lets
		// tasks posted at the last moment run before the condition is checked.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Waits for the screen's list and gives the text of its rows. */
	static List<String> rows(Activity screen, int textId) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.listClass);
		waitFor(() -> list.getAdapter() != null);
		List<String> texts = new ArrayList<String>();
		// getView is called with no recycled view, so every row is built fresh from the adapter.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static void clickRow(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.listClass);
		// The position doubles as the row id; listeners such as TopicActivity's use only the
		// position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static void clickDialogButton(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void setOnline(boolean online) {
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// HomeTest uses this to start offline and then come back online.
		shadowOf(connectivity).setDefaultNetworkActive(online);
	}
}
