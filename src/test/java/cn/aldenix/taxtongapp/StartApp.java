/*
 * Walks the app from its launcher entry as a device would and records each screen it reaches.
 * start() grants every permission the package declares and takes the launch intent. It then loops:
 * it builds the activity the current intent names, lets the main looper settle, passes it to
 * show(), and takes the next activity the app started as the following intent. show() prints the
 * class and the texts collect() finds, including those of a showing dialog, and draws the screen
 * into a numbered PNG.
 */
package cn.aldenix.taxtongapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.aldenix.taxtongapp.ui.GuidePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test: it does the host's part). Starts the manifest's Application and
 * LAUNCHER activity as Android would, grants what the app asks for, lets the main looper run past each
 * screen's delays, follows each activity started, prints each screen's class and visible texts and writes a
 * PNG of it under target/screens/. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest declares none, so the grant is skipped
        // then.
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // n both caps the walk at six screens, in case activities keep starting one another, and
        // numbers the files, e.g. the first screen is written as 1-<simple class name>.png.
        for (int n = 1; intent != null && n <= 6; n++) {
            // The class is loaded from the intent's component so the activity is built with that
            // same intent and its extras.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            AppTestSupport.settle(6);
            show(activity, new File(dir, n + "-" + cls.getSimpleName() + ".png"));
            // Reading the queue removes the entry, so the next turn only sees starts made after
            // this one.
            intent = shadowOf(app).getNextStartedActivity();
            // The guide starts nothing by itself, so without the swipe to page index 3 and the
            // click the walk would stop there.
            if (intent == null && activity instanceof GuidePageActivity) {
                // The person's part on the first-run guide: its last page, then its "enter" button.
                ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
                activity.findViewById(R.id.button).performClick();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void show(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // The finishing mark flags screens that have already asked to close.
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("   " + texts);
        // A decor view that was never laid out has zero size, and Bitmap.createBitmap rejects zero
        // dimensions, so only the texts are printed then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   " + png);
        }
        // Dialogs draw in their own window outside this decor view, so the most recent one is read
        // separately while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("   dialog: " + dialogTexts);
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is invisible or gone is skipped with its whole subtree, so texts under a
        // hidden parent never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
