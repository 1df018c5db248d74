/*
 * Drives the publishing flows end to end under Robolectric: each test steps a Driver through the
 * camera or album, the tagging screens and the compose screen by view ids, then checks the screen
 * on top and what the server replacement lists for the user. Photos and album videos are made on
 * the fly by picture and recorded. The newest post is read back through latest, its files through
 * download, and page opens it on the user's own page. TagImageView.tagViewList is static and
 * shared by every tagging screen, so it is emptied before each test; some tests also take the
 * network down or bring it back through Sessions and AppServer.
 */
package com.zalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zalridex.Sessions.ask;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalridex.bean.base.BeanAnno;
import com.zalridex.bean.base.DataBaseParentBean;
import com.zalridex.bean.base.Type;
import com.zalridex.myview.TagImageView;
import com.zalridex.view.AddProjectNameActivity;
import com.zalridex.view.AlbumActivity;
import com.zalridex.view.CameraActivity;
import com.zalridex.view.LoginActivity;
import com.zalridex.view.MainActivity;
import com.zalridex.view.OwnHomePageActivity;
import com.zalridex.view.ProjectCircleActivity;
import com.zalridex.view.PubImgCompActivity;
import com.zalridex.view.PublishAddTagActivity;
import com.zalridex.view.R;
import com.zalridex.view.TagEditActivity;
import com.zalridex.view.TagVoiceActivity;

import start.Driver;

/** Photo and video posts with text, voice and project tags, friends reminded, uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	/**
	 * Without this, tags placed by an earlier test would still be in the list and could show on
	 * the next tagging screen or go out with the next post.
	 */
	@Before
	public void freshProcess() {
		// the tags being placed live in a static list, as in the app's process
		TagImageView.tagViewList.clear();
	}

	/**
	 * Full photo path with a voice, a text and a project tag, a caption and one reminded friend;
	 * the stored post is then checked field by field, along with both uploaded files.
	 */
	@Test
	public void photoPostWithTextVoiceAndProjectTagsRemindsAFriend() throws Exception {
		Driver d = loggedIn();
		d.step("tap main_publish_btn");
		d.step("tap main_publish_photo");
		d.step("tap camera_take_tv");
		d.step("result " + picture("jpg"));
		d.step("tap rl_shiyong");
		d.step("tap iv_tag_renwu");
		// the first press asks for the microphone only; the second records
		d.step("hold down_voice_iv 0.2");
		// 4.5 seconds is over the three-second minimum, so this recording is kept and later listed
		// by its length, 4''.
		d.step("hold down_voice_iv 4.5");
		d.step("tap ll_tag_next");
		d.step("tap iv_tag_biaoqian");
		// The text-tag suggestions in row order: row 0 is 地铁房 and row 1 is 学区房, which the
		// logged-out test relies on.
		assertTrue(d.texts(), d.texts().contains("地铁房 | 学区房"));
		d.step("type et_tagedit 阳台");
		d.step("item lv_tagedit 0");
		d.step("tap ll_fans_next");
		d.step("tap iv_loupan");
		d.step("item country_lvcountry 0");
		// The tags screen lists the typed tag, the picked project and the voice's length in
		// seconds.
		assertTrue(d.texts(), d.texts().contains("阳台 | 项目名称 | 翠湖林语(北京) | 4''"));
		d.step("tap ll_fans_next");
		d.step("type pub_img_content_et 南向阳台");
		d.step("tap pub_remind_ll");
		d.step("tap 王顾问");
		d.step("tap tv_finish");
		d.step("tap pub_com_tv");
		assertTrue(d.top() instanceof MainActivity);

		// This project-tagged photo is read from type 51; the video and the posts without a
		// project are read from type 01.
		JSONObject post = latest("1", "51");
		assertEquals("南向阳台", post.getString("content"));
		assertEquals("1", post.getString("projectId"));
		assertEquals("阳台", post.getJSONArray("markData").getJSONObject(0).getString("content"));
		// The one reminded friend goes out as a list of user ids.
		assertEquals("[2]", post.getJSONArray("atUser").toString());
		// Both the photo and the voice must be downloadable under the post's userId and pubid.
		assertNotNull(download(post, post.getJSONArray("fileData").getString(0)));
		assertNotNull(download(post, post.getJSONArray("voice").getJSONObject(0).getString("voiceName")));
		// The post must also appear in the project album of the user's own page.
		assertTrue(page(d, "fl_own_project").contains("南向阳台"));
	}

	@Test
	public void projectPickedFromTheFilteredListGoesWithTheCirclePost() throws Exception {
		Driver d = loggedIn();
		// a circle's camera opened without its project
		d.top().startActivity(new Intent(d.top(), CameraActivity.class).putExtra("isProjectCircle", true));
		d.quiet();
		tagged(d, 0);
		d.step("tap ll_fans_next");
		d.step("tap iv_loupan");
		d.step("type filter_edit 望京");
		d.step("item country_lvcountry 0");
		d.step("tap ll_fans_next");
		// The Java literal holds a single backslash, and the assertion checks that it is stored as
		// typed and not read as an escape.
		d.step("type pub_img_content_et 南向\\阳台");
		d.step("tap pub_com_tv");
		JSONObject post = latest("1", "51");
		assertEquals("南向\\阳台", post.getString("content"));
		assertEquals("2", post.getString("projectId"));
	}

	@Test
	public void aNewTaggingScreenLeavesTheClosedOnesTagsOff() throws Exception {
		Driver d = Driver.launch(CameraActivity.class, null);
		tagged(d, 0);
		// the camera opened again, the app's process kept
		d = Driver.launch(CameraActivity.class, null);
		d.step("tap camera_take_tv");
		d.step("result " + picture("jpg"));
		d.step("tap rl_shiyong");
		// The test takes this hint as the sign that no tag from the closed screen, still in the
		// static list, was drawn on the new picture.
		assertTrue(d.texts(), d.texts().contains("点击图片任意位置添加标签"));
	}

	@Test
	public void videoPostFromTheAlbumIsUploadedByMain() throws Exception {
		// The video must be on disk before the album screen opens, or it is not listed.
		recorded("v1");
		Driver d = loggedIn();
		d.step("tap main_publish_btn");
		d.step("tap main_publish_video");
		d.step("item albumview 0");
		// The first tap on a tile only previews it and asks for a second tap to publish.
		assertTrue(d.texts(), d.texts().contains("再点一次发布"));
		d.step("item albumview 0");
		d.step("tap ll_fans_next");
		d.step("tap iv_fabu");
		d.step("type pub_img_content_et 样板间视频");
		d.step("tap pub_com_tv");
		assertTrue(d.top() instanceof MainActivity);

		// Published from the album as a video: mediaType 4, with the file name that recorded gave
		// it.
		JSONObject post = latest("1", "01");
		assertEquals("样板间视频", post.getString("content"));
		assertEquals(4, post.getIntValue("mediaType"));
		assertEquals("v1.mp4", post.getJSONArray("fileData").getString(0));
		assertTrue(page(d, "fl_own_mood").contains("样板间视频"));
	}

	@Test
	public void albumButtonsDeleteTheVideos() throws Exception {
		File video = recorded("v2");
		Driver d = Driver.launch(AlbumActivity.class, null);
		d.step("tap header_bar_enter_selection");
		d.step("tap select_all");
		d.step("tap delete");
		d.step("tap 确认");
		// Select all, delete and confirm must remove the file that recorded wrote.
		assertFalse(video.exists());
		d.step("tap header_bar_back");
		// Back from the album finishes it, leaving no activity on top.
		assertNull(d.top());
	}

	@Test
	public void aTileScrolledBackToIsPreviewed() throws Exception {
		// Thirty videos, so the grid has to scroll between tile 29 and tile 0; the preview prompt
		// must still come up for the tile that was scrolled back to.
		for (int i = 0; i < 30; i++) {
			recorded("s" + i);
		}
		Driver d = Driver.launch(AlbumActivity.class, null);
		d.step("item albumview 29");
		d.step("item albumview 0");
		assertTrue(d.texts(), d.texts().contains("再点一次发布"));
	}

	@Test
	public void projectCirclePostReturnsToTheCircle() throws Exception {
		Driver d = loggedIn();
		// The circle is opened with its project id and name, so the post needs no project picker.
		d.top().startActivity(new Intent(d.top(), ProjectCircleActivity.class).putExtra("projectId", "2")
				.putExtra("projectName", "望京花园"));
		d.quiet();
		d.step("tap pro_circle_camera_layout");
		d.step("tap camera_album_tv");
		// A PNG through the gallery path, where the other tests use a JPEG through the camera
		// path.
		d.step("result " + picture("png"));
		d.step("tap rl_shiyong");
		d.step("tap iv_tag_biaoqian");
		d.step("item lv_tagedit 0");
		d.step("tap ll_fans_next");
		d.step("type pub_img_content_et 望京花园开盘了");
		d.step("tap pub_com_tv");
		// Publishing from a circle returns to that circle, which then lists the new caption.
		assertTrue(d.top() instanceof ProjectCircleActivity);
		assertTrue(d.texts(), d.texts().contains("望京花园开盘了"));
	}

	@Test
	public void captionIsCutAtTwentyGbkBytes() throws Exception {
		// In GBK each of these characters takes two bytes, so the eleven come to 22 bytes; the
		// text is cut to the first ten, 20 bytes, and 百 is dropped.
		Driver d = Driver.launch(PubImgCompActivity.class, new Intent().putExtra("type", "image"));
		d.step("type pub_img_content_et 一二三四五六七八九十百");
		// The separators on both sides make this match the field's whole text, not just its start.
		assertTrue(d.texts(), d.texts().contains("| 一二三四五六七八九十 |"));
	}

	@Test
	public void publishingLoggedOutAsksForTheLogin() throws Exception {
		// Started with no session, so both the project picker and publishing run into the login
		// check.
		Driver d = Driver.launch(CameraActivity.class, null);
		tagged(d, 0);
		d.step("tap ll_fans_next");
		// the project list asks for the login too; given up, it is left without its spinner
		d.step("tap iv_loupan");
		d.step("tap rl_direct_activity");
		assertTrue(d.top() instanceof AddProjectNameActivity);
		assertNull(d.dialog());
		d.step("tap ll_tag_quxiao");
		d.step("tap ll_fans_next");
		d.step("tap iv_fabu");
		d.step("tap pub_com_tv");
		assertTrue(d.top() instanceof LoginActivity);
		assertEquals("请先登录", d.toast());
		// the dropped draft's tag does not go with the next post
		Sessions.logIn(d, "13800000001");
		d.step("tap main_publish_btn");
		d.step("tap main_publish_photo");
		// Row 1 is 学区房, so a post that also carried 地铁房 would mean that row 0's tag from the
		// dropped draft had been kept.
		tagged(d, 1);
		d.step("tap ll_fans_next");
		d.step("tap iv_fabu");
		d.step("tap pub_com_tv");
		JSONArray tags = latest("1", "01").getJSONArray("markData");
		assertEquals(1, tags.size());
		assertEquals("学区房", tags.getJSONObject(0).getString("content"));
	}

	@Test
	public void pictureReachesTheCropScreenWhileMemoryIsCollected() throws Exception {
		Driver d = Driver.launch(CameraActivity.class, null);
		d.step("tap camera_take_tv");
		// the phone collects garbage while the picture loads
		Thread gc = new Thread() {
			@Override
			public void run() {
				try {
					for (;;) {
						System.gc();
						// interrupt() makes this sleep throw and end the loop; an interrupt that
						// arrives during gc() still sets the flag, so the next sleep throws.
						sleep(5);
					}
				} catch (InterruptedException e) {
					// the picture is there
				}
			}
		};
		// As a daemon the thread never holds the JVM open on its own.
		gc.setDaemon(true);
		gc.start();
		try {
			d.step("result " + picture("jpg"));
		} finally {
			// In finally, so the loop stops even when the step fails.
			gc.interrupt();
		}
		d.step("tap rl_shiyong");
		assertTrue(d.top() instanceof PublishAddTagActivity);
	}

	@Test
	public void aVoiceUnderThreeSecondsIsNotKept() throws Exception {
		Driver d = Driver.launch(TagVoiceActivity.class, null);
		d.step("hold down_voice_iv 0.2");
		// The first press only asked for the microphone; two seconds is under the three-second
		// minimum, so nothing is kept and next is refused.
		d.step("hold down_voice_iv 2");
		d.step("tap ll_tag_next");
		assertTrue(d.top() instanceof TagVoiceActivity);
		assertEquals("您还未录音！", d.toast());
		// a longer one is kept; back during its preview closes the screen
		d.step("hold down_voice_iv 4.5");
		d.step("tap iv_voice_pre");
		d.step("back");
		assertNull(d.top());
	}

	@Test
	public void aPressWithoutTheMicrophoneRecordsNothing() throws Exception {
		Driver d = Driver.launch(TagVoiceActivity.class, null);
		// the phone has taken the app's permissions away, the microphone's too
		shadowOf(d.top().getPackageManager()).getInternalMutablePackageInfo(d.top().getPackageName()).requestedPermissions = new String[0];
		// Without the permission a press gives only a toast, and no length marker ('') appears on
		// screen.
		d.step("hold down_voice_iv 1");
		assertEquals("请先打开录音设备权限！！！", d.toast());
		assertFalse(d.texts(), d.texts().contains("''"));
	}

	@Test
	public void tagsOutOfReachLeaveNoSpinner() throws Exception {
		Driver d = Driver.launch(CameraActivity.class, null);
		// Every request fails from here on; AppServer.start() in finally reaches the server again
		// even if opening the screen throws.
		Sessions.offline();
		try {
			d.top().startActivity(new Intent(d.top(), TagEditActivity.class));
			d.quiet();
		} finally {
			server.AppServer.start();
		}
		// The tag list's load failed: its progress dialog is gone and the network toast is shown.
		assertNull(d.dialog());
		assertEquals("网络异常，请检查网络", d.toast());
	}

	@Test
	public void aTimestampIsWrittenAsMilliseconds() {
		// The Timestamp of 1000 ms is written as the plain number of milliseconds, not as a
		// formatted date.
		assertEquals("{\"at\":1000}", new Stamped().toString());
	}

	/**
	 * A minimal bean with one Timestamp field marked for that conversion.
	 */
	static class Stamped extends DataBaseParentBean {
		@BeanAnno(type = Type.TIMESTAMP)
		Timestamp at = new Timestamp(1000);
	}

	/**
	 * Starts at the login screen and logs in as the seed user whose posts the tests later read as
	 * userId 1.
	 */
	static Driver loggedIn() throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		Sessions.logIn(d, "13800000001");
		return d;
	}

	/** A photo taken with the camera, cut, and given the tag of that row of the suggestions. */
	static void tagged(Driver d, int row) throws Exception {
		d.step("tap camera_take_tv");
		d.step("result " + picture("jpg"));
		d.step("tap rl_shiyong");
		d.step("tap iv_tag_biaoqian");
		d.step("item lv_tagedit " + row);
	}

	/** A video the phone holds in the album: its thumbnail in mfq/Image, the video in mfq/Video. */
	static File recorded(String name) throws Exception {
		File files = RuntimeEnvironment.getApplication().getFilesDir();
		// mkdirs just returns false when the folders already exist, so the second and later videos
		// of a test still work.
		new File(files, "mfq/Image").mkdirs();
		new File(files, "mfq/Video").mkdirs();
		// Files.copy refuses a target that already exists, so each name can be recorded only once
		// per test.
		Files.copy(new File(picture("jpg")).toPath(), new File(files, "mfq/Image/" + name + ".jpg").toPath());
		File video = new File(files, "mfq/Video/" + name + ".mp4");
		Files.write(video.toPath(), "\0\0\0\u0018ftypisom".getBytes("ISO-8859-1"));
		return video;
	}

	/** A photo made here, as the camera or the gallery hands it over. */
	static String picture(String format) throws Exception {
		// 320 by 240 pixels, left half blue and right half orange.
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++) {
			for (int y = 0; y < 240; y++) {
				image.setRGB(x, y, x < 160 ? Color.BLUE.getRGB() : Color.ORANGE.getRGB());
			}
		}
		// The format name picks ImageIO's writer and also gives the temp file its extension.
		File f = File.createTempFile("publish", "." + format);
		ImageIO.write(image, format, f);
		return f.getPath();
	}

	/** The newest post of an album (fl_own_mood or fl_own_project) on the user's page, opened. */
	static String page(Driver d, String album) throws Exception {
		// Opens the own page of user 1 on top of whatever screen is current.
		d.top().startActivity(new Intent(d.top(), OwnHomePageActivity.class).putExtra("id", 1));
		d.quiet();
		// The frame is looked up by its resource name, which is the album argument.
		View frame = d.top().findViewById(d.top().getResources().getIdentifier(album, "id", d.top().getPackageName()));
		// scrolled to, as the user does
		frame.requestRectangleOnScreen(new Rect(0, 0, frame.getWidth(), frame.getHeight()), true);
		d.quiet();
		AdapterView<?> grid = (AdapterView<?>) frame.findViewById(R.id.gridview);
		// A click on the grid's first child at position 0 opens that post; the texts of the screen
		// it opens are returned.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		d.quiet();
		return d.texts();
	}

	/** The user's newest post of the type, as the server lists it. */
	static JSONObject latest(String userId, String type) throws Exception {
		// The answer is UTF-8 JSON, and the first entry of its data array is taken as the newest;
		// an empty list makes getJSONObject(0) throw.
		JSONArray posts = JSONObject.parseObject(new String(ask("/user/showPersonPublish.action",
				"userId=" + userId + "&publishType=" + type), "UTF-8")).getJSONArray("data");
		return posts.getJSONObject(0);
	}

	/**
	 * Fetches one file of a post through the download action, addressed by the post's userId and
	 * pubid; gives null when the server does not answer 200.
	 */
	static byte[] download(JSONObject post, String name) throws Exception {
		return ask("/common/download.action", "downloadType=5&downloadId=" + post.getString("userId") + "/"
				+ post.getString("pubid") + "&fileName=" + name);
	}

}
