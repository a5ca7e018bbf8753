package com.brarenix.joinapplication;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in for each test and points the app at it; helpers to open screens as
 * the app opens them and to wait for the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() {
        // Each test gets its own server with both hostnames on it; the dashboard's static lists
        // are cleared so one test's ticks do not carry into the next.
        server = BackendServer.start();
        Config.hostname = server.url();
        Config.places_hostname = server.url();
        DashboardActivity.hobbi_checked_list.clear();
        DashboardActivity.all_checkbox.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app at a port where nothing answers, as when the network is down. */
    protected static void offline() {
        // Port 0 picks a free port and the socket closes at once, so calls there find nothing
        // listening.
        try (ServerSocket nobody = new ServerSocket(0)) {
            Config.hostname = "http://127.0.0.1:" + nobody.getLocalPort() + "/";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected void online() {
        Config.hostname = server.url();
    }

    /** Holds the screens' background tasks, as on a slow network, until the runnable lets them go. */
    protected static Runnable holdTasks() {
        List<Runnable> held = new ArrayList<>();
        // Tasks are queued instead of run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return () -> {
            // The executor is restored first, then the held tasks run in the order they were
            // queued.
            ShadowPausedAsyncTask.overrideExecutor(null);
            held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        };
    }

    /** Binds the item that rowToShow shows into rowShown's holder, as a scrolled list reuses it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void rebind(RecyclerView list, View rowShown, View rowToShow) {
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(list.getChildViewHolder(rowShown), list.getChildAdapterPosition(rowToShow));
    }

    /** Waits (running the main looper) until the condition holds; fails after 10 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main looper runs each round so posted results such as toasts appear; the
            // condition is checked before the timeout, so one met at the last round still passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that activity started last, as the system would, and checks its class. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A follow(Activity activity, Class<A> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", next);
        // Class names are compared so a wrong screen fails naming both.
        if (!next.getComponent().getClassName().equals(screen.getName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + screen.getName());
        }
        return open(screen, next);
    }

    /** Logs in as one of the stand-in's users: the dashboard as the login screen opens it. */
    protected static DashboardActivity dashboard(String username) {
        Intent intent = new Intent().putExtra("username", username);
        DashboardActivity dashboard = open(DashboardActivity.class, intent);
        waitFor("the user's name", () -> !dashboard.nameTextView.getText().toString().isEmpty());
        return dashboard;
    }

    /** Waits for the list's row that shows text, and gives it. */
    protected static View row(RecyclerView list, String text) {
        // An array so the lambda can set the row it finds.
        View[] found = new View[1];
        waitFor("a row with " + text, () -> {
            // Only rows laid out now are searched, not rows scrolled out of view.
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                if (shownTexts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts shown by the list's rows, waiting until it shows count rows. */
    protected static String rows(RecyclerView list, int count) {
        // Both counts must match: the adapter has the data and the list has laid out every row.
        waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        return shownTexts(list);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every text shown on the view's tree, one string. */
    protected static String shownTexts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty field with a hint shows the hint in brackets, e.g. "[Password]"; one with
            // no hint adds an empty line.
            boolean empty = textView.getText().length() == 0 && textView.getHint() != null;
            texts.append(empty ? "[" + textView.getHint() + "]" : textView.getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
