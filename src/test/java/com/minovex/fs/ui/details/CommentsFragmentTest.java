/*
 * The test opens an item page served by the local stub web server and switches the pager to its
 * second page. It checks the comments fragment's adapter after the first load, and again after
 * scrolling to the last row makes the fragment load the next page.
 */
package com.minovex.fs.ui.details;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.minovex.fs.entities.Comment;
import com.minovex.fs.ui.UiWait;
import com.minovex.fs.ui.activities.ItemActivity;
import com.minovex.fs.ui.activities.ItemActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class CommentsFragmentTest {

    @BeforeClass
    public static void startWeb() throws Exception {
        // Starts the stub server once for the class; the item address below is answered by it.
        StubWeb.start();
    }

    // job 11: the comments tab lists the item's comments with their votes; scrolled to its end, it loads the next page
    @Test
    public void listsTheCommentsAndLoadsMore() throws Exception {
        ItemActivity item = ItemActivityTest.open("http://fs.to/video/serials/i3SxLk8Ph1SherLck-sherlok.html");
        ((ViewPager) item.findViewById(R.id.awesomepager)).setCurrentItem(1);
        // The tag is the one a FragmentPagerAdapter gives its page fragments: "android:switcher:",
        // the pager id, a colon and the position, here 1.
        final CommentsFragment comments = (CommentsFragment) item.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.awesomepager + ":1");
        // Loading is asynchronous, so the test waits for the adapter to exist and hold the first
        // page's 9 comments.
        UiWait.until(() -> comments.getListAdapter() != null && comments.getListAdapter().getCount() == 9);
        Comment first = (Comment) comments.getListAdapter().getItem(0);
        assertEquals("Камбербэтч — лучший Холмс.", first.getMessage());
        assertEquals(31, first.getVotes());

        ListView list = (ListView) comments.getListView();
        // Selecting row 8, the last of nine, brings the list to its end and makes the fragment ask
        // for the next page. The count then grows to 11, so that page adds 2 comments.
        list.setSelection(8);
        UiWait.until(() -> comments.getListAdapter().getCount() == 11);
        assertEquals("Пересматриваю уже третий раз.", ((Comment) comments.getListAdapter().getItem(10)).getMessage());
    }
}
