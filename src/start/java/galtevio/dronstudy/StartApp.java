/*
 * Runs the app once as a program: main hands this class to JUnit, and the single test starts the
 * local EduvidsService, points AppHelper.hostName at it and launches the activity the manifest
 * names as launcher. It then pumps the main looper until the home list has an adapter and prints
 * each row's name and each home button's content description.
 */
package galtevio.dronstudy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import eduvids.EduvidsService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start (not a test): starts the stand-in service from stubs/, points the app at it, launches
 * the manifest's launcher activity under Robolectric, the app's host here, and prints what its
 * home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		// Failure traces go to stderr, and the exit status is 1 whenever any test failed.
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		EduvidsService service = new EduvidsService();
		// Set before the launch so the activity's first requests reach the local service.
		AppHelper.hostName = service.hostName();
		service.serveWebPages();

		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(home, launch).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.listClass);
		// The list is filled by a background task whose result is posted to the main looper, so
		// the looper is idled every 20 ms for up to 20 s. On timeout the adapter is still null and
		// no rows are printed.
		for (long end = System.currentTimeMillis() + 20000; list.getAdapter() == null && System.currentTimeMillis() < end;) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println("DronStudy home screen, served by " + service.hostName());
		ListAdapter rows = list.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			System.out.println("  row: " + ((TextView) row.findViewById(R.id.textViewListName)).getText());
		}
		for (int id : new int[] { R.id.imageViewHelpButton, R.id.IBpd, R.id.IBdistb, R.id.IBhome, R.id.IBSolutions }) {
			System.out.println("  button: " + activity.findViewById(id).getContentDescription());
		}
		service.stop();
	}
}
