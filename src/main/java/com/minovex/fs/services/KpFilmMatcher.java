/*
 * Looks up a catalogue item on the KP service and returns one matching film, or ratings by film
 * id. Search results go through pickBestFilm, which filters by release year; when the external
 * name finds nothing, the plain name is searched once more.
 */
package com.minovex.fs.services;

import android.content.Context;
import android.text.TextUtils;

import com.minovex.fs.entities.Item;

import dkc.video.services.kp.KPFilm;
import dkc.video.services.kp.KPRatings;
import dkc.video.services.kp.KPService;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class KpFilmMatcher {

	/**
	 * Emits exactly one element, which is null when neither search yields a year match.
	 */
	public Observable<KPFilm> searchFilm(Item item, Context context) {
		String name = item.getExtName();
		if (TextUtils.isEmpty(name))
			name = item.getName();

		final KPService service = new KPService(context);
		return service.search(name)
				.flatMap(new Func1<List<KPFilm>, Observable<KPFilm>>() {
					@Override
					public Observable<KPFilm> call(List<KPFilm> films) {
						KPFilm film = pickBestFilm(films, item);
						// Nothing matched by the external name: retry with the plain name
						return film == null && !TextUtils.isEmpty(item.getExtName())
								? service.search(item.getName())
								.flatMap(new Func1<List<KPFilm>, Observable<KPFilm>>() {
									@Override
									public Observable<KPFilm> call(List<KPFilm> films) {
										return Observable.from(new KPFilm[]{pickBestFilm(films, item)});
									}
								}
								)
								: Observable.from(new KPFilm[]{film});
					}
				});
	}

	public Observable<KPRatings> searchRatings(String filmId, Context context) {
		KPService service = new KPService(context);
		return service.getRatings(filmId);
	}

	// Returns the first year-matching film of type "first", otherwise the first year-matching film
	static KPFilm pickBestFilm(List<KPFilm> films, Item item) {
		KPFilm foundFilm = null;
		if (films != null) {
			for (KPFilm film : films) {
				// Films without a year can never match, so they are skipped.
				if (TextUtils.isEmpty(film.year))
					continue;

				String year = film.year;
				// Keeps only the leading four characters, so "2010-2014" is compared as "2010".
				if (year.length() > 4) year = year.substring(0, 4);
				// A prefix test: item years "2010-2012" accept a film year "2010" but not "2012".
				if (!item.getYears().startsWith(year))
					continue;

				if ("first".equals(film.type))
					return film;
				else if (foundFilm == null)
					foundFilm = film;
			}
		}
		return foundFilm;
	}
}
