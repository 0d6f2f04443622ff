/*
 * Plain holder of one list row's strings, filled by the screens' JSON parsing and read by list
 * adapters and tap handlers. Every field starts null and stays null unless its setter is called.
 */
package galtevio.dronstudy;

/**
 * One row of the video lists: a class, subject, topic or lecture, or a notes link of a topic page.
 */
public class DrondStudy {

	private String id;
	private String category;
	private String pid;
	private String videoid;
	private String websiteVideoid;
	/**
	 * Read by CustomAdapterWithDes for the line under a row's name; TopicActivity's parsing never
	 * sets it, so topic rows keep it null.
	 */
	private String lectureDescription;
	private String videoUrl;
	/**
	 * Set from the JSON "chapter_summary", "lecture_notes" and "video_url" keys in TopicActivity
	 * and passed on to LectureActivity as extras when a topic is tapped.
	 */
	private String chapterSummary;
	private String lectureNotes;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getWebsiteVideoid() {
		return websiteVideoid;
	}

	public void setWebsiteVideoid(String websiteVideoid) {
		this.websiteVideoid = websiteVideoid;
	}

	public String getLectureDescription() {
		return lectureDescription;
	}

	public void setLectureDescription(String lectureDescription) {
		this.lectureDescription = lectureDescription;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getChapterSummary() {
		return chapterSummary;
	}

	public void setChapterSummary(String chapterSummary) {
		this.chapterSummary = chapterSummary;
	}

	public String getLectureNotes() {
		return lectureNotes;
	}

	public void setLectureNotes(String lectureNotes) {
		this.lectureNotes = lectureNotes;
	}
}
