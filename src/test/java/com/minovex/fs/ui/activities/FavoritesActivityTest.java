package com.minovex.fs.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.minovex.fs.entities.Category;

import com.minovex.fs.services.FavoritesSyncService;
import com.minovex.fs.ui.UiWait;
import com.minovex.fs.ui.details.SectionItemsFragment;
import com.minovex.fs.util.UserAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dkc.video.fsbox.R;
import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    private static int count(FavoritesActivity activity, int tab) throws Exception {
        final SectionItemsFragment page = (SectionItemsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
        return page == null || page.getListAdapter() == null ? -1 : page.getListAdapter().getCount();
    }

    // job 13: refresh downloads the site's lists; each tab lists its items, of the category chosen in the toolbar
    @Test
    public void showsTheOnlineListsPerSectionAndCategory() throws Exception {
        UserAuth.saveSession(UserAuth.login(RuntimeEnvironment.getApplication(), "tester", "secret"), RuntimeEnvironment.getApplication());
        final FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        MenuItem refresh = shadowOf(activity).getOptionsMenu().getItem(0);
        activity.onOptionsItemSelected(refresh);
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(FavoritesSyncService.class, download).create().startCommand(0, 1);

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        UiWait.until(() -> count(activity, 2) == 1); // favourites, films: Начало

        Spinner categories = (Spinner) activity.getSupportActionBar().getCustomView();
        for (int i = 0; i < categories.getCount(); i++)
            if ("serials".equals(((Category) categories.getItemAtPosition(i)).getFSCategoryId())) categories.setSelection(i);
        UiWait.until(() -> count(activity, 1) == 1); // recommended, serials: Шерлок
    }
}
