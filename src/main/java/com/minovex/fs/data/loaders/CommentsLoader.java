/*
 * Background task that fetches one page of comments for an item URL; fetchData, called by the
 * EntityTask base, delegates to loadComments, which builds a new CommentFetcher on each call.
 */
package com.minovex.fs.data.loaders;

import android.content.Context;

import com.minovex.fs.entities.Comment;
import com.minovex.fs.services.CommentFetcher;
import com.minovex.video.io.task.EntityTask;

import java.util.ArrayList;

public class CommentsLoader extends EntityTask {
	private String url;
	private int page = 0;

	@Override
	public Object fetchData() {
		return loadComments();
	}

	public CommentsLoader(Context context, String itemUrl, int page) {
		super(context);
		url = itemUrl;
		this.page = page;
	};

	public ArrayList<Comment> loadComments() {
		CommentFetcher client = new CommentFetcher(getContext());
		return client.loadComments(url, page);
	}
}
