/*
 * Turns the file list fetched for one film into a single Video with two streams. The first stream
 * is the first file's direct URL, labelled with its info text and size. The second is its play
 * URL, labelled FLV. The film supplies the title and the owning ExFilmLoader supplies the source
 * key.
 */
package com.minovex.fs.services;

import dkc.video.services.entities.Film;
import dkc.video.services.entities.Video;
import dkc.video.services.entities.VideoStream;
import dkc.video.services.ex.ExFile;

import com.minovex.video.utils.StringUtils;

import java.util.List;

import rx.functions.Func1;

class ExFileMapper implements Func1<List<ExFile>, Video> {
    final ExFilmLoader outer;
    final Film film;

    ExFileMapper(ExFilmLoader outer, Film film) {
        this.outer = outer;
        this.film = film;
    }

    @Override
    public Video call(List<ExFile> exFiles) {
        // A null or empty list yields null, which the map step passes downstream as a null Video.
        if (exFiles == null || exFiles.size() <= 0) return null;
        ExFile file = exFiles.get(0);
        Video video = new Video();
        video.setId(file.getFileId());
        // The source name carries the loader's language code, so each language id shows up as a
        // separate source.
        video.setSourceName(String.format("ex.ua %s", outer.sourceKey));
        video.setTitle(film.getTitle());
        video.setSubtitle(file.getTitle());

        VideoStream stream = new VideoStream(file.getUrl());
        stream.setQualityLabel(file.getInfo());
        // Size is appended only when positive, turning an info label "HD" into "HD / " followed by
        // the formatted size.
        if (file.getFileSize() > 0)
            stream.setQualityLabel(String.format("%s / %s", stream.getQualityLabel(), StringUtils.formatFileSize(file.getFileSize())));
        video.getStreams().add(stream);

        stream = new VideoStream(file.getPlayUrl());
        stream.setQualityLabel("FLV");
        video.getStreams().add(stream);

        return video;
    }
}
