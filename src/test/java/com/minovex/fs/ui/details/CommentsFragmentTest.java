package com.minovex.fs.ui.details;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.minovex.fs.entities.Comment;
import com.minovex.fs.ui.UiWait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import web.StubWeb;

@RunWith(RobolectricTestRunner.class)
public class CommentsFragmentTest {

    @BeforeClass
    public static void startWeb() throws Exception {
        StubWeb.start();
    }

    // job 11: the comments tab lists the item's comments
    @Test
    public void listsTheComments() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        final CommentsFragment comments = new CommentsFragment();
        Bundle args = new Bundle();
        args.putString("itemUrl", "http://fs.to/video/films/i4Jd5Qs1FMb7ErtnHkfCvgK-nachalo.html");
        comments.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, comments).commitNow();

        UiWait.until(() -> comments.getListAdapter() != null && comments.getListAdapter().getCount() == 3);
        Comment first = (Comment) comments.getListAdapter().getItem(0);
        assertEquals(false, first.getMessage() == null || first.getMessage().isEmpty());
    }
}
