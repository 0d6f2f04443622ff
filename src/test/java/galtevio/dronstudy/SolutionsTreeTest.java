/*
 * Drives the NavTree screen through two term trees served by the test's web service. It checks
 * which rows each level lists, which screen a tap starts and with what extras, how the breadcrumb
 * trail grows and leads back, and how back, the header labels and a stopped service behave. Each
 * level is its own NavTree, launched from the intent that the level above started, so the helpers
 * chain launch, tap and nextStarted to walk down the tree. The last test loads lesson pages in
 * CustomWebView and checks the HTML fragments placed around each tree's content.
 */
package galtevio.dronstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class SolutionsTreeTest extends AppTestSupport {

	/**
	 * Builds the intent for a tree's top level. Parent term 0 marks the root, the home name
	 * becomes the header label, and the post type and taxonomy pick the tree: "book" with "1" for
	 * the solutions tree, "formula" with "2" for the formula tree.
	 */
	static Intent treeHome(String name, String postType, String postTax) {
		return new Intent(app(), NavTree.class).putExtra("parent_term_id", 0).putExtra("nav_home_name", name)
				.putExtra("param_post_type", postType).putExtra("param_post_tax", postTax);
	}

	static List<String> rows(NavTree level) throws InterruptedException {
		// Reads the solution-name text of every row in the level's list.
		return rows(level, R.id.textViewSolutionName);
	}

	/** Taps a row of the level and opens the level that it starts. */
	static NavTree open(NavTree level, int position) throws InterruptedException {
		// The result is dropped; the rows are read for the call's effect, as the tests also do
		// before clickRow on a newly launched level.
		rows(level);
		clickRow(level, position);
		// Launching the intent that the tap started gives the next level, so nested calls walk
		// down one level each.
		return launch(NavTree.class, nextStarted());
	}

	static List<String> breadcrumbs(NavTree level) {
		// Level names and " -> " separators alternate as TextViews, each name followed by its
		// separator, so a name at index i has its separator at i + 1.
		LinearLayout trail = (LinearLayout) level.findViewById(R.id.LLNavigation);
		String[] texts = new String[trail.getChildCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = ((TextView) trail.getChildAt(i)).getText().toString();
		}
		return Arrays.asList(texts);
	}

	@Test
	public void termsOpenTheirChildrenThenTheirPosts() throws Exception {
		NavTree home = launch(NavTree.class, treeHome("Solutions", "book", "1"));
		assertEquals(Arrays.asList("Class 10", "Class 12"), rows(home));
		NavTree class10 = open(home, 0);
		// Opening Class 10 passes its term id, 100, as the new parent, so the next level lists
		// that term's children.
		assertEquals(100, class10.getIntent().getIntExtra("parent_term_id", -1));
		assertEquals(Arrays.asList("Mathematics", "Science"), rows(class10));
		assertEquals(Arrays.asList("Class 10", " -> "), breadcrumbs(class10));
		NavTree science = open(class10, 1);
		// Science's level is started with post_parent_term_id 103 instead of parent_term_id, and
		// it lists posts rather than terms.
		assertEquals(103, science.getIntent().getIntExtra("post_parent_term_id", -1));
		assertEquals(Arrays.asList("Chemical Reactions"), rows(science));
		clickRow(science, 0);
		Intent page = nextStarted();
		assertEquals(CustomWebView.class.getName(), page.getComponent().getClassName());
		assertEquals("http://lessons.example/book/chemical-reactions", page.getStringExtra("url"));
		// The posts level stays open under the lesson page.
		assertFalse(science.isFinishing());
	}

	@Test
	public void termWithoutChildrenOrPostsOpensNothing() throws Exception {
		NavTree home = launch(NavTree.class, treeHome("Solutions", "book", "1"));
		rows(home);
		// Class 12 is the root's second row; tapping it starts no screen at all.
		clickRow(home, 1);
		assertNull(nextStarted());
	}

	@Test
	public void breadcrumbGoesBackToItsLevel() throws Exception {
		// Three taps go down through Class 10, Mathematics and Real Numbers, whose level lists its
		// exercises.
		NavTree realNumbers = open(open(open(launch(NavTree.class, treeHome("Solutions", "book", "1")), 0), 0), 0);
		assertEquals(Arrays.asList("Exercise 1.1", "Exercise 1.2"), rows(realNumbers));
		assertEquals(Arrays.asList("Class 10", " -> ", "Mathematics", " -> ", "Real Numbers", " -> "), breadcrumbs(realNumbers));
		((LinearLayout) realNumbers.findViewById(R.id.LLNavigation)).getChildAt(2).performClick();
		// Trail child 2 is "Mathematics" (0 is Class 10 and 1 its separator). Tapping it restarts
		// that level with term id 101 and a trail cut back to end at it.
		NavTree maths = launch(NavTree.class, nextStarted());
		assertEquals(101, maths.getIntent().getIntExtra("parent_term_id", -1));
		assertEquals(Arrays.asList("Class 10", " -> ", "Mathematics", " -> "), breadcrumbs(maths));
		assertEquals(Arrays.asList("Real Numbers"), rows(maths));
	}

	@Test
	public void backGoesUpThenToTheTreesHomeThenHome() throws Exception {
		NavTree home = launch(NavTree.class, treeHome("Formula", "formula", "2"));
		assertEquals(Arrays.asList("Physics", "Mathematics"), rows(home));
		NavTree motion = open(open(home, 0), 0);
		assertEquals(Arrays.asList("Equations of Motion"), rows(motion));
		// The back image starts the level one up, here Physics with term id 200.
		motion.findViewById(R.id.imageViewBackButton).performClick();
		NavTree physics = launch(NavTree.class, nextStarted());
		assertEquals(200, physics.getIntent().getIntExtra("parent_term_id", -1));
		// Back from a first-level term returns to the root, parent 0, and the root shows the home
		// name given at the start.
		physics.onBackPressed();
		NavTree again = launch(NavTree.class, nextStarted());
		assertEquals(0, again.getIntent().getIntExtra("parent_term_id", -1));
		assertEquals("Formula", ((TextView) again.findViewById(R.id.textNavigationNavHomeNameheader)).getText().toString());
		// Back at the root leaves the tree for MainActivity.
		again.onBackPressed();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		NavTree maths = open(again, 1);
		// From any level, the header name restarts the root and the home label goes to
		// MainActivity.
		maths.findViewById(R.id.textNavigationNavHomeNameheader).performClick();
		assertEquals(0, nextStarted().getIntExtra("parent_term_id", -1));
		maths.findViewById(R.id.textNavigationHomeName).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void levelSeenBeforeComesFromTheCache() throws Exception {
		// Once the service is stopped, the second launch can only show these rows from what the
		// app kept after the first load.
		rows(launch(NavTree.class, treeHome("Solutions", "book", "1")));
		service.stop();
		assertEquals(Arrays.asList("Class 10", "Class 12"), rows(launch(NavTree.class, treeHome("Solutions", "book", "1"))));
	}

	@Test
	public void emptyListOffersToGoBack() throws Exception {
		// With the service stopped before any load, there is nothing to show or reuse. The list
		// holds one message row, and tapping it leads to MainActivity.
		service.stop();
		NavTree home = launch(NavTree.class, treeHome("Solutions", "book", "1"));
		assertTrue(rows(home).get(0).startsWith("Not able to connect"));
		clickRow(home, 0);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * Opens a lesson address and waits until the page has either loaded HTML with a base URL or
	 * shown a toast. It returns that load, or null when only a toast appeared, and requires
	 * JavaScript to be on in both cases.
	 */
	static ShadowWebView.LoadDataWithBaseURL lessonPage(String url) throws InterruptedException {
		CustomWebView page = launch(CustomWebView.class, new Intent(app(), CustomWebView.class).putExtra("url", url));
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.distbview));
		waitFor(() -> web.getLastLoadDataWithBaseURL() != null || ShadowToast.getLatestToast() != null);
		assertTrue(((WebView) page.findViewById(R.id.distbview)).getSettings().getJavaScriptEnabled());
		return web.getLastLoadDataWithBaseURL();
	}

	@Test
	public void lessonPagesGetTheirTreesFragments() throws Exception {
		// The served page has the title in its head and the h1 and content in its body. The loaded
		// data starts with the tree's leading fragment followed straight by the h1, so only the
		// body's content is kept; the formula tree also adds a trailing fragment.
		ShadowWebView.LoadDataWithBaseURL formula = lessonPage("http://lessons.example/formula/equations-of-motion");
		assertEquals("http://lessons.example/formula/equations-of-motion", formula.baseUrl);
		assertTrue(formula.data.startsWith(CustomWebViewHelper.formulaAboveCode() + "<h1>Equations of Motion</h1>"));
		assertTrue(formula.data.contains("id=\"accordion1\""));
		assertTrue(formula.data.endsWith(CustomWebViewHelper.formulaBelowCode()));
		// The solutions tree uses a single leading fragment and no accordion markup.
		ShadowWebView.LoadDataWithBaseURL solution = lessonPage("http://lessons.example/book/exercise-1-1");
		assertTrue(solution.data.startsWith(CustomWebViewHelper.solutionCustomCode() + "<h1>Exercise 1.1</h1>"));
		assertTrue(solution.data.contains("HCF = 45"));
		assertFalse(solution.data.contains("accordion"));
		// An address matching no post gets a 404 from the service, leaving no loaded data and a
		// connection toast.
		assertNull(lessonPage("http://lessons.example/book/no-such-post"));
		assertEquals("Couldn't connect to internet", ShadowToast.getTextOfLatestToast());
	}
}
