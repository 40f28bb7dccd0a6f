/*
 * Keeps only films whose title contains both the searched name and the year as case-sensitive
 * substrings, so name "Up" and year "2009" pass "Up (2009)"; a null film or an empty title is
 * dropped.
 */
package com.minovex.fs.services;

import android.text.TextUtils;

import dkc.video.services.entities.Film;

import rx.functions.Func1;

class ExTitleFilter implements Func1<Film, Boolean> {
    final VideoSourceLoader service;
    final String name, year;

    ExTitleFilter(VideoSourceLoader service, String name, String year) {
        this.service = service;
        this.name = name;
        this.year = year;
    }

    @Override
    public Boolean call(Film film) {
        return film != null && !TextUtils.isEmpty(film.getTitle())
                ? film.getTitle().contains(name) && film.getTitle().contains(year) : false;
    }
}
