/*
 * Tests the letter list screen's paging against the backend: pages of 10, load more on pulling up
 * at the end, refresh on pulling down at the top, and a row tap that opens the letter's detail.
 * pull fakes a drag as one down event and one up event on the SmartRefreshLayout. Other tests
 * check that a failed load more asks for the same page again, that an empty first page shows the
 * no-data view which retries on tap, and that a reply with null data also shows no data.
 */
package com.app.zzqx;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TouSuHuiFuActivityTest extends AppTest {
    /**
     * Set by open() and read by every helper below.
     */
    private TouSuHuiFuActivity letters;

    private void open() {
        letters = start(TouSuHuiFuActivity.class, new Intent());
    }

    private int rows() {
        return letters.recyclerTshf.getAdapter().getItemCount();
    }

    /** A pull on the refresh layout: down refreshes at the top, up loads more at the end. */
    private void pull(float dy) {
        SmartRefreshLayout layout = letters.refreshTshf;
        long now = SystemClock.uptimeMillis();
        // A downward pull starts 10 px below the top and an upward one 10 px above the bottom, and
        // each ends dy away; no move events are sent between down and up.
        float y = dy > 0 ? 10 : layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    private void pullUpAtTheEnd() {
        // Scrolls to the last row and idles so the list is at its end before the upward pull.
        letters.recyclerTshf.scrollToPosition(rows() - 1);
        shadowOf(getMainLooper()).idle();
        pull(-300);
    }

    @Test
    public void lettersLoadInPagesOfTenAndARowOpensItsDetail() throws Exception {
        open();
        assertEquals("我的信件", letters.tvTitle.getText().toString());
        await(() -> rows() == 10);
        assertEquals("api/emailBox/my_email {limit=10.0, page=1.0, type=2251.0}", backend.calls.get(0));

        pullUpAtTheEnd();
        await(() -> backend.calls.size() == 2);
        // Advances the main looper by 2100 ms of fake time before the two extra rows are expected,
        // giving 12 rows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        await(() -> rows() == 12);
        assertEquals("api/emailBox/my_email {limit=10.0, page=2.0, type=2251.0}", backend.calls.get(1));
        // Page 2 returned 2 rows, fewer than 10, so a further pull up must not send a request.
        pullUpAtTheEnd();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("the last page was short", 2, backend.calls.size());

        letters.recyclerTshf.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        // The pull down at the top reloads page 1, and the row count drops back to 10, so the list
        // is replaced rather than appended to.
        pull(300);
        await(() -> backend.calls.size() == 3);
        await(() -> rows() == 10);
        assertEquals("api/emailBox/my_email {limit=10.0, page=1.0, type=2251.0}", backend.calls.get(2));

        Thread.sleep(600);
        // Waits 600 ms of real time first; row 1 is expected to open the detail with id "102".
        letters.recyclerTshf.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(letters).getNextStartedActivity();
        assertEquals(EmailBoxDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("id"));
        letters.findViewById(R.id.back).performClick();
        assertTrue(letters.isFinishing());
    }

    @Test
    public void aFailedLoadMoreRollsThePageBack() throws Exception {
        open();
        await(() -> rows() == 10);
        // The load more fails while the backend is down; after restarting it, the next pull still
        // asks for page 2, so the page number went back after the failure.
        backend.stop();
        pullUpAtTheEnd();
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        startBackend();
        pullUpAtTheEnd();
        await(() -> backend.calls.contains("api/emailBox/my_email {limit=10.0, page=2.0, type=2251.0}"));
    }

    @Test
    public void anEmptyFirstPageShowsNoDataAndATapRetries() {
        // Empties the backend's letters so the first page comes back with no rows.
        while (backend.state.getAsJsonArray("letters").size() > 0) {
            backend.state.getAsJsonArray("letters").remove(0);
        }
        open();
        await(() -> letters.findViewById(R.id.iv_nodata) != null && letters.findViewById(R.id.iv_nodata).isShown());
        // The click is performed on the no-data image's grandparent, and a second request follows.
        View page = (View) letters.findViewById(R.id.iv_nodata).getParent().getParent();
        page.performClick();
        await(() -> backend.calls.size() == 2);
    }

    @Test
    public void aFirstPageWithoutAListShowsNoData() throws Exception {
        // A server on a free local port answers every path with errno 0 and null data, and the
        // zzqx.apiBase property pointing at it is set before the screen opens.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = "{\"errno\":0,\"errmsg\":\"\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        System.setProperty("zzqx.apiBase", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        try {
            open();
            await(() -> letters.findViewById(R.id.iv_nodata) != null && letters.findViewById(R.id.iv_nodata).isShown());
            assertEquals(0, rows());
        } finally {
            // Stops the server even if an assertion fails.
            server.stop(0);
        }
    }
}
