/*
 * Returns the first film whose local name equals the item's uncleaned name exactly and whose year,
 * as text, appears in the wanted year string; otherwise it returns null.
 */
package com.minovex.fs.services;

import com.minovex.fs.entities.ItemDetails;

import dkc.video.services.zona.ZonaFilm;

import java.util.List;

import rx.functions.Func1;

class ZonaFilmMatcher implements Func1<List<ZonaFilm>, ZonaFilm> {
    final VideoSourceLoader service;
    final ItemDetails details;
    final String year;

    ZonaFilmMatcher(VideoSourceLoader service, ItemDetails details, String year) {
        this.service = service;
        this.details = details;
        this.year = year;
    }

    @Override
    public ZonaFilm call(List<ZonaFilm> items) {
        if (items != null && items.size() > 0) {
            for (ZonaFilm f : items) {
                // The year test runs in the reverse direction from the other matchers: the film's
                // number must sit inside year, so 2009 matches both "2009" and "2009-2010".
                if (details.getName().equals(f.name_rus) && year.contains(Integer.toString(f.year))) {
                    return f;
                }
            }
        }
        return null;
    }
}
