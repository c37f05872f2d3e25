package com.alrarel.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import com.alrarel.me.module.activity.ChangeServerActivity;
import com.alrarel.me.module.activity.ShowAdActivity;
import com.alrarel.me.module.bean.ChangeServerBean;

import app.ui.adapter.ServerAdapter;
import app.vpn.util.ClickThrottle;
import app.vpn.util.Prefs;
import app.vpn.util.TaskExecutor;
import de.blinkt.openvpn.LaunchVPN;

/** Job 9: change server. */
public class ChangeServerTest extends ScreenTest {

    private static final int GREEN = 0xFF43A047;
    private static final int YELLOW = 0xFFF9A825;
    private static final int RED = 0xFFE53935;

    @Test
    public void firstVisitListsThePingedServersAndANewChoiceReconnects() throws Exception {
        MainActivity main = openMain().get();
        main.toolbar.getMenu().performIdentifierAction(R.id.country, 0);
        ChangeServerActivity screen = openStarted(ChangeServerActivity.class).get();
        awaitPinged(screen, 1);

        Map<String, ServerAdapter.ViewHolder> rows = rows(screen);
        assertEquals("35%", rows.get("United States").tvUsage.getText().toString());
        assertEquals(GREEN, rows.get("United States").tvUsage.getCurrentTextColor());
        assertEquals(YELLOW, rows.get("Japan").tvUsage.getCurrentTextColor());
        assertEquals(RED, rows.get("Germany").tvUsage.getCurrentTextColor());
        assertNotNull(rows.get("Japan").ivGq.getDrawable());
        List<ChangeServerBean> shown = screen.adapter.servers;
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).getDelayTime() <= shown.get(i).getDelayTime());
        }
        assertEquals(3, ((ChangeServerBean[]) Prefs.getObject("SERVER_LIST", ChangeServerBean[].class)).length);

        tap(rows.get("Japan").imgButton);
        rows(screen);
        assertEquals("127.0.0.2", Prefs.getString2("CURRENT_IP"));
        assertEquals("1194", Prefs.getString2("CURRENT_PORT"));
        assertEquals("Japan", Prefs.getString2("CURRENT_SERVER_NAME"));
        assertEquals("JP", Prefs.getString2("COUNTRY_SERVER_CODE"));
        assertEquals("2", Prefs.getString2("LAST_URL"));
        waitFor(() -> server.events().stream().anyMatch(e -> e.contains("\"c_app_clicks_country\"")), 15000);
        assertTrue(screen.isFinishing());

        // MainActivity reopens (through the ad screen, as it does without "from") and reconnects.
        Intent reopen = nextStarted();
        assertTrue(reopen.getBooleanExtra("AUTO_LOGIN", false));
        open(MainActivity.class, reopen);
        openStarted(ShowAdActivity.class);
        openStarted(MainActivity.class);
        assertEquals(LaunchVPN.class.getName(), awaitStarted(15000).getComponent().getClassName());
        assertEquals("1", Prefs.getString2("LAST_URL"));
    }

    @Test
    public void laterVisitsShowTheSavedListWithItsColoursAndTheSameServerKeepsLastUrlOne() throws Exception {
        Prefs.putString2("CURRENT_IP", "127.0.0.3");
        Prefs.putObject("SERVER_LIST", new ChangeServerBean[]{
                new ChangeServerBean("1194", "127.0.0.1", "US", 199, "United States", "50"),
                new ChangeServerBean("1194", "127.0.0.2", "JP", 200, "Japan", "80"),
                new ChangeServerBean("1194", "127.0.0.3", "DE", 1000, "Germany", "80.6")});
        MainActivity main = openMain().get();
        tap(main.mTvVpnCountry);
        ChangeServerActivity screen = openStarted(ChangeServerActivity.class).get();

        Map<String, ServerAdapter.ViewHolder> rows = rows(screen);
        assertEquals(0, server.listRequests());
        assertEquals("199", rows.get("United States").tvLatency.getText().toString());
        assertEquals(GREEN, rows.get("United States").tvUsage.getCurrentTextColor());
        assertEquals(GREEN, rows.get("United States").tvLatency.getCurrentTextColor());
        assertEquals(YELLOW, rows.get("Japan").tvUsage.getCurrentTextColor());
        assertEquals(YELLOW, rows.get("Japan").tvLatency.getCurrentTextColor());
        assertEquals("81%", rows.get("Germany").tvUsage.getText().toString());
        assertEquals(RED, rows.get("Germany").tvUsage.getCurrentTextColor());
        assertEquals(RED, rows.get("Germany").tvLatency.getCurrentTextColor());

        tap(rows.get("Germany").imgButton);
        rows(screen);
        assertEquals("1", Prefs.getString2("LAST_URL"));
        assertEquals("Germany", Prefs.getString2("CURRENT_SERVER_NAME"));
        assertTrue(nextStarted().getBooleanExtra("AUTO_LOGIN", false));
        Thread.sleep(500);
        assertFalse(server.events().stream().anyMatch(e -> e.contains("\"c_app_clicks_country\"")));
    }

    @Test
    public void refreshAndSwipeFetchAgainAndBackReturnsToMain() throws Exception {
        MainActivity main = openMain().get();
        main.toolbar.getMenu().performIdentifierAction(R.id.country, 0);
        ChangeServerActivity screen = openStarted(ChangeServerActivity.class).get();
        awaitPinged(screen, 1);

        tap(screen.mTvRefresh);
        awaitPinged(screen, 2);
        assertEquals(3, screen.adapter.getItemCount());

        // A pull on the list, a second later, ends in the refresh layout calling its listener.
        ClickThrottle.lastClickTime = 0;
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(screen.mRefresh, "mListener");
        pull.onRefresh();
        assertTrue(screen.mRefresh.isRefreshing());
        awaitPinged(screen, 3);
        assertFalse(screen.mRefresh.isRefreshing());

        tap(screen.mIvBack);
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("server", back.getStringExtra("from"));
        assertTrue(screen.isFinishing());
    }

    /** Waits for the given list request to be answered and every server on it pinged and sorted. */
    private void awaitPinged(ChangeServerActivity screen, int listRequest) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskExecutor.executor;
        waitFor(() -> server.listRequests() >= listRequest && screen.serverList.size() == 3
                && pool.getTaskCount() == pool.getCompletedTaskCount(), 15000);
        assertEquals(0, screen.completedCount);
    }

    private static Map<String, ServerAdapter.ViewHolder> rows(ChangeServerActivity screen) {
        RecyclerView list = screen.mRvRecyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        idle();
        Map<String, ServerAdapter.ViewHolder> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            ServerAdapter.ViewHolder row = (ServerAdapter.ViewHolder) list.findViewHolderForAdapterPosition(i);
            rows.put(row.tvCountryName.getText().toString(), row);
        }
        return rows;
    }
}
