package com.pritetro.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start example (not part of the test run): the app started as its host starts it,
 * MyApplication_ then MainActivity_, pointed at the backend stand-in, printing what the main screen
 * shows once the home tab has loaded.
 * Run: mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() {
        System.out.println("Backend stand-in at " + app.toolNet.getRootUrl());
        View root = startMain().getWindow().getDecorView();
        ViewGroup list = root.findViewById(R.id.lvHome);
        waitUntil(() -> list.getChildCount() > 1);
        StringBuilder shown = new StringBuilder();
        collect(root, shown);
        System.out.println("Main screen shows:" + shown);
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append("\n  ").append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
