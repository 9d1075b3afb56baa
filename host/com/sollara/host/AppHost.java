/*
 * The host's part of running the app under Robolectric: it starts the screens that the app asks
 * for, hands results back to the screen that asked, runs the main looper while the app's network
 * calls go to the stub servers, and saves a picture of a screen. Used by the start (AppStart) and
 * by the tests; it does what Android would do and nothing of the app's own work.
 */
package com.sollara.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {
	/** Screens in the order they were started; finished ones are dropped. */
	public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
	private final List<Intent> callerRequest = new ArrayList<>();
	private final List<Activity> callers = new ArrayList<>();
	public boolean verbose;
	/** The host of the app's last start; its screens end when the app starts again (a new process). */
	private static AppHost current;
	/** Intents the app sent that none of its screens takes (they would go to other apps), in order. */
	public final List<Intent> sentOutside = new ArrayList<>();

	/**
	 * Before the app starts: the stub servers, and the JVM named as Android's, so that libraries
	 * that ask (Retrofit hands its answers to the main thread there) behave as on a device.
	 */
	public static String prepare() {
		System.setProperty("java.vm.name", "Dalvik");
		return com.sollara.stubs.StubServer.start();
	}

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts a screen as the launcher or another app would. */
	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (current != this) {
			DeviceMediaStore.install();
			if (current != null) {
				current.endAll();
			}
			current = this;
			startProcess();
		}
		if (intent == null) {
			intent = new Intent(app(), cls);
		} else if (intent.getComponent() == null) {
			intent.setComponent(new ComponentName(app(), cls));
		}
		return open(cls, intent, null, null);
	}

	/**
	 * What Android does as the app's process starts, before its first screen: the process is named
	 * after the package, and the manifest's content providers set their libraries up. androidx.startup's
	 * InitializationProvider gives WorkManager its default configuration (a new instance here, as in a
	 * new process: WorkManager's statics outlive a test); FirebaseInitProvider sets the default
	 * FirebaseApp up from the app's Firebase values, of which the app carries only its package and
	 * NotiManager's sender id.
	 */
	private void startProcess() {
		app().getApplicationInfo().processName = app().getPackageName();
		Configuration config = new Configuration.Builder().build();
		WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
		for (FirebaseApp old : FirebaseApp.getApps(app())) {
			old.delete();
		}
		FirebaseApp.initializeApp(app(), new FirebaseOptions.Builder().setApplicationId(app().getPackageName())
				.setApiKey("none").setGcmSenderId(com.sollara.android.mail.notify.NotiManager.SENDER_ID).build());
	}

	/**
	 * Shows a new screen over the others as Android does: the screen on top pauses, the new one is
	 * created, started and resumed, then the screens it covers stop (a translucent or floating
	 * screen leaves the one below it paused and in sight).
	 */
	private <T extends Activity> T open(Class<T> cls, Intent intent, Activity caller, Intent request) {
		dropFinished();
		ActivityController<? extends Activity> covered = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		if (covered != null && covered.get().isResumed()) {
			covered.pause();
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		screens.add(controller);
		callers.add(request == null ? null : caller);
		callerRequest.add(request);
		controller.setup();
		if (covered != null && opaque(controller.get())) {
			for (int i = screens.size() - 2; i >= 0; i--) {
				stop(screens.get(i));
			}
		}
		if (verbose) {
			System.out.println("screen: " + cls.getSimpleName());
		}
		return controller.get();
	}

	/** Pauses and stops a screen, as far as it isn't yet (a covered screen is stopped already). */
	private static void stop(ActivityController<? extends Activity> screen) {
		if (screen.get().isResumed()) {
			screen.pause();
		}
		if (!stopped(screen.get())) {
			screen.stop();
		}
	}

	private static boolean stopped(Activity screen) {
		return ReflectionHelpers.getField(screen, "mStopped");
	}

	private static boolean opaque(Activity screen) {
		android.content.res.TypedArray theme = screen.getTheme().obtainStyledAttributes(
				new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
		boolean opaque = !theme.getBoolean(0, false) && !theme.getBoolean(1, false);
		theme.recycle();
		return opaque;
	}

	/** Ends every screen still open, as when the app's process goes away. */
	private void endAll() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				if (!screens.get(i).get().isDestroyed()) {
					stop(screens.get(i));
					screens.get(i).destroy();
				}
			} catch (Throwable ignored) {
				// the screen belonged to an environment that is already gone
			}
		}
		screens.clear();
		callers.clear();
		callerRequest.clear();
	}

	/** The screen on top, or null. */
	public Activity top() {
		dropFinished();
		return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> cls) {
		Activity top = top();
		return cls.isInstance(top) ? (T) top : null;
	}

	/**
	 * Runs the app for a while: the main looper, the screens it starts and the results it hands
	 * back, with real time given to the network threads.
	 */
	public void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		step();
	}

	/** Runs the app until the screen on top is of the given class (or the time is up). */
	public <T extends Activity> T runUntil(Class<T> cls, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
			T top = top(cls);
			if (top != null) {
				run(300);
				return top(cls);
			}
			sleep(20);
		}
		return top(cls);
	}

	/** Runs the app until the condition holds (or the time is up). */
	public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(20);
		}
		return condition.getAsBoolean();
	}

	public void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ShadowApplication application = shadowOf(app());
		Intent next;
		while ((next = application.getNextStartedActivity()) != null) {
			startFromApp(next);
			shadowOf(Looper.getMainLooper()).idle();
		}
		deliverResults();
	}

	private void startFromApp(Intent intent) {
		Class<? extends Activity> cls = resolve(intent);
		if (cls == null) {
			if (verbose) {
				System.out.println("outside the app: " + intent);
			}
			sentOutside.add(intent);
			return;
		}
		Activity caller = top();
		Intent request = null;
		if (caller != null) {
			ShadowActivity.IntentForResult forResult = shadowOf(caller).peekNextStartedActivityForResult();
			if (forResult != null && forResult.intent.filterEquals(intent)) {
				shadowOf(caller).getNextStartedActivityForResult();
				request = forResult.intent;
			}
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
			// the whole task ends
			finishAbove(-1);
		} else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// an open target ends with the screens above it and is made again (the app's screens are all
			// of the standard launch mode); with none open the new screen just goes on top
			int target = screens.size() - 1;
			while (target >= 0 && (screens.get(target).get().getClass() != cls || screens.get(target).get().isFinishing())) {
				target--;
			}
			if (target >= 0) {
				finishAbove(target - 1);
			}
		}
		open(cls, intent, caller, request);
	}

	/** Finishes the screens above the given index; deliverResults destroys them. */
	private void finishAbove(int index) {
		for (int i = screens.size() - 1; i > index; i--) {
			if (!screens.get(i).get().isFinishing()) {
				screens.get(i).get().finish();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> resolve(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			android.content.pm.ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null || !app().getPackageName().equals(info.activityInfo.packageName)) {
				return null;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		try {
			return (Class<? extends Activity>) Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Finished screens are destroyed; a result goes back to the screen that asked for it. As on
	 * Android, the finished screen on top pauses, the screen that then shows again restarts, takes
	 * its results and resumes, and then the finished screens stop and go.
	 */
	private void deliverResults() {
		List<Integer> finished = new ArrayList<>();
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i).get().isFinishing()) {
				finished.add(i);
			}
		}
		if (finished.isEmpty()) {
			return;
		}
		ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
		if (top.get().isFinishing() && top.get().isResumed()) {
			top.pause();
		}
		int shown = screens.size() - 1;
		while (shown >= 0 && screens.get(shown).get().isFinishing()) {
			shown--;
		}
		ActivityController<? extends Activity> again = shown >= 0 && shown < screens.size() - 1 ? screens.get(shown) : null;
		if (again != null) {
			again.restart();
		}
		for (int i : finished) {
			Activity caller = callers.get(i);
			if (caller != null && !caller.isFinishing()) {
				ShadowActivity shadow = shadowOf(screens.get(i).get());
				shadowOf(caller).receiveResult(callerRequest.get(i), shadow.getResultCode(), shadow.getResultIntent());
			}
		}
		if (again != null && !again.get().isResumed()) {
			again.resume();
		}
		for (int i : finished) {
			stop(screens.get(i));
			screens.get(i).destroy();
			screens.remove(i);
			callers.remove(i);
			callerRequest.remove(i);
		}
		if (verbose && top() != null) {
			System.out.println("screen: " + top().getClass().getSimpleName());
		}
	}

	private void dropFinished() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (screens.get(i).get().isDestroyed()) {
				screens.remove(i);
				callers.remove(i);
				callerRequest.remove(i);
			}
		}
	}

	/**
	 * Starts the app from its launcher and does what a person would on the way to the mail list:
	 * types the id and password on the login screen, confirms the dialogs and the permission
	 * information. Each new screen goes to onScreen. Returns the mail list once it shows mails,
	 * or null when it doesn't come within the time.
	 */
	public com.sollara.android.mail.view.list.MailListActivity startAndSignIn(String user, String password,
			java.util.function.Consumer<Activity> onScreen) {
		java.util.Set<Activity> seen = new java.util.HashSet<>();
		launch(com.sollara.android.mail.view.IntroActivity.class, null);
		boolean typed = false;
		long end = System.currentTimeMillis() + 60_000;
		while (System.currentTimeMillis() < end) {
			run(300);
			Activity top = top();
			if (top != null && seen.add(top) && onScreen != null) {
				onScreen.accept(top);
			}
			if (dialog() != null) {
				log("dialog: " + texts(dialog().getWindow().getDecorView()));
				if (confirmDialog(com.drabenia.auth.R.id.confirm)) {
					log("pressed the dialog's confirm button");
					continue;
				}
			}
			if (top instanceof com.sollara.android.mail.view.popup.PermissionInfoActivity) {
				top.findViewById(com.sollara.android.mail.R.id.permission_noti_confirm).performClick();
				log("pressed confirm on the permission information");
				continue;
			}
			if (!typed && top != null && top.findViewById(com.drabenia.auth.R.id.login_id_editor) != null) {
				((android.widget.EditText) top.findViewById(com.drabenia.auth.R.id.login_id_editor)).setText(user);
				((android.widget.EditText) top.findViewById(com.drabenia.auth.R.id.login_pw_editor)).setText(password);
				top.findViewById(com.drabenia.auth.R.id.login_button).performClick();
				log("typed the id and password of " + user + " and pressed login");
				typed = true;
				continue;
			}
			if (top instanceof com.sollara.android.mail.view.list.MailListActivity
					&& com.sollara.android.mail.view.list.MailListActivity.getMailListReadData() != null
					&& !com.sollara.android.mail.view.list.MailListActivity.getMailListReadData().getMailListItem().isEmpty()) {
				run(500);
				return (com.sollara.android.mail.view.list.MailListActivity) top;
			}
		}
		return null;
	}

	private void log(String line) {
		if (verbose) {
			System.out.println(line);
		}
	}

	/**
	 * The person leaves the app (home button: every screen is paused and stopped, top first) and
	 * comes back to it (the top screen restarts and resumes).
	 */
	public void leaveAndReturn() {
		dropFinished();
		for (int i = screens.size() - 1; i >= 0; i--) {
			stop(screens.get(i));
		}
		run(200);
		if (!screens.isEmpty()) {
			screens.get(screens.size() - 1).restart().resume();
		}
		run(300);
	}

	/** The dialog on screen, or null. */
	public static android.app.Dialog dialog() {
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/**
	 * Presses the confirming button of the dialog on screen, as a person would: an alert's
	 * positive button, or a custom dialog's view with the given id. Returns false when none shows.
	 */
	public boolean confirmDialog(int customButtonId) {
		android.app.Dialog dialog = dialog();
		if (dialog == null) {
			return false;
		}
		View button = null;
		if (dialog instanceof android.app.AlertDialog) {
			button = ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
		} else if (dialog instanceof androidx.appcompat.app.AlertDialog) {
			button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
		}
		if (button == null && dialog.getWindow() != null) {
			button = dialog.getWindow().getDecorView().findViewById(customButtonId);
		}
		if (button == null) {
			return false;
		}
		button.performClick();
		step();
		return true;
	}

	/**
	 * Sends an intent to the app as another app would: the manifest's filters choose the screen.
	 * Returns that screen, or null when none of the app's screens takes the intent.
	 */
	public Activity sendFromOtherApp(Intent intent) {
		Class<? extends Activity> cls = resolve(intent);
		return cls == null ? null : launch(cls, intent);
	}

	/** The first shown view under root whose text is the given one (what a person taps by its label), or null. */
	public static View viewWithText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = viewWithText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the middle of a view as a finger would: a down and an up event at its screen position,
	 * sent to its window's root view, which hands them on as the system does (touch listeners
	 * such as a list's swipe handler see them).
	 */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		android.app.Dialog dialog = dialog();
		if (dialog != null && dialog.getWindow() != null && root != dialog.getWindow().getDecorView()) {
			// a showing dialog's window lies over the screen's and takes the touch
			root = dialog.getWindow().getDecorView();
		}
		int[] rootAt = new int[2];
		root.getLocationOnScreen(rootAt);
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
			android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
			event.offsetLocation(-rootAt[0], -rootAt[1]);
			root.dispatchTouchEvent(event);
			event.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts that a view shows, in order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collectTexts(view, out);
		return out.toString().trim();
	}

	private static void collectTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof android.widget.TextView) {
			CharSequence text = ((android.widget.TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.append(text).append(" | ");
			}
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}

	/** Saves what the screen shows as a PNG. */
	public static void savePicture(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView().getRootView();
		int width = Math.max(root.getWidth(), 1);
		int height = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
