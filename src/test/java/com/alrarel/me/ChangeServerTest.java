/*
 * Drives the server-choice screen against the stub API server. The test opens the screen from
 * MainActivity, waits until the list has been fetched and every server pinged, then reads the rows
 * by country name and checks each row's load and latency text and their colours. Tapping a row's
 * button saves the chosen server to Prefs, finishes the screen and starts MainActivity with
 * AUTO_LOGIN, which the test opens to see LaunchVPN start. The helpers awaitPinged, rows and shown
 * are shared by all three tests.
 */
package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import com.alrarel.me.module.activity.ChangeServerActivity;
import com.alrarel.me.module.bean.ChangeServerBean;

import app.ui.adapter.ServerAdapter;
import app.vpn.util.ClickThrottle;
import app.vpn.util.Prefs;
import app.vpn.util.TaskExecutor;
import de.blinkt.openvpn.LaunchVPN;

/** Change server. */
public class ChangeServerTest extends ScreenTest {

    /**
     * Maps the ARGB text colours the rows use to words, so one string can check text and colour
     * together; a colour not in the map shows as "null" in shown's output and fails the
     * comparison.
     */
    private static final Map<Integer, String> COLOURS = Map.of(0xFF43A047, "green", 0xFFF9A825, "yellow", 0xFFE53935, "red");

    @Test
    public void firstVisitListsThePingedServersAndANewChoiceReconnects() throws Exception {
        // Germany answers no ping: it counts as the 5 s timeout and comes last.
        serveListWith("127.0.0.3", "255.255.255.255");
        MainActivity main = openMain().get();
        main.toolbar.getMenu().performIdentifierAction(R.id.country, 0);
        ChangeServerActivity screen = openStarted(ChangeServerActivity.class).get();
        // One list request answered and all pings done; only then are the sorted list and the
        // bound rows stable enough to read.
        awaitPinged(screen, 1);

        Map<String, ServerAdapter.ViewHolder> rows = rows(screen);
        // Only the prefix is checked, because the United States latency comes from a live ping and
        // varies between runs.
        assertTrue(shown(rows.get("United States")).startsWith("35% green, "));
        assertNotNull(rows.get("Japan").ivFlag.getDrawable());
        // Germany shows the 5000 timeout as its latency, and both values are red.
        assertEquals("90% red, 5000 red", shown(rows.get("Germany")));
        List<ChangeServerBean> shown = screen.adapter.servers;
        assertEquals("Germany", shown.get(2).getName());
        // Checks ascending latency across the whole adapter list, not just Germany's last place;
        // equal delays pass.
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).getDelayTime() <= shown.get(i).getDelayTime());
        }
        // The fetched list is saved under SERVER_LIST, the key the second test seeds to skip the
        // fetch.
        assertEquals(3, ((ChangeServerBean[]) Prefs.getObject("SERVER_LIST", ChangeServerBean[].class)).length);

        tap(rows.get("Japan").imgButton);
        rows(screen);
        assertEquals("127.0.0.2 1194 Japan JP", Prefs.getString("CURRENT_IP") + " " + Prefs.getString("CURRENT_PORT")
                + " " + Prefs.getString("CURRENT_SERVER_NAME") + " " + Prefs.getString("COUNTRY_SERVER_CODE"));
        // LAST_URL becomes "2" when the picked server differs from CURRENT_IP; the second test
        // picks the current server and gets "1".
        assertEquals("2", Prefs.getString("LAST_URL"));
        // The click event reaches the stub server asynchronously, so its event log is polled for
        // up to 15 s.
        waitFor(() -> server.events().stream().anyMatch(e -> e.contains("\"c_app_clicks_country\"")), 15000);
        assertTrue(screen.isFinishing());

        // MainActivity reopens and reconnects.
        Intent reopen = nextStarted();
        assertTrue(reopen.getBooleanExtra("AUTO_LOGIN", false));
        open(MainActivity.class, reopen);
        // Opening MainActivity with the AUTO_LOGIN intent starts LaunchVPN, and LAST_URL falls
        // back to "1".
        assertEquals(LaunchVPN.class.getName(), awaitStarted(15000).getComponent().getClassName());
        assertEquals("1", Prefs.getString("LAST_URL"));
    }

    @Test
    public void laterVisitsShowTheSavedListWithItsColoursAndTheSameServerKeepsLastUrlOne() throws Exception {
        // Matches Germany's address, so tapping Germany below picks the server already in use.
        Prefs.putString("CURRENT_IP", "127.0.0.3");
        // Constructor order as the assertions read it: port, address, country code, latency, name,
        // load; France has an empty load.
        Prefs.putObject("SERVER_LIST", new ChangeServerBean[]{
                new ChangeServerBean("1194", "127.0.0.1", "US", 199, "United States", "50"),
                new ChangeServerBean("1194", "127.0.0.2", "JP", 200, "Japan", "80"),
                new ChangeServerBean("1194", "127.0.0.3", "DE", 1000, "Germany", "80.6"),
                new ChangeServerBean("1194", "127.0.0.4", "FR", 300, "France", "")});
        MainActivity main = openMain().get();
        tap(main.mTvVpnCountry);
        ChangeServerActivity screen = openStarted(ChangeServerActivity.class).get();

        Map<String, ServerAdapter.ViewHolder> rows = rows(screen);
        // No list request is made: the saved list is shown as is.
        assertEquals(0, server.listRequests());
        // These rows pin the colour bounds: load 50 is green, 80 is yellow, and 80.6 is shown
        // rounded as 81% and red; latency 199 is green, while 200 and 300 are yellow and 1000 is
        // red.
        assertEquals("50% green, 199 green", shown(rows.get("United States")));
        assertEquals("80% yellow, 200 yellow", shown(rows.get("Japan")));
        assertEquals("81% red, 1000 red", shown(rows.get("Germany")));
        // A row with no load still shows its latency.
        assertTrue(shown(rows.get("France")).endsWith(", 300 yellow"));

        tap(rows.get("Germany").imgButton);
        rows(screen);
        assertEquals("1", Prefs.getString("LAST_URL"));
        assertEquals("Germany", Prefs.getString("CURRENT_SERVER_NAME"));
        Intent reopen = nextStarted();
        assertTrue(reopen.getBooleanExtra("AUTO_LOGIN", false));
        // The click event is sent asynchronously, so the test waits 500 ms to give a wrongly sent
        // event time to arrive before checking there is none.
        Thread.sleep(500);
        assertFalse(server.events().stream().anyMatch(e -> e.contains("\"c_app_clicks_country\"")));
        // The same server while disconnected: AUTO_LOGIN connects again.
        open(MainActivity.class, reopen);
        assertEquals(LaunchVPN.class.getName(), awaitStarted(15000).getComponent().getClassName());
    }

    @Test
    public void refreshAndSwipeFetchAgainAndBackReturnsToMain() throws Exception {
        MainActivity main = openMain().get();
        main.toolbar.getMenu().performIdentifierAction(R.id.country, 0);
        ChangeServerActivity screen = openStarted(ChangeServerActivity.class).get();
        awaitPinged(screen, 1);

        // Each refresh makes one more list request, hence the counts 1, 2 and 3 passed to
        // awaitPinged.
        tap(screen.mIvRefresh);
        awaitPinged(screen, 2);
        assertEquals(3, screen.adapter.getItemCount());

        // A pull on the list, a second later, ends in the refresh layout calling its listener.
        ClickThrottle.lastClickTime = 0;
        // The listener is read from the layout's private field and called directly, since no touch
        // gesture is simulated.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(screen.mRefresh, "mListener");
        pull.onRefresh();
        // Refreshing turns on at once and is off again only after the new list has been pinged.
        assertTrue(screen.mRefresh.isRefreshing());
        awaitPinged(screen, 3);
        assertFalse(screen.mRefresh.isRefreshing());

        tap(screen.mIvBack);
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The "server" extra tells MainActivity which screen it returns from.
        assertEquals("server", back.getStringExtra("from"));
        assertTrue(screen.isFinishing());
    }

    /** Waits for the given list request to be answered and every server on it pinged and sorted. */
    private void awaitPinged(ChangeServerActivity screen, int listRequest) throws InterruptedException {
        // The pings run on this shared executor; equal task and completed counts mean nothing is
        // queued or running.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.executor;
        // Three is the stub list's size; a list of any other size makes the wait time out after 15
        // s.
        waitFor(() -> server.listRequests() >= listRequest && screen.serverList.size() == 3
                && pool.getTaskCount() == pool.getCompletedTaskCount(), 15000);
        // completedCount must be back at 0 once all pings are done, so a leftover count fails here
        // rather than in a later refresh.
        assertEquals(0, screen.completedCount);
    }

    private static Map<String, ServerAdapter.ViewHolder> rows(ChangeServerActivity screen) {
        // Keys the rows by the country name they display.
        return rows(screen.mRvRecyclerView, (ServerAdapter.ViewHolder row) -> row.tvCountryName);
    }

    /** Load and latency as the row shows them, with their colours. */
    private static String shown(ServerAdapter.ViewHolder row) {
        // Produces text such as "80% yellow, 200 yellow" for a row with load 80 and latency 200.
        return row.tvUsage.getText() + " " + COLOURS.get(row.tvUsage.getCurrentTextColor()) + ", "
                + row.tvLatency.getText() + " " + COLOURS.get(row.tvLatency.getCurrentTextColor());
    }
}
