/*
 * Extracts comments from an HTML page with regular expressions. parseContent receives the page
 * text, clears the list, reads the total count, then matches each comment block for its id,
 * polarity, message and header markup. parseCommentFields then reads author, avatar, date and net
 * vote score from that header. The list object is kept and reused across parses and is exposed by
 * getComments.
 */
package com.minovex.fs.data.parsers;

import android.util.Log;

import com.minovex.fs.entities.Comment;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentsParser extends TextParser {
	/**
	 * Groups: 1 is the comment id, 2 the word after item-review- (compared with "positive"), 3 the
	 * markup between the opening tag and the text div, 4 the message up to the first closing div;
	 * the lazy .*? with DOTALL keeps each match inside one comment.
	 */
	private static final Pattern commentPattern = Pattern.compile("id=\"comment_(\\d+)\"\\s+" +
			"class=\"b-item-material-comments__item b-item-material-comments__item-review-([a-z]+)[^>]*>" +
			"(.*?)" +
			"<div[^>]+class=\"b-item-material-comments__item-text[^>]+>" +
			"(.*?)" +
			"</div>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

	private static final Pattern reviewerPattern = Pattern.compile("<span itemprop=\"reviewer\">(.*?)</span>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern avatarPattern = Pattern.compile("class=\"b-item-material-comments__item-photo\"[^>]+url\\(([^\\)]+)\\)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern datePattern = Pattern.compile("<time[^>]+>(.*?)</time>", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	/**
	 * Group 1 is the label Да or Нет, group 2 the digits shown next to it.
	 */
	private static final Pattern votesPattern = Pattern.compile(">(Да|Нет)</span>\\s+<span\\s+class=\"b-item-material-comments__item-answer-value\">(\\d+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	private static final Pattern countPattern = Pattern.compile("\"b-item-material-comments__count\"[^>]+>\\s*?(\\d+)", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

	private int count = 0;
	private ArrayList<Comment> comments = new ArrayList<Comment>();

	@Override
	protected void parseContent(String contentText) {
		// Blank content returns without clearing, so getComments still returns the previous
		// results; unlike TextParser, this override does not throw on blank text.
		if (contentText.trim().length() > 0)
			parseComments(contentText);
	}

	private void parseComments(String contentText) {
		comments.clear();
		
		Matcher matcher = countPattern.matcher(contentText);
		// The group holds only digits, so parseInt fails only on a count beyond int range.
		if (matcher.find())
			count = Integer.parseInt(matcher.group(1));
		else
			count = 0;
		
		matcher = commentPattern.matcher(contentText);
		while (matcher.find()) {
			Comment comment = new Comment();
			comment.setId(Long.parseLong(matcher.group(1).trim()));
			// Any review type other than positive, or a missing one, leaves the comment
			// non-positive.
			comment.setPositive("positive".equals(matcher.group(2).trim()));
			comment.setMessage(removeBreakTags(matcher.group(4)).trim());
			parseCommentFields(comment, matcher.group(3));
			getComments().add(comment);
		}
	}

	private void parseCommentFields(Comment comment, String fields) {
		Matcher matcher = reviewerPattern.matcher(fields);
		if (matcher.find())
			comment.setAuthor(matcher.group(1).trim());

		matcher = avatarPattern.matcher(fields);
		if (matcher.find()) {
			comment.setAvatar(matcher.group(1).replace("'", "").trim());
			// An avatar pointing at that file name is stored as an empty string.
			if (comment.getAvatar().contains("00000000.jpg"))
				comment.setAvatar("");
		}

		matcher = datePattern.matcher(fields);
		if (matcher.find())
			comment.setDate(matcher.group(1).trim());

		try {
			matcher = votesPattern.matcher(fields);
			// Each Да count adds and each Нет count subtracts; for example, Да 5 and Нет 2 give 3
			// on top of the comment's starting votes. A count too large for int ends the loop in
			// the catch, keeping what was tallied so far.
			while (matcher.find()) {
				String kind = matcher.group(1);
				int votes = Integer.parseInt(matcher.group(2));
				if ("Да".equals(kind))
					comment.setVotes(comment.getVotes() + votes);
				else
					comment.setVotes(comment.getVotes() - votes);
			}
		} catch (Exception e) {
			Log.e(ItemDetailsParser.class.getName(), "Votes parse error", e);
		}
	}

	public ArrayList<Comment> getComments() {
		return comments;
	}

}
