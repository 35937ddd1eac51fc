/*
 * Drives the categories grid and the per-category book list under Robolectric against the local
 * ContentServer, which setUp resets before each test so every test starts from the same data. The
 * first two tests start real activities, wait for the server's data to arrive, click a row and
 * read the Intent the activity started. The third test feeds pages straight into MoreAdapter to
 * check how pages are appended.
 */
package com.taldatec.changducomic.categories;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.changducomic.R;
import com.taldatec.changducomic.card.model.BookCardItem;
import com.taldatec.changducomic.categories.model.CategoryBookPage;
import com.taldatec.changducomic.detail.DetailActivity;
import com.taldatec.network.config.server.ApiEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import stubserver.ContentServer;
import testsupport.Views;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Before
    public void setUp() {
        // start() followed by reset() restores the server's data, so counts such as the four
        // categories below hold whatever order the tests run in.
        ContentServer.start().reset();
    }

    @Test
    public void aCategoryOpensItsBookList() {
        CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        // The grid fills asynchronously, so waiting for exactly four entries ensures the server's
        // category list is in before anything is clicked.
        assertTrue(Wait.until(() -> grid.getAdapter().getCount() == 4));
        // Laying the window out binds the grid's child views, so a TextView with the category's
        // name can be found.
        Views.layout(activity);
        TextView adventure = Views.text(grid, "Adventure");
        adventure.performClick();

        // getNextStartedActivity pops the Intent the click sent; the category's id and type travel
        // as string extras.
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("2", more.getStringExtra("id"));
        assertEquals("1", more.getStringExtra("type"));
    }

    @Test
    public void moreListsABookPagePerScrollAndOpensTheDetail() {
        // PLACEID goes in as an int extra, and the last assertion checks that it reaches the
        // detail screen unchanged.
        Intent intent = new Intent().putExtra("id", "0").putExtra("type", "2").putExtra("PLACEID", 5);
        MoreActivity activity = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
        XRecyclerView list = activity.findViewById(R.id.recycler_view);
        // Each poll lays the window out again so newly bound rows become findable; both the header
        // text and a first-page title must show.
        assertTrue(Wait.until(() -> {
            Views.layout(activity);
            return Views.text(activity.getWindow().getDecorView(), "All books") != null
                    && Views.text(list, "The Quiet Summit") != null;
        }));
        // A title that belongs to a later page is still absent, so only the first page has been
        // loaded.
        assertNull(Views.text(list, "Salt and Starlight"));

        int firstPage = list.getAdapter().getItemCount();
        // Scrolling to the last item and then reporting an idle scroll state makes XRecyclerView
        // ask for the next page.
        list.scrollToPosition(firstPage - 1);
        Views.layout(activity);
        // Page 2 fails (no server there) and is asked for again at the next scroll to the end.
        String api = ApiEndpoints.apiUrl;
        // The static apiUrl is swapped only around this one request and restored before the wait,
        // so the retry reaches the real server.
        ApiEndpoints.apiUrl = "http://127.0.0.1:1/api.aspx";
        list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE);
        // Idling the main looper runs the failed request's callback while the unusable URL is
        // still set.
        shadowOf(Looper.getMainLooper()).idle();
        ApiEndpoints.apiUrl = api;
        // Each poll reports idle again; the wait ends only when exactly two items more than the
        // first page are listed, which means the retried page was appended.
        assertTrue(Wait.until(() -> {
            list.onScrollStateChanged(XRecyclerView.SCROLL_STATE_IDLE);
            return list.getAdapter().getItemCount() == firstPage + 2;
        }));

        list.scrollToPosition(0);
        Views.layout(activity);
        // After scrolling back to the top, the first book's row is bound again; Views.clickable
        // finds the clickable view that holds its title.
        Views.clickable(Views.text(list, "The Quiet Summit")).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1004", detail.getStringExtra("BOOK_ID"));
        assertEquals(5, detail.getIntExtra("PLACEID", 0));
    }

    @Test
    public void aFirstPageWithoutItemsTakesLaterPages() {
        // The adapter is used on its own, with no activity or server; appending after an empty
        // first page must still add the next page's single item.
        MoreAdapter adapter = new MoreAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(new CategoryBookPage());
        CategoryBookPage next = new CategoryBookPage();
        next.setItems(new ArrayList<>(Collections.singletonList(new BookCardItem())));
        adapter.appendData(next);
        assertEquals(1, adapter.getItemCount());
    }
}
