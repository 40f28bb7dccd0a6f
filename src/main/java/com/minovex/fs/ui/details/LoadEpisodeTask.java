/*
 * Fetches episode details from TVDB off the main thread for FilesFragment. doInBackground takes a
 * season and an episode number. It resolves the show's TVDB id from FilmIdCache, or otherwise by
 * searching by name and year and caching the result, and then requests the episode. onPostExecute
 * shows the details dialog or a not-found toast if the fragment is still reachable.
 */
package com.minovex.fs.ui.details;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.minovex.fs.data.database.FilmIdCache;
import com.minovex.fs.entities.Item;
import com.minovex.video.services.tvdb.Episode;
import com.minovex.video.services.tvdb.Show;
import com.minovex.video.services.tvdb.TvdbService;
import com.minovex.video.utils.UiUtils;

import dkc.video.fsbox.R;

import java.lang.ref.WeakReference;

class LoadEpisodeTask extends
		AsyncTask<Integer, Void, Episode> {

	/**
	 * Held weakly so that a pending task does not keep the fragment alive.
	 */
	private WeakReference<FilesFragment> fragmentRef;
	private Item item;

	LoadEpisodeTask(Item item, FilesFragment fragment) {
		fragmentRef = new WeakReference<FilesFragment>(fragment);
		this.item = item;
	}

	@Override
	protected Episode doInBackground(Integer... params) {

		// Both a season number and an episode number are required.
		if (params.length < 2)
			return null;

		Episode result = null;
		try {
			TvdbService service = new TvdbService(fragmentRef.get().getActivity(), "ru");

			FilmIdCache cache= new FilmIdCache(fragmentRef.get().getActivity());
			String showId = cache.getTvdbId(item);
			if (TextUtils.isEmpty(showId)) {

				// The extended name is searched first, with the plain name as a fallback. When
				// there is no extended name, only the plain name is used.
				String year = item.getYears(),
						name = item.getExtName();
				String altName = null;
				if (TextUtils.isEmpty(name)) {
					name = item.getName();
				}
				else
					altName = item.getName();

				// Keeps the first four characters, for example "2010-2014" becomes "2010".
				if (year != null && year.length() > 4)
					year = year.substring(0, 4);

				// Keeps the trimmed part before the first slash, for example "A / B" becomes "A".
				if (name.contains("/"))
					name = name.substring(0, name.indexOf("/")).trim();

				if (altName != null && altName.contains("/"))
					altName = altName.substring(0, altName.indexOf("/")).trim();

				Show show = service.findShow(name, year);
				if (show == null && !TextUtils.isEmpty(altName)) {
					show = service.findShow(altName, year);
				}
				if (show != null) {
					showId = Integer.toString(show.getId());
					cache.setTvdbId(item, showId);
				}
			}

			if (!TextUtils.isEmpty(showId)) {
				result = service.findEpisode(showId, params[0], params[1]);
			}
		}
		catch (Exception e) {
			Log.e(LoadEpisodeTask.class.getName(), e.getMessage(), e);
		}

		return result;
	}

	@Override
	protected void onPostExecute(Episode episode) {
		onEpisodeLoaded(episode);
	}

	/**
	 * Does nothing if the fragment is gone. Otherwise a null episode gives a toast and a found one
	 * opens the dialog.
	 */
	protected void onEpisodeLoaded(Episode episode) {
		super.onPostExecute(episode);

		if (fragmentRef.get() != null) {
			if (episode == null)
				UiUtils.showToastRes(R.string.episode_info_notfound, fragmentRef.get().getActivity());
			else
				fragmentRef.get().showEpisodeInfo(episode);
		}
	}
}
