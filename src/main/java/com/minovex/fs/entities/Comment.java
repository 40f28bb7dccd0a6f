/*
 * Serializable record of one comment on an item. It holds an id, a positive or negative flag, the
 * message text, the author's name, an avatar reference, a date kept as a raw string, and a vote
 * count.
 */
package com.minovex.fs.entities;

import java.io.Serializable;

public class Comment implements Serializable {

    private long id;
    private boolean positive;
    private String message;
    private String author;
    private String avatar;
    private String date;
    /**
     * Starts at 0, so a comment whose votes were never set reads as zero votes.
     */
    private int votes = 0;

    public void setId(long id) {
        this.id = id;
    }

    public boolean isPositive() {
        return positive;
    }

    public void setPositive(boolean positive) {
        this.positive = positive;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }
}
