/*
 * Walks the video lesson screens from the class list through subjects, topics and lectures to the
 * player and the notes pages, against the test's web service. Each screen is launched from an
 * intent carrying the ids and names chosen so far. Each test checks the rows a screen lists, the
 * screen and extras that a tap or navigation label starts, and how failed or offline loads are
 * shown and recovered. The intent helpers build on one another, each adding one level's extras to
 * the last.
 */
package galtevio.dronstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class VideoLessonsTest extends AppTestSupport {

	/**
	 * The extras that a subject or topic screen needs: class 1, "Class 09", and subject 11,
	 * "Mathematics". The caller picks which screen they start.
	 */
	static Intent topic(Class<? extends Activity> screen) {
		return new Intent(app(), screen).putExtra("ClassId", "1").putExtra("ClassName", "Class 09")
				.putExtra("SubjectId", "11").putExtra("SubjectName", "Mathematics");
	}

	/**
	 * Adds topic 111 and the three addresses the lecture screen hands on: the chapter summary and
	 * lecture notes opened from its study material dialog, and the VideoUrl address.
	 */
	static Intent lectures() {
		return topic(LectureActivity.class).putExtra("TopicId", "111").putExtra("TopicName", "Number Systems")
				.putExtra("ChapterSummary", "http://eduvids.example/summary/number-systems")
				.putExtra("LectureNotes", "http://eduvids.example/lecture-notes/number-systems")
				.putExtra("VideoUrl", "http://eduvids.example/topic/number-systems");
	}

	/**
	 * Retargets the lecture intent to the player and keeps all its extras, so back can restart the
	 * lecture screen with them. The tests use website video 701, whose index fills six views, and
	 * 703, whose index is empty.
	 */
	static Intent player(String websiteVideoId) {
		return lectures().setClass(app(), VideoPlayActivity.class).putExtra("LectureId", "1111")
				.putExtra("LectureName", "Rational Numbers").putExtra("VideoId", "9001")
				.putExtra("WebsiteVideoId", websiteVideoId);
	}

	@Test
	public void classesOpenTheirSubjectsAndComeFromTheCacheLater() throws Exception {
		VideoHome classes = launch(VideoHome.class, new Intent(app(), VideoHome.class));
		// Tapping Class 10, the second row, passes its id "2" and its name to the subjects screen.
		assertEquals(Arrays.asList("Class 09", "Class 10"), rows(classes, R.id.textViewListName));
		clickRow(classes, 1);
		Intent subjects = nextStarted();
		assertEquals(SubjectActivity.class.getName(), subjects.getComponent().getClassName());
		assertEquals("2", subjects.getStringExtra("ClassId"));
		assertEquals("Class 10", subjects.getStringExtra("ClassName"));
		// After the service stops, a fresh class list still shows both classes, so they come from
		// what the first load kept.
		service.stop();
		VideoHome again = launch(VideoHome.class, new Intent(app(), VideoHome.class));
		assertEquals(Arrays.asList("Class 09", "Class 10"), rows(again, R.id.textViewListName));
	}

	@Test
	public void failedLoadsAreNotKeptAndLoadAgain() throws Exception {
		// hostName is a static read by every screen. Pointing it at an address where, as the first
		// loop checks, every load fails covers all four screens; it is put back before the second
		// pass.
		String serviceHost = AppHelper.hostName;
		AppHelper.hostName = "http://127.0.0.1:1/mobileapps/";
		// Screens and intents are paired by index, the last being the lecture screen with its
		// topic extras.
		List<Class<? extends Activity>> screens = Arrays.asList(VideoHome.class, SubjectActivity.class,
				TopicActivity.class, LectureActivity.class);
		List<Intent> intents = Arrays.asList(new Intent(app(), VideoHome.class), topic(SubjectActivity.class),
				topic(TopicActivity.class), lectures());
		for (int i = 0; i < screens.size(); i++) {
			// A failed load shows the single row "No Record Found.".
			assertEquals(Arrays.asList("No Record Found."), rows(launch(screens.get(i), intents.get(i)), R.id.textViewListName));
		}
		AppHelper.hostName = serviceHost;
		int[] sizes = { 2, 2, 2, 4 };
		// With the real host back, each screen lists its rows (2, 2, 2 and 4) instead of the
		// failure row, so no failed load was stored for reuse.
		for (int i = 0; i < screens.size(); i++) {
			assertEquals(sizes[i], rows(launch(screens.get(i), intents.get(i)), R.id.textViewListName).size());
		}
	}

	@Test
	public void subjectsOpenTheirTopics() throws Exception {
		SubjectActivity subjects = launch(SubjectActivity.class, topic(SubjectActivity.class));
		assertEquals(Arrays.asList("Mathematics", "Geography"), rows(subjects, R.id.textViewListName));
		// Tapping Mathematics passes subject 11 on and carries the class id over from the incoming
		// intent.
		clickRow(subjects, 0);
		Intent topics = nextStarted();
		assertEquals(TopicActivity.class.getName(), topics.getComponent().getClassName());
		assertEquals("11", topics.getStringExtra("SubjectId"));
		assertEquals("Mathematics", topics.getStringExtra("SubjectName"));
		assertEquals("1", topics.getStringExtra("ClassId"));
	}

	@Test
	public void topicsOpenTheirLecturesWithTheTopicsAddresses() throws Exception {
		TopicActivity topics = launch(TopicActivity.class, topic(TopicActivity.class));
		assertEquals(Arrays.asList("Number Systems", "Polynomials"), rows(topics, R.id.textViewListName));
		// The subject name from the intent appears in the navigation bar.
		assertEquals("Mathematics", ((TextView) topics.findViewById(R.id.textNavigationSubjectName)).getText().toString());
		// Polynomials, the second topic, passes its id 112 and its own three addresses, not those
		// of the first topic.
		clickRow(topics, 1);
		Intent lectures = nextStarted();
		assertEquals(LectureActivity.class.getName(), lectures.getComponent().getClassName());
		assertEquals("112", lectures.getStringExtra("TopicId"));
		assertEquals("Polynomials", lectures.getStringExtra("TopicName"));
		assertEquals("http://eduvids.example/summary/polynomials", lectures.getStringExtra("ChapterSummary"));
		assertEquals("http://eduvids.example/lecture-notes/polynomials", lectures.getStringExtra("LectureNotes"));
		assertEquals("http://eduvids.example/topic/polynomials", lectures.getStringExtra("VideoUrl"));
		assertEquals("1", lectures.getStringExtra("ClassId"));
	}

	@Test
	public void topicsRetryWithoutNetwork() throws Exception {
		// Offline, the screen shows its no-connection layout instead of loading. Once online,
		// Retry brings back the list layout and loads the two topics.
		setOnline(false);
		TopicActivity topics = launch(TopicActivity.class, topic(TopicActivity.class));
		assertEquals(View.VISIBLE, topics.findViewById(R.id.layout_no_connection).getVisibility());
		setOnline(true);
		topics.findViewById(R.id.buttonRetry).performClick();
		assertEquals(View.VISIBLE, topics.findViewById(R.id.layout_connection).getVisibility());
		assertEquals(2, rows(topics, R.id.textViewListName).size());
	}

	@Test
	public void lecturesThenRevisionNotesOfTheTopicPage() throws Exception {
		// Lecture rows come first, then one row for each revision note of the topic, each note's
		// description inviting a click.
		LectureActivity lectures = launch(LectureActivity.class, lectures());
		assertEquals(Arrays.asList("Rational Numbers", "Irrational Numbers", "Revision Notes Number Systems",
				"Revision Notes Real Numbers"), rows(lectures, R.id.textViewListName));
		assertEquals(Arrays.asList("What makes a number rational, with examples on the number line.",
				"Square roots that never end and never repeat.", "Click here to see revision notes number systems.",
				"Click here to see revision notes real numbers."), rows(lectures, R.id.textViewListDescription));
		// Tapping the first note row, index 2, opens the notes screen with a web_url that is not
		// among the lecture screen's extras, so it comes from what that screen loaded. The notes
		// screen then loads that address in its web view.
		clickRow(lectures, 2);
		Intent notes = nextStarted();
		assertEquals(ViewNotesActivity.class.getName(), notes.getComponent().getClassName());
		assertEquals("http://eduvids.example/notes/number-systems", notes.getStringExtra("web_url"));
		ViewNotesActivity page = launch(ViewNotesActivity.class, notes);
		assertEquals("http://eduvids.example/notes/number-systems",
				shadowOf((WebView) page.findViewById(R.id.distbview)).getLastLoadedUrl());
		// A lecture row starts the player with that lecture's video ids, and unlike a note row it
		// also finishes the lecture screen.
		clickRow(lectures, 0);
		Intent play = nextStarted();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("9001", play.getStringExtra("VideoId"));
		assertEquals("701", play.getStringExtra("WebsiteVideoId"));
		assertTrue(lectures.isFinishing());
	}

	@Test
	public void studyMaterialOpensSummaryAndNotes() throws Exception {
		LectureActivity lectures = launch(LectureActivity.class, lectures());
		// The study material label opens a dialog whose two entries start WebViewActivity with the
		// summary and notes addresses from the intent. The dialog's views still take the second
		// click.
		lectures.findViewById(R.id.studyMaterialTv).performClick();
		AlertDialog material = ShadowAlertDialog.getLatestAlertDialog();
		material.findViewById(R.id.chapterSummary).performClick();
		Intent summary = nextStarted();
		assertEquals(WebViewActivity.class.getName(), summary.getComponent().getClassName());
		assertEquals("http://eduvids.example/summary/number-systems", summary.getStringExtra("url"));
		material.findViewById(R.id.lectureNotes).performClick();
		assertEquals("http://eduvids.example/lecture-notes/number-systems", nextStarted().getStringExtra("url"));
	}

	@Test
	public void navigationBarsLeadUpTheTree() throws Exception {
		LectureActivity lectures = launch(LectureActivity.class, lectures());
		// Labels and targets are paired by index. The bar's labels lead to home, the video home,
		// the class's subjects and the subject's topics, and the back image leads to the topics
		// too.
		int[] labels = { R.id.textNavigationHomeName, R.id.textNavigationVideoHomeName, R.id.textNavigationClassName,
				R.id.textNavigationSubjectName, R.id.imageViewBackButton };
		Class<?>[] targets = { MainActivity.class, VideoHome.class, SubjectActivity.class, TopicActivity.class,
				TopicActivity.class };
		for (int i = 0; i < labels.length; i++) {
			lectures.findViewById(labels[i]).performClick();
			assertEquals(targets[i].getName(), nextStarted().getComponent().getClassName());
		}
		// The topic screen's back image goes to the subjects of the class from its intent and
		// finishes the topic screen.
		TopicActivity topics = launch(TopicActivity.class, topic(TopicActivity.class));
		topics.findViewById(R.id.imageViewBackButton).performClick();
		Intent subjects = nextStarted();
		assertEquals(SubjectActivity.class.getName(), subjects.getComponent().getClassName());
		assertEquals("1", subjects.getStringExtra("ClassId"));
		assertTrue(topics.isFinishing());
	}

	@Test
	public void playerPlaysTheVideoAndSeeksToAChapter() throws Exception {
		VideoPlayActivity play = launch(VideoPlayActivity.class, player("701"));
		VideoView video = (VideoView) play.findViewById(R.id.videoView);
		// The video address is built around VideoId 9001.
		assertEquals("http://view.vzaar.com/9001/video", shadowOf(video).getVideoURIString());
		LinearLayout index = (LinearLayout) play.findViewById(R.id.linearLayoutIndexTitle);
		// The index fills in after launch, so the test waits for its six child views.
		waitFor(() -> index.getChildCount() == 6);
		View shown = play.findViewById(R.id.linearIndexShowHide);
		// The index starts hidden, and each press of the index button flips its visibility.
		assertEquals(View.GONE, shown.getVisibility());
		play.findViewById(R.id.btnShowIndex).performClick();
		assertEquals(View.VISIBLE, shown.getVisibility());
		play.findViewById(R.id.btnShowIndex).performClick();
		assertEquals(View.GONE, shown.getVisibility());
		// Index child 2 is a chapter title. Tapping it seeks the video to 95000 ms, that is 1:35.
		TextView chapter = (TextView) index.getChildAt(2);
		assertEquals("Fractions as rationals", chapter.getText().toString());
		chapter.performClick();
		assertEquals(95000, video.getCurrentPosition());
		// Back from the player restarts the lecture screen with the topic extras it was given.
		play.onBackPressed();
		Intent back = nextStarted();
		assertEquals(LectureActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("111", back.getStringExtra("TopicId"));
	}

	@Test
	public void emptyIndexHidesTheIndexAndItsButton() throws Exception {
		// With website video 703 the index is empty, so the show button is hidden once the load
		// ends, and so is the index's whole parent layout.
		VideoPlayActivity play = launch(VideoPlayActivity.class, player("703"));
		waitFor(() -> play.findViewById(R.id.btnShowIndex).getVisibility() == View.GONE);
		assertEquals(View.GONE, play.findViewById(R.id.linearLayoutParentIndex).getVisibility());
	}
}
