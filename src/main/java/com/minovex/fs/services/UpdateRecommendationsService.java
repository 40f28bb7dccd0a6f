/*
 * Rebuilds the recommendation set each time it starts, for example from the alarm BootupReceiver
 * sets. It cancels current entries and shows one random "recommended" favorite from each of four
 * sections at priority 2. It then fills up to six entries in total with random items from category
 * 0 at priority 3. Any exception ends the run and is only logged.
 */
package com.minovex.fs.services;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import androidx.core.app.TaskStackBuilder;
import android.util.Log;

import com.minovex.fs.data.database.FsDatabaseHelper;
import com.minovex.fs.data.database.FsFavoritesDao;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.Item;
import com.minovex.fs.ui.activities.ItemActivity;
import com.minovex.fs.util.CategoryUtils;
import com.minovex.fs.util.FsUrls;
import com.minovex.fs.util.RecommendationBuilder;
import com.minovex.fs.util.UrlUtils;

import dkc.video.fsbox.R;

import java.util.ArrayList;
import java.util.Random;

public class UpdateRecommendationsService extends IntentService {
    public UpdateRecommendationsService() {
        super("RecommendationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("RecommendationService", "Building recomendation");

        FsItemClient client = new FsItemClient(getApplicationContext());
        try {
            RecommendationBuilder builder =
                    new RecommendationBuilder(getApplicationContext())
                            .setSmallIcon(R.drawable.ic_icon_fs);
            // Runs before any entry is shown, so the previous run's entries are cancelled before
            // new ones are posted.
            builder.cancelAll();
            ArrayList<Item> selected = pickRecommendations();
            int itemCount = 0;
            for (Item item : selected) {
                showRecommendation(builder, 2, item);
                itemCount++;
            }
            // Category id 0 supplies the filler items that are loaded below.
            Category category = CategoryUtils.findCategoryById(0);
            ArrayList<Item> items = client.loadCategoryItems(category, 0, "", null);
            // Stops once six entries are shown or the pool runs out. For example, four favorites
            // leave two filler slots, and no favorites leave six.
            while (items.size() > 0 && itemCount < 6) {
                int randomItemIndex = new Random().nextInt(items.size());
                Item item = items.get(randomItemIndex);
                boolean exists = false;
                // Compares names only with the favorites picked earlier. A matching filler is
                // dropped from the pool and not counted.
                for (Item sel : selected)
                    if (sel.getName().equals(item.getName())) {
                        exists = true;
                        break;
                    }
                // Removed whether or not it was shown, so the pool shrinks on every pass and the
                // loop always ends.
                items.remove(randomItemIndex);
                if (!exists) {
                    showRecommendation(builder, 3, item);
                    itemCount++;
                }
            }
        } catch (Exception e) {
            Log.e("RecommendationService", "onHandleIntent", e);
        }
    }

    /**
     * Reads the recommended favorites of four sections and picks one at random from each non-empty
     * list, in the order films, serials, cartoons, cartoon serials. It returns zero to four items.
     */
    private ArrayList<Item> pickRecommendations() {
        ArrayList<Item> selected = new ArrayList<>();
        FsFavoritesDao dao = new FsFavoritesDao(getApplicationContext());

        ArrayList<Item> items = FsDatabaseHelper.cursorToItems(dao.getFsFavorites("recommended", "films", true));
        ArrayList<Item> items2 = FsDatabaseHelper.cursorToItems(dao.getFsFavorites("recommended", "cartoons", true));
        ArrayList<Item> items3 = FsDatabaseHelper.cursorToItems(dao.getFsFavorites("recommended", "serials", true));
        ArrayList<Item> items4 = FsDatabaseHelper.cursorToItems(dao.getFsFavorites("recommended", "cartoonserials", true));

        if (items.size() > 0) {
            int randomItemIndex = new Random().nextInt(items.size());
            Item item = items.get(randomItemIndex);
            selected.add(item);
        }
        if (items3.size() > 0) {
            int randomItemIndex = new Random().nextInt(items3.size());
            Item item = items3.get(randomItemIndex);
            selected.add(item);
        }

        if (items2.size() > 0) {
            int randomItemIndex = new Random().nextInt(items2.size());
            Item item = items2.get(randomItemIndex);
            selected.add(item);
        }
        if (items4.size() > 0) {
            int randomItemIndex = new Random().nextInt(items4.size());
            Item item = items4.get(randomItemIndex);
            selected.add(item);
        }

        return selected;
    }

    /**
     * The builder's id comes from the hash of the item id, so the same item always gets the same
     * id.
     */
    private void showRecommendation(RecommendationBuilder builder, int priority, Item item) {
        Log.d("RecommendationService", "Recommendation - " + item.getName());
        String bgImageUri = UrlUtils.replaceParentSegment(item.getPosterUrl(), 1);
        String itemId = FsUrls.extractItemId(item.getUrl());

        // The description joins years and info with a bullet; String.format prints a null value as
        // "null".
        builder.setMovieId(itemId)
                .setId(itemId.hashCode())
                .setPriority(priority)
                .setTitle(item.getName())
                .setDescription(String.format("%s ● %s", item.getYears(), item.getInfo()))
                .setImageUri(bgImageUri)
                .setContentIntent(buildContentIntent(item))
                .show();
    }

    /**
     * Puts ItemActivity's declared parent activities on the back stack before the item screen,
     * then wraps the stack in one PendingIntent.
     */
    private PendingIntent buildContentIntent(Item item) {
        Intent mainIntent = new Intent(this, ItemActivity.class);
        mainIntent.putExtra("itemUrl", FsUrls.makeAbsoluteUrl(this.getApplicationContext(), item.getUrl()));
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addParentStack(ItemActivity.class);
        taskStackBuilder.addNextIntent(mainIntent);
        // Using the item URL as the action makes intents for different items differ. With request
        // code 0 and FLAG_UPDATE_CURRENT, each item then gets its own PendingIntent instead of
        // overwriting another item's extras.
        mainIntent.setAction(item.getUrl());
        return taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
