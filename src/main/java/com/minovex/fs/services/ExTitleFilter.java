package com.minovex.fs.services;

import android.text.TextUtils;

import dkc.video.services.entities.Film;

import rx.functions.Func1;

class ExTitleFilter implements Func1<Film, Boolean> {
    final VideoSourceLoader service;
    final String name, title;

    ExTitleFilter(VideoSourceLoader service, String name, String title) {
        this.service = service;
        this.name = name;
        this.title = title;
    }

    @Override
    public Boolean call(Film film) {
        return film != null && !TextUtils.isEmpty(film.getTitle())
                ? film.getTitle().contains(name) && film.getTitle().contains(title) : false;
    }
}
