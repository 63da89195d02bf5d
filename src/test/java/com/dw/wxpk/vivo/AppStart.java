package com.dw.wxpk.vivo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: starts the app under Robolectric (the manifest's launcher activity, or
 * -Dapp.activity=fully.qualified.Name), runs it through its lifecycle and plays the engine's part:
 * each call from -Dcall="method arg ..." or -Dcalls=FILE (one a line) is invoked on the started
 * activity as the Unity engine would, and what came back is printed (UnitySendMessage lines come
 * from the Unity stand-in; dialogs, started activities and toasts from here). A screenshot is saved
 * after the start and after each call under target/screenshots/.
 * Arguments are split at blanks; 'single quotes' keep blanks in one argument.
 * Run: mvn -q test -Dtest=AppStart -Dcall="getNetState"   (its name does not end in Test, so
 * plain `mvn test` skips it)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {
    private static final Pattern ARG = Pattern.compile("'([^']*)'|(\\S+)");

    private int dialogsSeen;
    private int toastsSeen;

    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        System.setProperty("game.server", standin.GameServer.start());
        System.out.println("Game server stand-in at " + standin.GameServer.url());
        System.setProperty("unionsdk.server", standin.SdkServer.start());
        System.out.println("Game-services server stand-in at " + System.getProperty("unionsdk.server"));
        String name = System.getProperty("app.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            assertNotNull("no launcher activity in manifest", intent);
        } else {
            intent = new Intent().setClassName(ctx, name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        controller.create().start().postCreate(null).resume().visible().windowFocusChanged(true);
        idle();
        Activity activity = controller.get();
        System.out.println("Started " + activity.getClass().getName()
                + " state=" + (activity.isFinishing() ? "finishing" : "running"));
        report();
        screenshot(activity, new File("target/screenshots/" + cls.getSimpleName() + ".png"));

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
            n++;
            System.out.println("Call " + line.trim());
            try {
                Object result = invoke(activity, line.trim());
                if (result != null) {
                    System.out.println("Returned " + result);
                }
            } catch (Throwable t) {
                Throwable cause = t.getCause() != null ? t.getCause() : t;
                System.out.println("Threw " + cause);
            }
            idle();
            report();
            String method = line.trim().split("\\s+")[0];
            screenshot(activity, new File("target/screenshots/" + n + "-" + method + ".png"));
        }

        if (!activity.isFinishing()) {
            controller.pause().stop().destroy();
        } else {
            controller.destroy();
        }
        idle();
        report();
        System.out.println("Ended " + activity.getClass().getName());
    }

    /** Runs the main looper and gives background work a moment, twice. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Prints dialogs shown, activities started and toasts since the last report. */
    private void report() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogsSeen; i < dialogs.size(); i++) {
            Dialog d = dialogs.get(i);
            System.out.println("Dialog " + d.getClass().getName() + (d.isShowing() ? " showing" : " closed"));
        }
        dialogsSeen = dialogs.size();
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            System.out.println("Activity started " + started);
        }
        int toasts = ShadowToast.shownToastCount();
        if (toasts > toastsSeen) {
            System.out.println("Toast " + ShadowToast.getTextOfLatestToast()
                    + (toasts - toastsSeen > 1 ? " (the last of " + (toasts - toastsSeen) + ")" : ""));
        }
        toastsSeen = toasts;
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

    /** Draws the activity's window, and a dialog on top of it, into a PNG. Needs GraphicsMode NATIVE. */
    static long screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            layout(root, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            View top = dialog.getWindow().getDecorView();
            if (top.getWidth() == 0 || top.getHeight() == 0) {
                top.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            }
            canvas.save();
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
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
