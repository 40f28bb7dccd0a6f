/*
 * Serializable summary of an item's comments: a total count starting at zero, and one highlighted
 * comment that stays null until set.
 */
package com.minovex.fs.entities;

import java.io.Serializable;

public class CommentsInfo implements Serializable {

    private Comment bestComment;
    private int totalComments = 0;

    public int getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public Comment getBestComment() {
        return bestComment;
    }

    public void setBestComment(Comment bestComment) {
        this.bestComment = bestComment;
    }
}
