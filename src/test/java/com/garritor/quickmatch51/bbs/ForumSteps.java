package com.garritor.quickmatch51.bbs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** Shared forum test steps: accounts made over the back end's HTTP calls, then the app's own taps. */
final class ForumSteps {

    /**
     * Every account made here shares this password; token() logs in with it.
     */
    static final String PASSWORD = "secret123";
    /**
     * Counts phones made in this run, so no two repeat within it.
     */
    private static int phones;

    private ForumSteps() {
    }

    /** Registers a new shipper the way RegisterActivity does (code read from the server's log); returns the phone. */
    static String newShipper() {
        // "139", then the low four digits of the clock, then the counter. With 527 and 1 this
        // gives "13905270001", 11 digits while the counter stays under 10000. The clock part
        // varies from run to run against the same back end.
        String phone = String.format("139%04d%04d", (int) (System.nanoTime() % 10000), ++phones);
        Backend.register("3", phone, PASSWORD);
        return phone;
    }

    /** Logs in for the token, as LoginActivity's call does (for preconditions made over HTTP). */
    static String token(String phone) {
        try {
            // Phone and password go into the query without encoding, so both must hold only
            // URL-safe characters.
            return new JSONObject(Backend.body("GET", "login?userName=" + phone + "&userPass=" + PASSWORD, null))
                    .getJSONObject("data").getString("token");
        } catch (Exception e) {
            // Any failure, including a reply without data.token, fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    static String encode(String text) {
        try {
            // UTF-8 is always supported, so the catch only satisfies the checked exception.
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app, taps the tab (a login gate opens), logs in, taps the tab again. */
    static MainActivity startLoggedIn(String phone, int tabId) {
        // Starts from the launch intent, as a tap on the app icon would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Screen.launch(launch);
        Screen.click(main, tabId);
        Activity login = Screen.next(main);
        assertNotNull("login gate", login);
        Screen.type(login, R.id.et_phone, phone);
        Screen.type(login, R.id.et_pwd, PASSWORD);
        Screen.click(login, R.id.tv_login);
        main = Screen.next(login);
        // The first tap only opened the login gate, so the tab is tapped again to show it.
        Screen.click(main, tabId);
        return main;
    }


    /** From the start: log in through the service tab and tap its first cell, the forum. */
    static BBSActivity openForum(String phone) {
        MainActivity main = startLoggedIn(phone, R.id.ll_service);
        tapGridCell(main, 0);
        return Screen.next(main);
    }

    /** From the start: log in through the "mine" tab and tap its "community" cell. */
    static MyPostsActivity openMyPosts(String phone) {
        MainActivity main = startLoggedIn(phone, R.id.ll_mine);
        tapGridCell(main, 10);
        return Screen.next(main);
    }

    /** Taps a cell of the grid the shown tab holds. */
    static void tapGridCell(Activity activity, int position) {
        GridView grid = null;
        // Hidden tab fragments may keep their own grids, so only a visible one counts. If several
        // are visible, the last one wins.
        for (android.support.v4.app.Fragment fragment : ((MainActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getView() != null && fragment.getView().findViewById(R.id.gridview) != null) {
                grid = fragment.getView().findViewById(R.id.gridview);
            }
        }
        assertNotNull("grid", grid);
        AdapterView.OnItemClickListener listener = grid.getOnItemClickListener();
        // Calls the listener directly with no cell view and id equal to position. A listener that
        // reads the view would fail here.
        listener.onItemClick(grid, null, position, position);
        Screen.settle();
    }

    /** Posts over the back end's call, as PostedActivity sends it; returns the new post's id. */
    static int post(String token, int postType, String title, String content) {
        try {
            // Title and content are URL-encoded because they may hold spaces or Chinese text. The
            // reply's "data" must be the new post's numeric id.
            return new JSONObject(Backend.body("POST", "posts", "token=" + token + "&postType=" + postType
                    + "&title=" + encode(title) + "&content=" + encode(content))).getInt("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The child screen has finished: hands its result back to the screen that started it. */
    static void returnTo(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        // Passes the child's own starting intent, so the parent receives the result under the
        // request code it used.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Screen.settle();
    }

    /** The row at that position of a list (laid out by the last settle). */
    static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Null when that row is not laid out, for example because it is scrolled off screen.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The texts the view shows, top to bottom, one a line. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Skips hidden subtrees, so hidden text cannot make a contains() check pass.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no blank line. Edit fields are TextViews, so their typed text is
        // included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
