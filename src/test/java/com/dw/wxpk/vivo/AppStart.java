package com.dw.wxpk.vivo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Not a test: starts the app under Robolectric (the manifest's launcher activity, or
 * -Dapp.activity=fully.qualified.Name), runs it through its lifecycle and plays the engine's part:
 * each call from -Dcall="method arg ..." or -Dcalls=FILE (one a line) is invoked on the started
 * activity as the Unity engine would, and what came back is printed (UnitySendMessage lines come
 * from the Unity stand-in; dialogs, started activities, toasts and notifications from here). An activity that is
 * started is launched and put in front, until it finishes. Two more kinds of line play the user's
 * part: `click <id>` (an R.id name, or a view's text) and `back`, on the showing dialog, else the
 * screen in front. After each line the main looper runs until it stays quiet. A screenshot of the
 * screen in front and its dialog is saved after the start and after each line under
 * target/screenshots/.
 * Arguments are split at blanks; 'single quotes' keep blanks in one argument.
 * Run: mvn -q test -Dtest=AppStart -Dcall="getNetState"   (its name does not end in Test, so
 * plain `mvn test` skips it)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {
    private static final Pattern ARG = Pattern.compile("'([^']*)'|(\\S+)");

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private int dialogsSeen;
    private int toastsSeen;
    private int notificationsSeen;

    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        System.setProperty("game.server", standin.GameServer.start());
        System.out.println("Game server stand-in at " + standin.GameServer.url());
        System.setProperty("unionsdk.server", standin.SdkServer.start());
        System.out.println("Game-services server stand-in at " + System.getProperty("unionsdk.server"));
        System.setProperty("ad.server", standin.AdServer.start());
        System.out.println("Ad server stand-in at " + System.getProperty("ad.server"));
        String name = System.getProperty("app.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            assertNotNull("no launcher activity in manifest", intent);
        } else {
            intent = new Intent().setClassName(ctx, name);
        }
        launch(intent);
        Activity activity = screens.peek().get();
        System.out.println("Started " + activity.getClass().getName()
                + " state=" + (activity.isFinishing() ? "finishing" : "running"));
        report();
        screenshot(screens.peek().get(), new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png"));

        List<String> calls = new ArrayList<>();
        String call = System.getProperty("call", "");
        if (!call.trim().isEmpty()) {
            calls.add(call);
        }
        String file = System.getProperty("calls", "");
        if (!file.trim().isEmpty()) {
            calls.addAll(Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8));
        }
        int n = 0;
        for (String line : calls) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            if (screens.isEmpty()) {
                break;
            }
            n++;
            System.out.println("Call " + line.trim());
            try {
                Object result = play(line.trim());
                if (result != null) {
                    System.out.println("Returned " + result);
                }
            } catch (Throwable t) {
                Throwable cause = t.getCause() != null ? t.getCause() : t;
                System.out.println("Threw " + cause);
            }
            idle();
            report();
            if (!screens.isEmpty()) {
                String method = line.trim().split("\\s+")[0];
                screenshot(screens.peek().get(), new File("target/screenshots/" + n + "-" + method + ".png"));
            }
        }

        for (boolean front = true; !screens.isEmpty(); front = false) {
            ActivityController<? extends Activity> screen = screens.pop();
            (front ? screen.pause() : screen).stop().destroy();
        }
        idle();
        report();
        System.out.println("Ended " + activity.getClass().getName());
    }

    /**
     * Plays one line: `click <id or text>` and `back` on the showing dialog, else the screen in front;
     * `allow` / `deny` answer the front screen's last permission request; else a call.
     */
    private Object play(String line) throws Exception {
        Dialog dialog = showingDialog();
        View root = (dialog != null ? dialog.getWindow() : screens.peek().get().getWindow()).getDecorView();
        if (line.equals("back")) {
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                screens.peek().get().onBackPressed();
            }
            return null;
        } else if (line.startsWith("click ")) {
            String id = line.substring(6).trim();
            int res = root.getResources().getIdentifier(id, "id", root.getContext().getPackageName());
            View view = res != 0 ? root.findViewById(res) : find(root, id);
            if (view == null) {
                throw new NoSuchElementException("no view " + id);
            }
            return shadowOf(view).checkedPerformClick();
        } else if (line.equals("allow") || line.equals("deny")) {
            Activity front = screens.peek().get();
            ShadowActivity.PermissionsRequest request = shadowOf(front).getLastRequestedPermission();
            if (request == null) {
                throw new NoSuchElementException("no permission request");
            }
            int[] results = new int[request.requestedPermissions.length];
            if (line.equals("allow")) {
                shadowOf(front.getApplication()).grantPermissions(request.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            Intent answer = new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            ReflectionHelpers.callInstanceMethod(Activity.class, front, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
            return null;
        }
        return invoke(screens.getLast().get(), line);
    }

    /** The view in the tree whose text is the given one. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Launches an activity from its intent and puts it in front; the one below it pauses. */
    private void launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!screens.isEmpty()) {
            screens.peek().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        screens.push(controller);
        try {
            controller.create().start().postCreate(null).resume().visible().windowFocusChanged(true);
        } catch (RuntimeException e) {
            screens.pop();
            if (screens.isEmpty()) {
                throw e;
            }
            System.out.println("Threw " + e + " starting " + cls.getName());
            screens.peek().resume();
        }
        idle();
    }

    /**
     * Runs the main looper until nothing has arrived on it for a quiet time (work on other threads
     * comes back), at most a few seconds.
     */
    private static void idle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        for (long quiet = 0; quiet < 1500 && System.currentTimeMillis() < end; ) {
            if (main.isIdle()) {
                Thread.sleep(20);
                quiet += 20;
            } else {
                main.idle();
                quiet = 0;
            }
        }
    }

    /** The last shown dialog while it shows, unless it belongs to a screen below the one in front. */
    private Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.getWindow() == null) {
            return null;
        }
        Context owner = dialog.getContext();
        while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        return !(owner instanceof Activity) || owner == screens.peek().get() ? dialog : null;
    }

    /**
     * Launches the activities started since the last report and drops the finished ones (the one
     * below is in front again); prints them, dialogs shown, toasts and notifications.
     */
    private void report() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("Activity started " + started);
            if (started.getComponent() != null
                    && started.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(started);
            }
        }
        ActivityController<? extends Activity> front = screens.peek();
        for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                screens.remove(screen);
                (screen == front ? screen.pause() : screen).stop().destroy();
                System.out.println("Finished " + screen.get().getClass().getName());
            }
        }
        if (!screens.isEmpty() && screens.peek() != front) {
            screens.peek().resume().windowFocusChanged(true);
            idle();
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogsSeen; i < dialogs.size(); i++) {
            Dialog d = dialogs.get(i);
            System.out.println("Dialog " + d.getClass().getName() + (d.isShowing() ? " showing" : " closed"));
        }
        dialogsSeen = dialogs.size();
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsSeen) {
            System.out.println("Toast " + ShadowToast.getTextOfLatestToast()
                    + (toasts - toastsSeen > 1 ? " (the last of " + (toasts - toastsSeen) + ")" : ""));
        }
        toastsSeen = toasts;
        List<Notification> notes = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        for (int i = notificationsSeen; i < notes.size(); i++) {
            System.out.println("Notification " + notes.get(i).extras.getCharSequence(Notification.EXTRA_TITLE));
        }
        notificationsSeen = notes.size();
    }

    /** Calls the activity's public method named first in the line with the arguments that follow. */
    static Object invoke(Activity activity, String line) throws Exception {
        List<String> words = new ArrayList<>();
        Matcher m = ARG.matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        String name = words.remove(0);
        Method best = null;
        Object[] bestArgs = null;
        int bestScore = -1;
        for (Method method : activity.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != words.size()) {
                continue;
            }
            Object[] args = new Object[words.size()];
            int score = 0;
            boolean fits = true;
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < types.length && fits; i++) {
                try {
                    args[i] = convert(words.get(i), types[i]);
                    score += types[i] == String.class ? 0 : 1;
                } catch (RuntimeException | org.json.JSONException e) {
                    fits = false;
                }
            }
            if (fits && score > bestScore) {
                best = method;
                bestArgs = args;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new NoSuchMethodException(name + " with " + words.size() + " argument(s)");
        }
        Object result = best.invoke(activity, bestArgs);
        return result instanceof String[] ? String.join(",", (String[]) result) : result;
    }

    private static Object convert(String word, Class<?> type) throws org.json.JSONException {
        if (type == String.class) {
            return word;
        } else if (type == int.class || type == Integer.class) {
            return Integer.parseInt(word);
        } else if (type == long.class || type == Long.class) {
            return Long.parseLong(word);
        } else if (type == float.class || type == Float.class) {
            return Float.parseFloat(word);
        } else if (type == double.class || type == Double.class) {
            return Double.parseDouble(word);
        } else if (type == boolean.class || type == Boolean.class) {
            if (!word.equals("true") && !word.equals("false")) {
                throw new IllegalArgumentException(word);
            }
            return Boolean.parseBoolean(word);
        } else if (type == HashMap.class || type == java.util.Map.class) {
            HashMap<String, String> map = new HashMap<>();
            JSONObject json = new JSONObject(word);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.getString(key));
            }
            return map;
        }
        throw new IllegalArgumentException("no conversion to " + type.getName());
    }

    /**
     * Draws the activity's window, and the dialog and popup showing over it where its gravity puts
     * them, into a PNG. Needs GraphicsMode NATIVE.
     */
    long screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            layout(root, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = showingDialog();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (View top : new View[] {dialog != null ? dialog.getWindow().getDecorView() : null,
                popup != null && popup.isShowing() ? popup.getContentView().getRootView() : null}) {
            if (top == null) {
                continue;
            }
            if (top.getWidth() == 0 || top.getHeight() == 0) {
                top.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            }
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) top.getLayoutParams();
            Rect at = new Rect();
            Gravity.apply(lp.gravity, top.getWidth(), top.getHeight(),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            top.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + png.getPath() + " (" + png.length() + " bytes)");
        return png.length();
    }

    private static void layout(View root, int w, int h) {
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }
}
