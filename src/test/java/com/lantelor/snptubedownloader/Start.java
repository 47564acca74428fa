/*
 * Asks the package manager for this app's launcher activities and builds each one through setup
 * with the launcher intent. For each, it prints the class name and label, followed by the view
 * tree. print walks that tree depth first, adding two spaces of indent per level and showing each
 * view's resource id name and, for text views, the text.
 */
package com.lantelor.snptubedownloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host: each screen that the manifest lists as a launcher entry, found as a
 * launcher finds it, and prints its views. Not a test: run it with mvn test -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // setPackage limits the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            // Copies the launcher action and category and names the activity, so it starts with
            // the intent a launcher would send.
            Intent intent = new Intent(launcher).setClassName(context, info.activityInfo.name);
            // Throws if the listed class is not an Activity, which ends the run.
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println(info.activityInfo.name + " \"" + info.loadLabel(pm) + "\"");
            // android.R.id.content is the frame holding whatever the activity set as its content
            // view.
            print(activity.findViewById(android.R.id.content), "  ");
        }
    }

    private static void print(View view, String indent) {
        // Views without an id print none; others show the entry name without package or type, e.g.
        // " @et_text".
        String id = view.getId() == View.NO_ID ? "" : " @" + view.getResources().getResourceEntryName(view.getId());
        // Buttons and EditTexts are TextViews too, so their text is printed as well.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
