/*
 * Full detail record for one film or series page: titles, description, duration, status, quality,
 * votes, trailer URL, image URLs, and reference lists for genres, cast, directors, years,
 * countries and other roles, plus four list-membership flags. The constructor sets every field
 * except subcategory to an empty string, zero, false or an empty list, so every other getter
 * returns a non-null value until a setter stores null. toItem condenses the record into the
 * smaller Item used in listings.
 */
package com.minovex.fs.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemDetails implements Serializable {
    private String url;
    private String name;
    private String origName;
    private ArrayList<ItemsRef> genre;
    private ArrayList<ItemsRef> cast;
    private ArrayList<ItemsRef> director;
    /**
     * Year references; toItem builds the Item's years text from their string form.
     */
    private ArrayList<ItemsRef> year;
    private ArrayList<ItemsRef> country;
    private ArrayList<ItemsRef> leader;
    private ArrayList<ItemsRef> performer;
    private ArrayList<ItemsRef> participant;
    /**
     * Image URLs, of which the first doubles as the poster.
     */
    private ArrayList<String> images;
    private String description;
    private String subcategory;
    private String status;
    private String quality;
    /**
     * Positive and negative vote counts, boxed and starting at 0.
     */
    private Integer votesPos;
    private Integer votesNeg;
    private String trailerUrl;
    private String duration;

    public boolean isInFavorites() {
        return inFavorites;
    }

    public void setInFavorites(boolean inFavorites) {
        this.inFavorites = inFavorites;
    }

    public boolean isInFuture() {
        return inFuture;
    }

    public void setInFuture(boolean inFuture) {
        this.inFuture = inFuture;
    }

    public boolean isInDone() {
        return inDone;
    }

    public void setInDone(boolean inDone) {
        this.inDone = inDone;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    /**
     * List-membership flags, all false after construction.
     */
    private boolean inFavorites;
    private boolean inFuture;
    private boolean inProgress;
    private boolean inDone;

    public ItemDetails() {
        super();
        url = "";
        name = "";
        origName = "";
        genre = new ArrayList<ItemsRef>();
        cast = new ArrayList<ItemsRef>();
        director = new ArrayList<ItemsRef>();
        year = new ArrayList<ItemsRef>();
        country = new ArrayList<ItemsRef>();
        leader = new ArrayList<ItemsRef>();
        performer = new ArrayList<ItemsRef>();
        participant = new ArrayList<ItemsRef>();
        images = new ArrayList<String>();
        status = "";
        quality = "";
        description = "";
        votesPos = 0;
        votesNeg = 0;
        trailerUrl = "";
        duration = "";
        inFavorites = false;
        inFuture = false;
        inDone = false;
        inProgress = false;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stored in the field origName; toItem copies it as the Item's extName, which decides the
     * column that Item's lookup query matches.
     */
    public String getOriginalName() {
        return origName;
    }

    public void setOriginalName(String origName) {
        this.origName = origName;
    }

    public ArrayList<ItemsRef> getGenre() {
        return genre;
    }

    public void setGenre(ArrayList<ItemsRef> genre) {
        this.genre = genre;
    }

    public ArrayList<ItemsRef> getCast() {
        return cast;
    }

    public void setCast(ArrayList<ItemsRef> cast) {
        this.cast = cast;
    }

    public ArrayList<ItemsRef> getDirector() {
        return director;
    }

    public void setDirector(ArrayList<ItemsRef> director) {
        this.director = director;
    }

    public ArrayList<ItemsRef> getYear() {
        return year;
    }

    public void setYear(ArrayList<ItemsRef> year) {
        this.year = year;
    }

    public ArrayList<ItemsRef> getCountry() {
        return country;
    }

    public void setCountry(ArrayList<ItemsRef> country) {
        this.country = country;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the first image URL, or an empty string when the image list is null or empty.
     */
    public String getPosterUrl() {
        return images != null && images.size() > 0 ? images.get(0) : "";
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public ArrayList<ItemsRef> getLeader() {
        return leader;
    }

    public void setLeader(ArrayList<ItemsRef> leader) {
        this.leader = leader;
    }

    public ArrayList<ItemsRef> getPerformer() {
        return performer;
    }

    public void setPerformer(ArrayList<ItemsRef> performer) {
        this.performer = performer;
    }

    /**
     * Builds a listing Item that carries only the name, original name, years, poster URL, page URL
     * and votes; trailer, info and quality keep Item's defaults.
     */
    public Item toItem() {
        Item item = new Item();
        item.setName(getName());
        item.setExtName(getOriginalName());
        // A non-empty status turns the years text into a range. Year refs printing as 2010 and
        // 2015 give "2010-2015", a lone 2010 gives "2010-...", and no year refs leave Item's empty
        // default. Without a status, every year ref is joined with ", ", giving for example "2010,
        // 2011".
        if (getStatus() != null && getStatus().length() > 0) {
            if (getYear().size() > 1)
                item.setYears(String.format("%s-%s", getYear().get(0), getYear().get(1)));
            else if (getYear().size() == 1)
                item.setYears(String.format("%s-...", getYear().get(0)));
        } else
            item.setYears(TextUtils.join(", ", getYear()));
        item.setPosterUrl(getPosterUrl());
        item.setUrl(getUrl());
        item.setPosterUrl(getPosterUrl());
        // Votes are passed as the same Integer references, which are 0 unless set.
        item.setVotesPos(getVotesPos());
        item.setVotesNeg(getVotesNeg());
        return item;
    }

    public Integer getVotesPos() {
        return votesPos;
    }

    public void setVotesPos(Integer votesPos) {
        this.votesPos = votesPos;
    }

    public Integer getVotesNeg() {
        return votesNeg;
    }

    public void setVotesNeg(Integer votesNeg) {
        this.votesNeg = votesNeg;
    }

    public String getTrailerUrl() {
        return trailerUrl;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

}
