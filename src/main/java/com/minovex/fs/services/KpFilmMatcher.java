package com.minovex.fs.services;

import android.content.Context;
import android.text.TextUtils;

import com.minovex.fs.entities.Item;

import dkc.video.services.kp.KPFilm;
import dkc.video.services.kp.KPRatings;
import dkc.video.services.kp.KPService;

import java.util.List;

import rx.a_2;
import rx.b.c;

public class KpFilmMatcher {

	public a_2<KPFilm> searchFilm(Item item, Context context) {
		String name = item.getExtName();
		if (TextUtils.isEmpty(name))
			name = item.getName();

		final KPService service = new KPService(context);
		return service.search4(name)
				.b(new c<List<KPFilm>, a_2<KPFilm>>() {
					@Override
					public a_2<KPFilm> a(List<KPFilm> films) {
						KPFilm film = pickBestFilm(films, item);
						// Nothing matched by the external name: retry with the plain name
						return film == null && !TextUtils.isEmpty(item.getExtName())
								? service.search4(item.getName())
								.b(new c<List<KPFilm>, a_2<KPFilm>>() {
									@Override
									public a_2<KPFilm> a(List<KPFilm> films) {
										return a_2.a(new KPFilm[]{pickBestFilm(films, item)});
									}
								}
								)
								: a_2.a(new KPFilm[]{film});
					}
				});
	}

	public a_2<KPRatings> searchRatings(String filmId, Context context) {
		KPService service = new KPService(context);
		return service.getRatings(filmId);
	}

	// Returns the first year-matching film of type "first", otherwise the first year-matching film
	static KPFilm pickBestFilm(List<KPFilm> films, Item item) {
		KPFilm foundFilm = null;
		if (films != null) {
			for (KPFilm film : films) {
				if (TextUtils.isEmpty(film.year))
					continue;

				String year = film.year;
				if (year.length() > 4) year = year.substring(0, 4);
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
