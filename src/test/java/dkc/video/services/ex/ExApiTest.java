/*
 * Checks ExApi against StubWeb. A search in one section finds the film and the same search in
 * another finds none. The film's id then lists its files with ids, download and play urls, info
 * and size.
 */
package dkc.video.services.ex;

import static org.junit.Assert.assertEquals;

import dkc.video.services.entities.Film;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExApiTest {

    @Before
    public void setUp() throws Exception {
        web.StubWeb.start();
    }

    @Test
    public void searchInSectionThenFilesWithSizeAndFlv() {
        ExApi api = new ExApi();
        // toBlocking().single() waits for the observable and fails unless it emits exactly one
        // list, so an empty result must arrive as an empty list.
        List<Film> films = api.searchFilms(ExApi.RU_ID_1, "Inception 2010").toBlocking().single();
        assertEquals(1, films.size());
        assertEquals("Начало / Inception (2010) HDRip", films.get(0).getTitle());
        assertEquals(0, api.searchFilms(ExApi.RU_ID_3, "Inception 2010").toBlocking().single().size());

        List<ExFile> files = api.getFiles(films.get(0).getId()).toBlocking().single();
        assertEquals(4, files.size());
        ExFile file = files.get(0);
        assertEquals("60101", file.getFileId());
        assertEquals("Inception.2010.1080p.mkv", file.getTitle());
        assertEquals("http://www.ex.ua/get/60101", file.getUrl());
        assertEquals("http://www.ex.ua/show/60101/60101.flv", file.getPlayUrl());
        assertEquals("HDRip", file.getInfo());
        // The size is 8.41 times 2^30, cast to long so the fraction is cut: 8.41 × 1073741824 =
        // 9030168739.84, giving 9030168739 bytes.
        assertEquals((long) (8.41 * (1L << 30)), file.getFileSize());
    }
}
