// The app's start (with AppStart): plays the user and the device in Robolectric. It opens
// activities the way the launcher and the system do, follows the ones the app starts and finishes,
// hands results back, answers the camera and the gallery, and waits until the app is quiet.
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class Driver {

	// delayed main-thread work due within this time after a step still belongs to the step
	static final long HORIZON_MS = 3500;
	// real time allowed for the server, background tasks and the app's threads after a step
	static final int WAIT_MS = 20000;

	/**
	 * One activity on the stack. request is -1 when it was not started for a result; visible and
	 * resumed track where its controller's lifecycle stands, so hide, restart and show never
	 * repeat a lifecycle call.
	 */
	static class Screen {
		ActivityController<? extends Activity> controller;
		Activity activity;
		Intent started;
		int request;
		boolean visible;
		boolean resumed;
		Screen caller;
		// screens it started for a result that closed while it was below: their results wait for it
		List<Screen> done = new ArrayList<Screen>();
	}

	/**
	 * An intent that resolved outside the app with a request code: its caller stays stopped until
	 * answer() gives it a result.
	 */
	static class Outside {
		Intent intent;
		Screen caller;
	}

	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Bottom screen first, the top one last.
	 */
	final List<Screen> stack = new ArrayList<Screen>();
	/**
	 * The latest waiting outside app is last and answers first.
	 */
	final List<Outside> waiting = new ArrayList<Outside>();
	final List<Object[]> contacts = new ArrayList<Object[]>();
	private Toast shownToast;
	/**
	 * The last activity built; follow() reads the started intents through its shadow.
	 */
	private Activity any;

	/** Starts the server and opens the manifest's LAUNCHER activity, as a tap on the app's icon. */
	public static Driver launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (main == null) {
			throw new IllegalStateException("the manifest has no MAIN/LAUNCHER activity");
		}
		return open(main);
	}

	/** Starts the server and opens one screen directly with the given Intent (may be null). */
	public static Driver launch(Class<? extends Activity> cls, Intent intent) {
		// The given Intent itself gets the class set, as setClass changes and returns it.
		Intent i = intent == null ? new Intent() : intent;
		return open(i.setClass(RuntimeEnvironment.getApplication(), cls));
	}

	static Driver open(Intent intent) {
		server.AppServer.start();
		// a fresh chat service: the listeners of an earlier run's screens in this JVM are gone
		try {
			java.lang.reflect.Field chat = com.easemob.chat.EMChatManager.class.getDeclaredField("instance");
			java.lang.reflect.Constructor<com.easemob.chat.EMChatManager> fresh = com.easemob.chat.EMChatManager.class.getDeclaredConstructor();
			chat.setAccessible(true);
			fresh.setAccessible(true);
			chat.set(null, fresh.newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// a fresh app's database: the helper kept from an earlier run in this JVM holds that run's file
		com.zalridex.db.DBHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
		// views animate as the display draws them (frame()), as on a phone: a screen that is gone runs none
		ShadowView.setUseRealViewAnimations(true);
		// the phone has its storage card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// and plays any sound or video it is given, for a second
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		Driver d = new Driver();
		// -1 and no caller: a start with no request code, as from the launcher.
		d.start(intent, -1, null);
		d.quiet();
		return d;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
	}

	/** One action of the steps language (see AppStart). */
	public void step(String line) throws IOException {
		// At most three words, the third keeping its spaces: "type name Ann Lee" types "Ann Lee",
		// and "hold list 2.5 3" holds row 3 for 2.5 seconds.
		String[] w = line.trim().split("\\s+", 3);
		// Everything after the verb, so a tap on a text with spaces or a file path with spaces
		// works.
		String arg = line.trim().substring(w[0].length()).trim();
		switch (w[0]) {
		case "tap":
			tap(arg);
			break;
		case "type":
			EditText edit = (EditText) need(w[1]);
			edit.requestFocus();
			// typed at the cursor, which ends after the text (watchers read it)
			edit.setText("");
			edit.setSelection(0);
			edit.append(w.length > 2 ? w[2] : "");
			break;
		case "swipe":
			swipe(need(w[1]), w[2]);
			break;
		case "hold":
			String[] held = w[2].split("\\s+");
			hold(held.length > 1 ? row(w[1], Integer.parseInt(held[1])) : need(w[1]), Double.parseDouble(held[0]));
			break;
		case "item":
			item(w[1], Integer.parseInt(w[2]));
			break;
		case "back":
			back();
			break;
		case "relaunch":
			relaunch();
			break;
		case "result":
			result(new File(arg));
			break;
		case "push":
			push(new File(w[1]), w[2]);
			break;
		case "contact":
			// A contact's name is one word; with no number it gets an empty one.
			contact(w[1], w.length > 2 ? w[2] : "");
			break;
		case "shot":
			shot(arg);
			break;
		case "screen":
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + line);
		}
		// Every step, "screen" too, ends with the app quiet and its new activities followed.
		quiet();
	}

	// ---- the user

	void tap(String what) {
		// An id name is tried first, then a shown text, front window first.
		View v = view(what);
		if (v == null) {
			v = find(0, what);
		}
		if (v == null) {
			throw new IllegalStateException("nothing to tap: " + what);
		}
		// a focusable popup takes every touch: one outside it closes it and reaches nothing below
		PopupWindow p = popup();
		if (p != null && p.isFocusable() && p.isTouchModal() && v.getRootView() != p.getContentView().getRootView()) {
			p.dismiss();
			return;
		}
		// a view made unclickable passes the touch to its parent, as on a phone
		for (View c = v; ; c = (View) c.getParent()) {
			if (c.isClickable()) {
				if (c.isEnabled()) {
					c.performClick();
				}
				return;
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int row = list.getPositionForView(c);
				// a row its adapter disables takes no tap, as on a phone
				if (!(list.getAdapter() instanceof ListAdapter) || ((ListAdapter) list.getAdapter()).isEnabled(row)) {
					list.performItemClick(c, row, list.getItemIdAtPosition(row));
				}
				return;
			}
			// The root's parent is not a View: a walk that reaches it with neither does nothing.
			if (!(c.getParent() instanceof View)) {
				return;
			}
		}
	}

	/**
	 * Drags a finger across the view: left shows the next page, right the previous one; down pulls
	 * a list from its top, up scrolls it on (and pulls it from its end once there).
	 */
	void swipe(View v, String way) {
		// across the part of the view that shows (a scroll view's content may reach past the window)
		Rect at = new Rect();
		v.getGlobalVisibleRect(at);
		boolean across = "left".equals(way) || "right".equals(way);
		boolean forward = "left".equals(way) || "up".equals(way);
		float size = across ? at.width() : at.height();
		float start = across ? at.left : at.top;
		float from = start + size * (forward ? 0.8f : 0.2f);
		float to = start + size * (forward ? 0.2f : 0.8f);
		float other = across ? at.exactCenterY() : at.exactCenterX();
		View root = v.getRootView();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long down = SystemClock.uptimeMillis();
		// Down at from, ten moves 10 ms apart ending at to, then up at to with no pause. A left
		// swipe over a view 1000 px wide at x 0 goes from 800 to 200 in steps of 60 px over 100
		// ms.
		for (int i = 0; i <= 11; i++) {
			float pos = from + (to - from) * Math.min(i, 10) / 10;
			if (i > 0 && i < 11) {
				main.idleFor(Duration.ofMillis(10));
			}
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
					across ? pos : other, across ? other : pos, 0));
		}
	}

	/** Presses the view and keeps the finger down for the seconds given (the clock and real time pass), then lifts it. */
	void hold(View v, double seconds) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Window coordinates, which are what the root view's touch events use.
		float x = at[0] + v.getWidth() / 2f;
		float y = at[1] + v.getHeight() / 2f;
		View root = v.getRootView();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// the device's clock keeps up with the real time held (the app reads both)
		long start = System.nanoTime();
		// Real sleeps in slices of at most 100 ms, each followed by moving the looper clock by the
		// real time that passed; 2.5 seconds takes about 25 slices. A sleep that overruns moves
		// the clock a little past the time asked.
		for (long held = 0; held < seconds * 1000; ) {
			sleep(Math.min(100, (long) (seconds * 1000) - held));
			long now = (System.nanoTime() - start) / 1000000;
			main.idleFor(Duration.ofMillis(now - held));
			held = now;
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps a row of a list (a pull-to-refresh list's inner list too); rows count headers. */
	void item(String id, int row) {
		AdapterView<?> list = adapterView(need(id));
		if (list == null || row >= list.getCount()) {
			throw new IllegalStateException("no row " + row + " in " + id);
		}
		// A spinner only takes the selection: no item click.
		if (list instanceof AbsSpinner) {
			list.setSelection(row);
			return;
		}
		// Only rows on screen have children: the child index is row minus the first visible
		// position, so with row 5 at the top, row 7 is child 2. A row out of sight is scrolled to
		// and laid out by settle() first.
		if (list.getChildAt(row - list.getFirstVisiblePosition()) == null) {
			list.setSelection(row);
			settle();
		}
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row,
				list.getItemIdAtPosition(row));
	}

	/** The view of a row of a list, the list scrolled to it when it is out of sight. */
	View row(String id, int row) {
		AdapterView<?> list = adapterView(need(id));
		if (list == null || row >= list.getCount()) {
			throw new IllegalStateException("no row " + row + " in " + id);
		}
		if (list.getChildAt(row - list.getFirstVisiblePosition()) == null) {
			list.setSelection(row);
			settle();
		}
		return list.getChildAt(row - list.getFirstVisiblePosition());
	}

	/**
	 * Depth first, the view itself before its children: a pull-to-refresh wrapper gives its inner
	 * list.
	 */
	static AdapterView<?> adapterView(View v) {
		if (v instanceof AdapterView) {
			return (AdapterView<?>) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> list = adapterView(((ViewGroup) v).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/** The back key, to the window that has the focus: a dialog, a focusable popup or the top activity. */
	void back() {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		Dialog dialog = dialog();
		PopupWindow popup = popup();
		// An outside app waiting for a result is in front of everything, so back cancels it first.
		// A popup that is not focusable never gets the key.
		if (!waiting.isEmpty()) {
			answer(Activity.RESULT_CANCELED, null);
		} else if (dialog != null) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else if (popup != null && popup.isFocusable()) {
			popup.getContentView().getRootView().dispatchKeyEvent(down);
			popup.getContentView().getRootView().dispatchKeyEvent(up);
		} else {
			top().dispatchKeyEvent(down);
			top().dispatchKeyEvent(up);
		}
	}

	/** The user closes the app (every screen goes) and taps its icon again: what it saved stays. */
	void relaunch() {
		// Waiting outside apps are dropped unanswered and screens close with back false, so no
		// result reaches any screen. Files and preferences stay, as the same application runs on.
		waiting.clear();
		while (!stack.isEmpty()) {
			stack.get(stack.size() - 1).activity.finish();
			close(stack.size() - 1, false);
		}
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1, null);
	}

	// ---- the device: camera, gallery and crop answer with a file

	void result(File file) throws IOException {
		Intent asked = outside();
		if (asked == null) {
			throw new IllegalStateException("no camera or gallery is waiting for a result");
		}
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A capture with EXTRA_OUTPUT answers with the file written there and no data; a pick or
		// get-content gets the given file's uri; any other request gets its output uri, or the
		// file's when it names none.
		boolean capture = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction());
		if (out != null) {
			File target = new File(out.getPath());
			target.getParentFile().mkdirs();
			Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Intent data = null;
		if (!capture) {
			data = new Intent().setData(Intent.ACTION_PICK.equals(asked.getAction())
					|| Intent.ACTION_GET_CONTENT.equals(asked.getAction()) || out == null ? Uri.fromFile(file) : out);
		}
		// A bitmap in "data" when return-data asks for it or a capture has no output. outputX
		// defaults to 160 and outputY keeps the picture's ratio: 640x480 gives 160x120; Math.max
		// keeps a very wide picture at least 1 high.
		if (asked.getBooleanExtra("return-data", false) || capture && out == null) {
			byte[] bytes = Files.readAllBytes(file.toPath());
			Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			int w = asked.getIntExtra("outputX", 160);
			int h = asked.getIntExtra("outputY", Math.max(1, w * bm.getHeight() / bm.getWidth()));
			data = data == null ? new Intent() : data;
			data.putExtra("data", Bitmap.createScaledBitmap(bm, w, h, true));
		}
		answer(Activity.RESULT_OK, data);
	}

	/** Puts a file into the app's storage (a folder under its files/), as the phone already holds it. */
	void push(File file, String folder) throws IOException {
		File dir = new File(app.getFilesDir(), folder);
		dir.mkdirs();
		Files.copy(file.toPath(), new File(dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Adds a contact to the phone's contacts (the app reads them again each time it asks). */
	public void contact(String name, String number) {
		contacts.add(new Object[] { name, number });
		// close() only rewinds, so the one cursor set for the URI serves each later query from its
		// first row.
		RoboCursor book = new RoboCursor() {
			@Override
			public void close() {
				moveToPosition(-1);
			}
		};
		book.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
		// All contacts added so far, in the order added.
		book.setResults(contacts.toArray(new Object[0][]));
		shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, book);
	}

	/** The outside app that is waiting closes: its caller comes back and gets the result. */
	void answer(int code, Intent data) {
		Outside o = waiting.remove(waiting.size() - 1);
		// Restarted, given the result, then resumed: onActivityResult runs between onStart and
		// onResume, as on Android.
		restart(o.caller);
		shadowOf(o.caller.activity).receiveResult(o.intent, code, data);
		show(o.caller);
	}

	// ---- what is on screen

	/** The view with this id name that is shown, in a popup, a dialog or the top activity. */
	public View view(String idName) {
		// The 8 letters of "android:" go and the name is looked up among the platform's ids. An
		// unknown name gives id 0 and so null.
		int id = idName.startsWith("android:")
				? app.getResources().getIdentifier(idName.substring(8), "id", "android")
				: app.getResources().getIdentifier(idName, "id", app.getPackageName());
		return id == 0 ? null : find(id, null);
	}

	View need(String idName) {
		View v = view(idName);
		if (v == null) {
			throw new IllegalStateException("no view " + idName);
		}
		return v;
	}

	/** The first shown view, front window first, with this id or (id 0) this text. */
	View find(int id, String text) {
		// Front window first, and within a window in tree order; text compares what shown() gives,
		// so an empty EditText matches its hint.
		for (View root : windows()) {
			List<View> shown = new ArrayList<View>();
			collect(root, shown);
			for (View v : shown) {
				if (id != 0 ? v.getId() == id
						: v instanceof TextView && text.equals(shown((TextView) v))) {
					return v;
				}
			}
		}
		return null;
	}

	/** The windows in front first: a showing popup, showing dialogs (latest first), the top activity. */
	List<View> windows() {
		List<View> roots = new ArrayList<View>();
		// Only the latest popup counts.
		if (popup() != null) {
			roots.add(popup().getContentView().getRootView());
		}
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (showing(dialogs.get(i))) {
				roots.add(dialogs.get(i).getWindow().getDecorView());
			}
		}
		if (top() != null) {
			roots.add(top().getWindow().getDecorView());
		}
		return roots;
	}

	/** The views shown on screen, in drawing order of the tree. */
	static void collect(View v, List<View> out) {
		// A hidden view, or one clipped wholly out of sight, is skipped with all it holds, so rows
		// scrolled away are never found.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return;
		}
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	static String texts(View root) {
		List<View> shown = new ArrayList<View>();
		collect(root, shown);
		StringBuilder sb = new StringBuilder();
		for (View v : shown) {
			if (v instanceof TextView) {
				String s = shown((TextView) v);
				if (s.length() > 0) {
					sb.append(sb.length() > 0 ? " | " : "").append(s);
				}
			}
		}
		return sb.toString();
	}

	/** The text a TextView shows on one line: its text, or an empty EditText's hint. */
	static String shown(TextView t) {
		CharSequence s = t.getText().length() == 0 && t instanceof EditText ? t.getHint() : t.getText();
		// Line breaks become spaces so each window prints on one line.
		return s == null ? "" : s.toString().trim().replace('\n', ' ');
	}

	/** The visible texts of the top activity's window (EditText hints where empty). */
	public String texts() {
		return texts(top().getWindow().getDecorView());
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public Dialog dialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (showing(dialogs.get(i))) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	public PopupWindow popup() {
		PopupWindow p = shadowOf(app).getLatestPopupWindow();
		return p != null && p.isShowing() && live(p.getContentView().getContext()) ? p : null;
	}

	boolean showing(Dialog d) {
		return d.isShowing() && live(d.getContext());
	}

	/** A window goes with the activity it belongs to. */
	static boolean live(Context c) {
		// Wrappers such as a themed context are unwrapped to the activity; a window whose context
		// is no activity counts as live.
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return !(c instanceof Activity) || !((Activity) c).isDestroyed();
	}

	/** The outside intent (camera, gallery, crop...) now waiting for a result, or null. */
	public Intent outside() {
		return waiting.isEmpty() ? null : waiting.get(waiting.size() - 1).intent;
	}

	public void print() {
		System.out.println("[" + (top() == null ? "no activity" : top().getClass().getName()) + "]");
		if (top() != null) {
			System.out.println("  " + texts());
		}
		// Each toast prints once: the one printed is remembered by identity.
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != shownToast) {
			shownToast = ShadowToast.getLatestToast();
			System.out.println("  toast: " + toast());
		}
		if (dialog() != null) {
			System.out.println("  dialog: " + texts(dialog().getWindow().getDecorView()));
		}
		if (popup() != null) {
			System.out.println("  popup: " + texts(popup().getContentView().getRootView()));
		}
		if (outside() != null) {
			System.out.println("  waiting for a result: " + outside());
		}
	}

	/** A PNG of the top activity's window under target/screens/. */
	public void shot(String name) throws IOException {
		View decor = top().getWindow().getDecorView();
		// The picture takes the top window's size; a screen drawn below it is cut to that.
		Bitmap bm = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		// a translucent screen shows over the one below it
		TypedArray style = top().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
		if (style.getBoolean(0, false) && stack.size() > 1) {
			stack.get(stack.size() - 2).activity.getWindow().getDecorView().draw(canvas);
		}
		style.recycle();
		decor.draw(canvas);
		File f = new File("target/screens", name + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		try {
			// PNG is lossless, so the quality 100 is ignored.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("  shot: " + f.getAbsolutePath());
	}

	// ---- waiting until the app is quiet, and following its activities

	public void quiet() {
		// Settling and following repeat until no screen opens or closes, so an activity started in
		// another's onCreate opens in the next round.
		do {
			settle();
		} while (follow());
	}

	/** Runs the main looper, draws frames and waits for the server and background work. */
	void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Work due up to 3.5 s after the step runs now: a post delayed 3000 ms runs, one delayed
		// 5000 ms stays for a later step.
		long until = SystemClock.uptimeMillis() + HORIZON_MS;
		int waited = 0;
		for (;;) {
			main.idle();
			frame();
			// While busy, real time passes in 10 ms sleeps, at most 20 s in all per settle();
			// after that the step goes on as if the app were quiet.
			if (busy() && waited < WAIT_MS) {
				sleep(10);
				waited += 10;
				continue;
			}
			// 0 is taken as nothing scheduled.
			long next = main.getNextScheduledTaskTime().toMillis();
			// an endless animation keeps a frame always due: the step ends at the horizon all the same
			if ((main.isIdle() || SystemClock.uptimeMillis() > until) && (next == 0 || next > until)) {
				return;
			}
			// The clock moves to the next task, but at least 16 ms, about one 60 Hz frame, so
			// frame() draws in between.
			main.idleFor(Duration.ofMillis(Math.max(16, next - SystemClock.uptimeMillis())));
		}
	}

	/** The display draws what changed, which runs scrolls and animations (computeScroll). */
	void frame() {
		View decor = top() == null ? null : top().getWindow().getDecorView();
		// Only a dirty window with a size is drawn, into a bitmap that is thrown away; with no
		// activity there is no frame.
		if (decor != null && decor.isDirty() && decor.getWidth() > 0 && decor.getHeight() > 0) {
			// at the time of this frame: the views' animations run by it
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	static boolean busy() {
		if (com.lidroid.xutils.HttpUtils.pending() > 0) {
			return true;
		}
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// a task the serial queue hands to the pool is running before a pool thread takes it up
		if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()
				|| ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") != null) {
			return true;
		}
		// the image loader's pools
		try {
			java.lang.reflect.Field engine = com.nostra13.universalimageloader.core.ImageLoader.class.getDeclaredField("engine");
			engine.setAccessible(true);
			Object e = engine.get(com.nostra13.universalimageloader.core.ImageLoader.getInstance());
			// Only the engine's fields that hold a ThreadPoolExecutor are looked at.
			for (java.lang.reflect.Field f : e == null ? new java.lang.reflect.Field[0] : e.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				Object pool = f.get(e);
				if (pool instanceof ThreadPoolExecutor
						&& (((ThreadPoolExecutor) pool).getActiveCount() > 0 || !((ThreadPoolExecutor) pool).getQueue().isEmpty())) {
					return true;
				}
			}
		} catch (ReflectiveOperationException ignored) {
			// an image loader without an engine is idle
		}
		// the app's own new Thread(...)s
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Unnamed threads get the JVM's names Thread-0, Thread-1 and on; a named or daemon
			// thread is not waited for.
			if (t.isAlive() && !t.isDaemon() && t.getName().matches("Thread-\\d+")) {
				return true;
			}
		}
		return false;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Opens the activities the app started and closes the finished ones; true if anything changed. */
	boolean follow() {
		// both lists of started intents are kept in step; they pop the latest first
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(any).getNextStartedActivityForResult()) != null) {
			// Inserting at the front puts them back in the order the app started them; all get the
			// top screen as caller.
			started.add(0, next);
			shadowOf(app).getNextStartedActivity();
		}
		Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		for (ShadowActivity.IntentForResult s : started) {
			start(s.intent, s.requestCode, caller);
		}
		// Only the topmost finishing screen closes per call; quiet() comes back for the rest once
		// the app has settled.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).activity.isFinishing()) {
				close(i, true);
				return true;
			}
		}
		return !started.isEmpty();
	}

	void start(Intent intent, int request, Screen caller) {
		ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
		// No activity, or one of another package, is an outside app; started without a request
		// code it is only printed.
		if (ri == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
			System.out.println("  outside the app: " + intent + (request >= 0 ? " (for a result)" : ""));
			if (request >= 0 && caller != null) {
				Outside o = new Outside();
				o.intent = intent;
				o.caller = caller;
				waiting.add(o);
				hide(caller);
			}
			return;
		}
		// Clear-task closes every screen first, with no results handed back.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				stack.get(stack.size() - 1).activity.finish();
				close(stack.size() - 1, false);
			}
		}
		// a singleTask activity already open comes to the front with the new intent; the ones above it go
		for (int i = 0; ri.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && i < stack.size(); i++) {
			Screen old = stack.get(i);
			if (old.activity.getClass().getName().equals(ri.activityInfo.name) && !old.activity.isFinishing()) {
				while (stack.size() > i + 1) {
					stack.get(stack.size() - 1).activity.finish();
					close(stack.size() - 1, false);
				}
				old.controller.newIntent(new Intent(intent));
				restart(old);
				show(old);
				return;
			}
		}
		Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		// The screen below pauses before the new one is created and stops only after the new one
		// shows, in Android's order.
		if (below != null && below.resumed) {
			below.controller.pause();
			below.resumed = false;
		}
		Screen s = new Screen();
		try {
			s.controller = Robolectric.buildActivity(
					Class.forName(ri.activityInfo.name, true, getClass().getClassLoader()).asSubclass(Activity.class),
					new Intent(intent));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		s.activity = s.controller.get();
		any = s.activity;
		s.started = intent;
		s.request = request;
		s.caller = caller;
		stack.add(s);
		s.controller.create();
		// An activity that finishes in onCreate is never started or shown; it stays on the stack
		// until follow() closes it.
		if (!s.activity.isFinishing()) {
			s.controller.start().postCreate(null).resume().visible();
			s.visible = true;
			s.resumed = true;
		}
		if (below != null) {
			hide(below);
		}
	}

	void hide(Screen s) {
		if (s.resumed) {
			s.controller.pause();
			s.resumed = false;
		}
		if (s.visible) {
			s.controller.stop();
			s.visible = false;
		}
	}

	void restart(Screen s) {
		if (!s.visible) {
			s.controller.restart();
			s.visible = true;
		}
	}

	void show(Screen s) {
		if (!s.resumed) {
			s.controller.resume().visible();
			s.visible = true;
			s.resumed = true;
		}
	}

	/**
	 * An activity that finished goes; if it was on top, the one below comes back with its result and
	 * those of the screens it started that closed while it was below.
	 */
	void close(int i, boolean back) {
		Screen s = stack.remove(i);
		// A caller comes back only on a back close of the top screen: i equals the new size only
		// if the removed screen was last. It is the screen now on top, which need not be s.caller.
		Screen caller = back && i > 0 && i == stack.size() ? stack.get(i - 1) : null;
		if (s.resumed) {
			s.controller.pause();
		}
		// Results arrive in the order the screens closed. If A starts B for a result, B starts C,
		// and B finishes under C, B's result waits in A.done and reaches A when C closes.
		if (caller != null && !caller.activity.isFinishing()) {
			restart(caller);
			if (s.request >= 0) {
				caller.done.add(s);
			}
			for (Screen f : caller.done) {
				shadowOf(caller.activity).receiveResult(f.started, shadowOf(f.activity).getResultCode(),
						shadowOf(f.activity).getResultIntent());
			}
			caller.done.clear();
			show(caller);
		} else if (s.request >= 0 && stack.contains(s.caller)) {
			s.caller.done.add(s);
		}
		// Stopped and destroyed after the caller is back, as a covered screen is on Android.
		if (s.visible) {
			s.controller.stop();
		}
		s.controller.destroy();
	}
}
