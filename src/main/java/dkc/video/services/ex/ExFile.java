/*
 * Holds one downloadable file parsed from an ex.ua film page; ExFilesConverter fills the fields
 * and ExApi.getFiles hands out the list.
 */
package dkc.video.services.ex;

/**
 * Файл страницы ex.ua: оригинал (/get/{id}) и его flv-версия для просмотра
 */
public class ExFile {
    private String fileId;
    private String title;
    private String url;
    /**
     * Stays null unless the page's player list had an flv link at the same position as this file.
     */
    private String playUrl;
    /**
     * Every file of one page gets the same quality text.
     */
    private String info;
    /**
     * Built from the digits of the file's row; stays 0 when the row shows no digits.
     */
    private long fileSize;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
