/*
 * A Robolectric test that starts an activity through the intent the system would use. It lets the
 * main looper run its pending work, then prints the window's view tree and saves a rendered PNG of
 * it. The dump helper walks the tree depth first and writes one line per view. Native graphics
 * mode makes drawing produce real pixels at the configured 360x640 dp xhdpi screen.
 */
package com.talriren.alarmclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the system does (launcher intent, or -Dactivity=<class> for another activity of
 * the manifest), prints its screen as a view tree and writes target/screen-<Activity>.png.
 * Run: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        // With no property, the package's launcher intent is used, so the manifest decides which
        // activity starts. Otherwise the property must be a fully qualified activity class name,
        // because setClassName takes the package from the context.
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, resume and visible, so the views are attached and laid out
        // before they are dumped or drawn.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Draining queued main-thread messages lets posted work, such as fragment transactions,
        // finish before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        dump(root, "", tree);
        System.out.println(activity.getClass().getName() + " (application " + activity.getApplication().getClass().getName() + ")");
        System.out.println(tree);

        // The bitmap takes the decor view's laid-out size, so the screenshot covers the whole
        // window, including its background.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Appends one line per view, indented two more spaces per level of depth. Each line holds the
     * class name, the id's resource entry name, the quoted text of a non-empty TextView and an
     * invisible marker.
     */
    private static void dump(View view, String indent, StringBuilder out) {
        // A GONE view is left out together with its whole subtree, while INVISIBLE views stay in
        // the dump and are marked.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() == View.INVISIBLE) {
            out.append(" (invisible)");
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
