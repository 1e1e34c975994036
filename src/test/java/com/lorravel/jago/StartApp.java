/*
 * Finds the activity the package manager gives for a launch and takes it through setup under
 * Robolectric. It then walks the window's view tree depth first and prints each shown TextView,
 * which includes subclasses such as EditText and Button. Each line has the view's resource name
 * and its text, or its hint in brackets when the text is empty.
 */
package com.lorravel.jago;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, against the backend that -Djago.api names, and prints what
 * its first screen shows. Its name keeps it out of the test run; the README names it to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch component is loaded by class name; asSubclass throws ClassCastException if
        // that class is not an Activity.
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(first, launch).setup().get();
        Backend.settle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so hidden subtrees are
        // skipped together with their children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view without an id is printed with no "#" part.
            String id = view.getId() == View.NO_ID ? "" : " #" + name(view);
            System.out.println("  " + view.getClass().getSimpleName() + id + ": "
                    + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Ids that have no resource entry, such as ones made at runtime, throw NotFoundException; the
     * raw number is printed in their place.
     */
    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return String.valueOf(view.getId());
        }
    }
}
