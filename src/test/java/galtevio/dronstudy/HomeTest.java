/*
 * Checks the home screen end to end against the local service: its four rows, the version status
 * kept in preferences, user registration and help contacts, the screen each row and button opens,
 * offline retry, the leave dialog, the update dialog with and without Skip, the options menu and
 * the help form. Most tests go through start(), which waits for both the list and the version
 * status so that later assertions don't race the background tasks.
 */
package galtevio.dronstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestSupport {

	/**
	 * -2 is only the default for a key that has not been written yet; start() polls until the
	 * value differs.
	 */
	static int versionStatus(MainActivity home) {
		return home.getPreferences(Context.MODE_PRIVATE).getInt("app_version_status", -2);
	}

	/** Starts the home screen and waits for its version check to store its answer. */
	MainActivity start() throws InterruptedException {
		MainActivity home = launch(MainActivity.class, new Intent(app(), MainActivity.class));
		// Waiting for the rows first makes sure the list task has ended before the version status
		// is polled.
		rows(home, R.id.textViewListName);
		waitFor(() -> versionStatus(home) != -2);
		return home;
	}

	@Test
	public void startFillsTheListAndRecordsTheUser() throws Exception {
		MainActivity home = launch(MainActivity.class, new Intent(app(), MainActivity.class));
		assertEquals(Arrays.asList("Videos", "Solutions", "Test", "Formula"), rows(home, R.id.textViewListName));
		// The version check stored its answer: the installed version is the market's.
		waitFor(() -> versionStatus(home) == 0);
		// and the first launch's time came from the service's time.php.
		assertTrue(home.getPreferences(Context.MODE_PRIVATE).getLong("update_time", -1) > 0);
		// One launch records exactly one user with the service, and its answer supplies the Email
		// us contact.
		assertEquals(1, service.users.size());
		assertEquals("help@eduvids.example", UserHelper.Emailus);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// On this rooted phone su ends once it has read all its input.
		assertTrue(home.isRootedSecondWay());
		// The home screen opened again in the same process, with no new version check.
		assertEquals(4, rows(launch(MainActivity.class, new Intent(app(), MainActivity.class)), R.id.textViewListName).size());
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		MainActivity home = start();
		// nextStarted takes intents in the order they were started, so each row's intent is read
		// before the next click.
		clickRow(home, 0);
		assertEquals(VideoHome.class.getName(), nextStarted().getComponent().getClassName());
		clickRow(home, 1);
		Intent solutions = nextStarted();
		assertEquals(NavTree.class.getName(), solutions.getComponent().getClassName());
		// Solutions and Formula both carry param_post_type and param_post_tax extras, which tell
		// the two apart.
		assertEquals("book", solutions.getStringExtra("param_post_type"));
		assertEquals("1", solutions.getStringExtra("param_post_tax"));
		clickRow(home, 2);
		assertEquals(TestActivity.class.getName(), nextStarted().getComponent().getClassName());
		clickRow(home, 3);
		Intent formula = nextStarted();
		assertEquals("formula", formula.getStringExtra("param_post_type"));
		assertEquals("2", formula.getStringExtra("param_post_tax"));
		assertTrue(home.isFinishing());
	}

	@Test
	public void buttonsOpenTheirPages() throws Exception {
		MainActivity home = start();
		home.findViewById(R.id.IBpd).performClick();
		Intent buy = nextStarted();
		// The buy button leaves the app with a plain VIEW intent; the other buttons open in-app
		// screens and pass the address as the url extra.
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://learning-portal.example/buy-now/", buy.getDataString());
		home.findViewById(R.id.IBdistb).performClick();
		assertEquals("http://learning-portal.example/become-our-marketing-partner/", nextStarted().getStringExtra("url"));
		home.findViewById(R.id.IBhome).performClick();
		Intent page = nextStarted();
		assertEquals(TestActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://learning-portal.example/crash-course-app-page/", page.getStringExtra("url"));
		home.findViewById(R.id.IBSolutions).performClick();
		assertEquals(NavTree.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void webPageScreenShowsItsUrlOrTheFixedAddress() {
		TestActivity distributor = launch(TestActivity.class,
				new Intent(app(), TestActivity.class).putExtra("url", "http://learning-portal.example/buy-now/"));
		assertEquals("http://learning-portal.example/buy-now/",
				shadowOf((WebView) distributor.findViewById(R.id.distbview)).getLastLoadedUrl());
		TestActivity test = launch(TestActivity.class, new Intent(app(), TestActivity.class));
		assertEquals("http://google.com", shadowOf((WebView) test.findViewById(R.id.distbview)).getLastLoadedUrl());
	}

	@Test
	public void retryShowsTheListOnceANetworkIsUp() throws Exception {
		// Offline, only the no-connection layout shows, and a retry while still offline keeps it
		// that way.
		setOnline(false);
		MainActivity home = launch(MainActivity.class, new Intent(app(), MainActivity.class));
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_no_connection).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.layout_connection).getVisibility());
		home.findViewById(R.id.buttonRetry).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_no_connection).getVisibility());
		setOnline(true);
		home.findViewById(R.id.buttonRetry).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.layout_no_connection).getVisibility());
		assertEquals(4, rows(home, R.id.textViewListName).size());
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		MainActivity home = start();
		// A cached entry is planted so the test can see that confirming the leave dialog empties
		// the cache.
		AppHelper.cacheVideosCats.put("Videos_0", new java.util.ArrayList<DrondStudy>());
		home.onBackPressed();
		clickDialogButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(home.isFinishing());
		home.onBackPressed();
		clickDialogButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
		assertTrue(AppHelper.cacheVideosCats.isEmpty());
		assertFalse(AppHelper.isPostedData);
	}

	@Test
	public void newerMarketVersionOffersTheUpdate() throws Exception {
		// A newer market version, 2 named "2.0", makes the home screen offer an update.
		service.setMarketVersion(2, "2.0");
		MainActivity home = start();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update Available!", shadowOf(update).getTitle().toString());
		// The positive button is Skip and is visible here; the neutral button opens the market
		// page and finishes the home screen.
		assertEquals(View.VISIBLE, update.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals("Skip", update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		clickDialogButton(update, DialogInterface.BUTTON_NEUTRAL);
		assertEquals("market://details?id=galtevio.dronstudy", nextStarted().getDataString());
		assertTrue(home.isFinishing());
	}

	@Test
	public void noSkipOnceTheDaysHaveRunOut() throws Exception {
		// getPreferences on MainActivity reads the file named MainActivity, so these values, with
		// the update first seen eight days ago, are what the screen finds at launch.
		app().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putInt("pref_installed_version", 1)
				.putBoolean("isset_update_time", true)
				.putLong("update_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8))
				.putInt("app_version_status", -1).commit();
		launch(MainActivity.class, new Intent(app(), MainActivity.class));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, update.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertTrue(shadowOf(update).getMessage().toString().contains("Please click on Update"));
	}

	@Test
	public void menuOffersLikeRateShareAndExit() throws Exception {
		MainActivity home = start();
		Menu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		assertEquals(4, menu.size());
		// Item 1002 opens the social page, 1010 a share chooser, and 1005 finishes the home
		// screen.
		assertTrue(home.onOptionsItemSelected(menu.findItem(1002)));
		assertEquals("https://social.example/eduvids", nextStarted().getDataString());
		home.onOptionsItemSelected(menu.findItem(1010));
		assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
		home.onOptionsItemSelected(menu.findItem(1005));
		assertTrue(home.isFinishing());
	}

	@Test
	public void helpSendsOnlyWithBothFields() throws Exception {
		MainActivity home = start();
		home.findViewById(R.id.imageViewHelpButton).performClick();
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Email us", help.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Call us", help.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		EditText phone = (EditText) help.findViewById(R.id.phoneNoEditText);
		EditText problem = (EditText) help.findViewById(R.id.problemEditText);
		// Neutral is the send button; with both fields empty it keeps the dialog open and flags
		// both fields.
		help.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(help.isShowing());
		assertTrue(phone.getError() != null && problem.getError() != null);
		phone.setText("5550100");
		// The old error is cleared so the next send shows the problem field being flagged on its
		// own.
		problem.setError(null);
		help.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(help.isShowing());
		assertTrue(problem.getError() != null);
		problem.setText("The video stops");
		help.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertFalse(help.isShowing());
		// Sending posts the phone number as a second user record and sends one e-mail that holds
		// both fields.
		waitFor(() -> service.users.size() == 2);
		assertEquals("5550100", service.users.get(1).get("mobile"));
		assertEquals(1, service.emails.size());
		assertTrue(service.emails.get(0).contains("5550100") && service.emails.get(0).contains("The video stops"));
		// A message that can't be sent is told after the dialog has closed.
		service.stop();
		home.findViewById(R.id.imageViewHelpButton).performClick();
		help = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) help.findViewById(R.id.phoneNoEditText)).setText("5550100");
		((EditText) help.findViewById(R.id.problemEditText)).setText("The video stops");
		help.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertFalse(help.isShowing());
		// The toast comes from the background send, so the test waits for it.
		waitFor(() -> "Couldn't send your message, please try again.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
