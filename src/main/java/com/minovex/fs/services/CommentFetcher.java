/*
 * Loads one page of comments for an item. It builds a review-list path from the item id and a
 * count of comments already loaded, then parses the response with CommentsParser through the
 * inherited fetchPage, which retries once.
 */
package com.minovex.fs.services;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.minovex.fs.data.parsers.CommentsParser;
import com.minovex.fs.entities.Comment;
import com.minovex.fs.util.FsUrls;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;

import java.util.ArrayList;

public class CommentFetcher extends FsApiService {

    public CommentFetcher(Context context) {
        super(context);
    }

    public ArrayList<Comment> loadComments(String url, int page) {
        int loaded = 0;
        // Pages 0 and 1 give 0 and 9, page 2 gives 19, and each later page adds 10.
        if (page > 0)
            loaded = (page - 1) * 10 + 9;
        String path = FsUrls.makeAbsoluteUrl(contextRef.get(),
                String.format("review/list/%s?loadedcount=%d", FsUrls.extractItemId(url), loaded));
        CommentsParser parser = new CommentsParser();
        ArrayList<Comment> result = null;
        try {
            fetchPage(path, parser);
            result = parser.getComments();
        } catch (NetworkError networkError) {
            Crashlytics.logException(networkError);
        } catch (ParseError parseError) {
            Crashlytics.logException(parseError);
        } catch (AccessDeniedError accessDeniedError) {
            Crashlytics.logException(accessDeniedError);
        }
        // Stays null when a network, parse or access error occurs, because each is only logged and
        // not rethrown.
        return result;
    }
}
