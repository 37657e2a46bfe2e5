/*
 * Starts the app as a launcher would and prints its first screen, one line per view with an app
 * id. launch resolves and sets up the launcher activity, screen walks the view tree from the
 * content root, and the start test joins the two. The other test classes reuse launch to get in.
 */
package com.peldario.samuel_liang.ltedaterate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the app as the launcher does and prints what its first screen shows:
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Finds the app's MAIN / LAUNCHER activity through the PackageManager and starts it. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app, so no other app's launcher activity can be
        // chosen.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in " + context.getPackageName());
        }
        // If several activities match, only the first one reported is started.
        Class<? extends Activity> launcher =
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so its views hold their
        // values before they are read.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Each view with an id of the app's, with its text or its selected item. */
    static String screen(View view) {
        StringBuilder out = new StringBuilder();
        // A view with no id, or with a platform id such as the content root, prints nothing, but
        // its children are still searched.
        if (view.getId() != View.NO_ID && !"android".equals(
                view.getResources().getResourcePackageName(view.getId()))) {
            out.append(view.getResources().getResourceEntryName(view.getId()));
            if (view instanceof TextView) {
                out.append(": ").append(((TextView) view).getText());
            } else if (view instanceof Spinner) {
                out.append(": ").append(((Spinner) view).getSelectedItem());
            }
            out.append('\n');
        }
        // A Spinner's children are its rendered items, already reported through getSelectedItem,
        // so they are not walked.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(screen(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println(activity.getClass().getSimpleName());
        System.out.print(screen(activity.findViewById(android.R.id.content)));
    }
}
