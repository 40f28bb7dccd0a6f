/*
 * Handles user actions on one item's video files: choosing a stream quality, then playing,
 * casting, downloading one file or a batch, copying a link, or opening the website player. Each
 * public entry point goes through chooseStream, which shows a quality dialog or calls a
 * StreamSelectListener directly. Small static listener classes send the chosen stream back into
 * the matching private step. When AppPrefs.isFileUrlWithProxy is set, URLs first pass through a
 * LinkCheckTask whose StringMapCallback rewrites them before the final step. Context and callback
 * are held weakly, and the loader, install and player warnings are counted in preferences so each
 * shows up to three times.
 */
package com.minovex.fs.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.minovex.fs.FSApp;
import com.minovex.fs.data.providers.FileContentProvider;
import com.minovex.fs.entities.Episode;
import com.minovex.fs.entities.FSVideoStream;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.PlayList;
import com.minovex.fs.entities.VideoFile;
import com.minovex.video.entities.File;
import com.minovex.video.entities.FileList;
import com.minovex.video.ui.DialogListener;
import com.minovex.video.ui.WarningDialog;
import com.minovex.video.utils.DeviceInfo;
import com.minovex.video.utils.MediaUtils;
import com.minovex.video.utils.PrefsUtils;
import com.minovex.video.utils.UiUtils;
import com.minovex.video.utils.downloader.AdmDownloader;
import com.minovex.video.utils.downloader.BaseDownloader;
import com.minovex.video.utils.downloader.DvGetDownloader;
import com.minovex.video.utils.downloader.LoaderDroidDownloader;
import com.minovex.video.utils.downloader.SystemDownloader;
import com.minovex.video.utils.players.BasePlayer;

import dkc.video.fsbox.R;
import dkc.video.services.entities.VideoStream;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class VideoFileActions {
    /**
     * Weak so this helper does not keep an Activity alive; every use must allow get() to return
     * null. Package-private so BatchLoaderInstallWarningListener can read it.
     */
    final WeakReference<Context> contextRef;
    /**
     * Weak as well, so each onFileSelected call first checks get() for null.
     */
    private final WeakReference<VideoFileCallback> callbackRef;
    /**
     * Item that owns the files. When null, analytics, content URIs, watch-manager updates and cast
     * launch are skipped.
     */
    private Item item = null;
    /**
     * May be null; markSeen, markUnseen, createPlaylist and the resume position all check it
     * before use.
     */
    private VideoWatchManager watchManager = null;
    /**
     * The single in-flight link check shared by download, copy, cast, play and batch flows. Each
     * flow cancels it if it is not FINISHED before starting a new one, so only the latest request
     * gets its callback.
     */
    private LinkCheckTask task;

    public VideoFileActions(Context context, Item item, VideoWatchManager watchManager, VideoFileCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.item = item;
        this.watchManager = watchManager;
        this.callbackRef = new WeakReference<>(callback);
    }

    /**
     * Filters the streams. With more than one left it shows a list dialog; with exactly one it
     * calls the listener at once. With none it does nothing, so the requested action silently
     * ends.
     */
    private void chooseStream(final VideoFile file, boolean ffmpeg_only, final StreamSelectListener listener) {
        if (file == null || listener == null)
            return;
        // fs and names come from the same filter over the same stream order, so the dialog index
        // maps directly to fs; the two filters must stay identical.
        final ArrayList<VideoStream> fs = filterStreams(file, ffmpeg_only);
        ArrayList<String> names = getStreamNames(file, ffmpeg_only);
        if (fs.size() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.contextRef.get());
            builder.setTitle(R.string.choose_qality)
                    .setItems(names.toArray(new String[names.size()]), new StreamChoiceListener(this, listener, file, fs))
                    .create().show();
        } else if (fs.size() == 1) {
            listener.onStreamSelected(file, fs.get(0));
        }
    }

    /**
     * Builds dialog labels with the same skip rule as filterStreams, so label i describes stream
     * i.
     */
    private ArrayList<String> getStreamNames(VideoFile file, boolean ffmpeg_only) {
        ArrayList<String> names = new ArrayList<>();
        for (VideoStream stream : file.getStreams()) {
            // With ffmpeg_only, only FSVideoStream entries whose isOptimized is true survive; any
            // other stream type is dropped.
            if (ffmpeg_only && (!(stream instanceof FSVideoStream) || !((FSVideoStream) stream).isOptimized()))
                continue;
            names.add(getStreamTitle(stream));
        }
        return names;
    }

    /**
     * Returns the streams the dialog will offer, in file order, using the same rule as
     * getStreamNames.
     */
    private ArrayList<VideoStream> filterStreams(VideoFile file, boolean ffmpeg_only) {
        ArrayList<VideoStream> names = new ArrayList<>();
        for (VideoStream stream : file.getStreams()) {
            if (ffmpeg_only && (!(stream instanceof FSVideoStream) || !((FSVideoStream) stream).isOptimized()))
                continue;
            names.add(stream);
        }
        return names;
    }

    /**
     * Builds the label for one stream. For example, if qualityLabel gives Q, the stream label is
     * L, the stream is an FSVideoStream with size S that is not optimized, and the name has
     * extension E, the result is "Q (L) / S (E)".
     */
    private String getStreamTitle(VideoStream stream) {
        // The name is only used to find the extension, falling back to the file name taken from
        // the URL.
        String name = stream.getName();
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(stream.getUrl()))
            name = MediaUtils.getFileNameFromUrl(stream.getUrl());
        String result;
        // An FSVideoStream with quality 0 gets the fixed optimized or original menu text in place
        // of a quality label.
        if (stream instanceof FSVideoStream && stream.getQuality() == 0) {
            result = contextRef.get().getString(((FSVideoStream) stream).isOptimized() ? R.string.file_menu_play_optimized : R.string.file_menu_play_original);
        } else {
            result = FileStreamUtils.qualityLabel(contextRef.get(), stream.getQuality());
            // If qualityLabel is empty, the stream's own label is used alone rather than inside
            // parentheses.
            if (!TextUtils.isEmpty(stream.getQualityLabel())) {
                if (!TextUtils.isEmpty(result))
                    result = String.format("%s (%s)", result, stream.getQualityLabel());
                else
                    result = stream.getQualityLabel();
            }
            if (stream instanceof FSVideoStream && ((FSVideoStream) stream).isOptimized())
                result = String.format("%s / %s", result, contextRef.get().getString(R.string.file_menu_play_optimized));
            if (stream instanceof FSVideoStream && !TextUtils.isEmpty(((FSVideoStream) stream).getSize()))
                result = String.format("%s / %s", result, ((FSVideoStream) stream).getSize());
        }
        // Only non-optimized or non-FS streams get a format suffix; optimized streams never show
        // one.
        if (!(stream instanceof FSVideoStream) || !((FSVideoStream) stream).isOptimized()) {
            String format = MediaUtils.getExtension(name);
            if (!TextUtils.isEmpty(format))
                result = String.format("%s (%s)", result, format);
        }

        return result;
    }

    /**
     * Routes a single download. A valid default downloader goes straight to the quality choice.
     * Otherwise LoaderDroidDownloader is checked first, then AdmDownloader, and then the install
     * warning is shown. Each branch shows its warning while the counter is 0, 1 or 2 and adds one;
     * from 3 on it skips straight to chooseAndDownload.
     */
    public void checkLoaderAndDownload(VideoFile file) {
        final Context context = this.contextRef.get();
        if (!BaseDownloader.isValidDownloaderId(BaseDownloader.getDefaultDownloader(context))) {
            boolean hasLoaderDroid = new LoaderDroidDownloader(context).isAvailable();
            boolean hasADM = new AdmDownloader(context).isAvailable();
            if (hasLoaderDroid) {
                // The LoaderDroid and ADM branches share the "useLoaderWarningShown" counter, so
                // showings in either branch count toward the same limit of three.
                int loaderWarn = PrefsUtils.getInt(context, "useLoaderWarningShown", 0);
                if (loaderWarn > 2) {
                    chooseAndDownload(file);
                } else {
                    showLoaderUseWarning(file);
                    // The counter advances even when the dialog could not be shown because the
                    // context is not an AppCompatActivity.
                    PrefsUtils.putInt(context, "useLoaderWarningShown", loaderWarn + 1);
                }
            } else if (hasADM) {
                int loaderWarn = PrefsUtils.getInt(context, "useLoaderWarningShown", 0);
                if (loaderWarn > 2) {
                    chooseAndDownload(file);
                } else {
                    // For the ADM branch the DvGet use dialog is used, and its positive button
                    // stores downloader id 331.
                    showDvgetUseWarning(file);
                    PrefsUtils.putInt(context, "useLoaderWarningShown", loaderWarn + 1);
                }
            } else {
                int loaderWarn = PrefsUtils.getInt(context, "installLoaderWarningShown", 0);
                if (loaderWarn > 2) {
                    chooseAndDownload(file);
                } else {
                    showLoaderInstallWarning(file);
                    PrefsUtils.putInt(context, "installLoaderWarningShown", loaderWarn + 1);
                }
            }
        } else
            chooseAndDownload(file);
    }

    /**
     * Package-private final because the warning listeners call it after the user answers.
     */
    final void chooseAndDownload(VideoFile file) {
        chooseStream(file, false, new DownloadStreamSelected(this));
    }

    /**
     * If the proxy preference is on, the resolved URL is checked first and DownloadLinkChecked
     * continues with downloadStream. Otherwise the download starts directly. A lost context ends
     * the flow.
     */
    private void fetchAndDownload(VideoFile file, VideoStream stream) {
        Context context = this.contextRef.get();
        if (context != null) {
            if (AppPrefs.isFileUrlWithProxy(context)) {
                if (this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED)
                    this.task.cancel(true);
                // The resolved URL is both the only entry sent to the task and the key
                // DownloadLinkChecked looks up in the result map, so the two must be the same
                // string.
                String url = FsUrls.resolveUrl(context.getApplicationContext(), stream.getUrl(), true);
                List<String> urls = new ArrayList<>();
                urls.add(url);
                this.task = new LinkCheckTask(context, new DownloadLinkChecked(this, url, stream, file));
                this.task.execute(urls);
            } else {
                downloadStream(file, stream);
            }
        }
    }

    /**
     * Starts one download through the default downloader. If that fails or no downloader is
     * available, it marks the file seen, notifies the callback and offers the URL to a system
     * chooser. A toast reports success, or failure when the chooser also fails.
     */
    private void downloadStream(VideoFile file, VideoStream stream) {
        Context context = this.contextRef.get();
        if (context != null) {
            String fileUri = null;
            if (item != null) {
                logAnalytics(context, "download", file, item);
                // The content URI uses the FSVideoStream's own file id, otherwise the file id. The
                // last flag is true for non-FS streams and optimized FS streams.
                fileUri = FileContentProvider.buildItemUri(FsUrls.extractItemId(item.getUrl()), file.getFolderId(), stream instanceof FSVideoStream ? ((FSVideoStream) stream).getFileId() : file.getId(), !(stream instanceof FSVideoStream) || ((FSVideoStream) stream).isOptimized()).toString();
            }
            String downloadUrl = FsUrls.resolveUrl(context.getApplicationContext(), stream.getUrl(), true);
            boolean downloadStarted = false;
            BaseDownloader downloader = BaseDownloader.createDownloader(BaseDownloader.getDefaultDownloader(context), context);
            String fileName = stream.getName();
            if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(stream.getUrl()))
                fileName = MediaUtils.getFileNameFromUrl(stream.getUrl());
            if (downloader != null && downloader.isAvailable()) {
                // LoaderDroidDownloader gets the content URI and batch flag false; downloadBatch
                // passes true.
                if (downloader instanceof LoaderDroidDownloader) {
                    downloadStarted = ((LoaderDroidDownloader) downloader).enqueueDownload(downloadUrl, fileName, null, fileUri, false);
                } else {
                    // Only SystemDownloader is told where to save, a folder under the public
                    // Downloads directory.
                    if (downloader instanceof SystemDownloader)
                        downloader.setDirectory(getDownloadPath(item));
                    // Any exception from download() counts as not started and falls through to the
                    // chooser.
                    try {
                        downloadStarted = downloader.download(downloadUrl, fileName);
                    } catch (Exception ignore) {
                    }
                }
            }
            if (!downloadStarted) {
                if (this.callbackRef.get() != null)
                    this.callbackRef.get().onFileSelected(file);
                // Seen is recorded in both branches, with markPrev true, before the outcome toast.
                markSeen(file, true);
                downloadStarted = BaseDownloader.openWithChooser(context, downloadUrl);
            } else {
                markSeen(file, true);
                UiUtils.showToastRes(R.string.downloadmanager_download_started, context);
            }
            // Reached only when the chooser also failed, so downloadStarted is reassigned from its
            // result just above.
            if (!downloadStarted)
                UiUtils.showToastRes(R.string.downloadmanager_notfound, context);
        }
    }

    /**
     * Needs an AppCompatActivity for the dialogs. Returns true only when the quality choice for
     * the batch has begun, not when downloads have started. files must be non-empty, since
     * files.get(0) is read.
     */
    public boolean downloadAll(final ArrayList<VideoFile> files) {
        if (!(contextRef.get() instanceof AppCompatActivity))
            return false;
        AppCompatActivity activity = (AppCompatActivity) contextRef.get();
        if (activity == null)
            return false;
        // Batch mode accepts only LoaderDroidDownloader, DvGetDownloader or AdmDownloader;
        // SystemDownloader is not considered here.
        if (!(new LoaderDroidDownloader(activity).isAvailable() || new DvGetDownloader(activity).isAvailable() || new AdmDownloader(activity).isAvailable())) {
            WarningDialog warning = WarningDialog.newInstance(R.string.download_manager_warning_title,
                    R.string.loader_droid_warning_title,
                    R.string.dvget_warning_title,
                    R.string.alert_dialog_cancel,
                    activity.getString(R.string.loader_droid_install_multiple_warning));
            warning.setListener(new BatchLoaderInstallWarningListener(this));
            warning.show(activity.getSupportFragmentManager(), "dialog");
        } else {
            // Quality is asked only for the first file; prepareBatch matches the rest to it.
            chooseStream(files.get(0), false, new BatchDownloadStreamSelected(this, files));
            return true;
        }
        return false;
    }

    /**
     * files and streams are index-aligned, and an item is required for the content URIs. Id 331
     * selects DvGetDownloader, 332 selects AdmDownloader, and any other id selects
     * LoaderDroidDownloader.
     */
    private void downloadBatch(List<VideoFile> files, List<VideoStream> streams) {
        Context context = contextRef.get();
        if (context == null || streams.size() != files.size() || item == null)
            return;
        boolean downloadStarted = false;
        int downloaderId = BaseDownloader.getDefaultDownloader(context);
        BaseDownloader downloader;
        if (downloaderId == 331)
            downloader = new DvGetDownloader(context);
        else if (downloaderId == 332)
            downloader = new AdmDownloader(context);
        else
            downloader = new LoaderDroidDownloader(context);
        if (downloader != null && downloader.isAvailable()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < files.size(); i++) {
                VideoFile file = files.get(i);
                VideoStream stream = streams.get(i);
                String downloadUrl = FsUrls.resolveUrl(context, stream.getUrl(), true);
                String fileUri = FileContentProvider.buildItemUri(FsUrls.extractItemId(item.getUrl()), file.getFolderId(), stream instanceof FSVideoStream ? ((FSVideoStream) stream).getFileId() : file.getId(), !(stream instanceof FSVideoStream) || ((FSVideoStream) stream).isOptimized()).toString();
                String fileName = stream.getName();
                if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(stream.getUrl()))
                    fileName = MediaUtils.getFileNameFromUrl(stream.getUrl());
                if (downloader instanceof LoaderDroidDownloader) {
                    // enqueueDownload is evaluated before the || so every file is queued even
                    // after an earlier success. The flag ends up true if any enqueue succeeded.
                    downloadStarted = ((LoaderDroidDownloader) downloader).enqueueDownload(downloadUrl, fileName, null, fileUri, true) || downloadStarted;
                } else if (downloader instanceof DvGetDownloader) {
                    // DvGet entries are joined as "url<info>name<line>" and opened once in the
                    // editor below. Other downloader types add nothing in this loop.
                    sb.append(String.format("%s<info>%s<line>", downloadUrl, fileName));
                }
            }
            if (downloader instanceof DvGetDownloader && sb.length() > 0) {
                downloadStarted = ((DvGetDownloader) downloader).openInEditor(sb.toString(), null);
            }
        }

        // Only on success are all files marked seen, the callback told about the first file and
        // the toast shown. A failed batch shows no message.
        if (downloadStarted) {
            for (VideoFile file : files) {
                markSeen(file, true);
            }
            if (this.callbackRef.get() != null)
                this.callbackRef.get().onFileSelected(files.get(0));
            UiUtils.showToastRes(R.string.downloadmanager_download_started, context);
        }
    }

    /**
     * Builds one stream per file: the user's choice for the first file and
     * FileStreamUtils.pickBestStream against that choice for the others. The resolved URL is
     * written back into each stream with setUrl.
     */
    private void prepareBatch(ArrayList<VideoFile> files, VideoStream selectedStream) {
        final List<VideoStream> streams = new ArrayList<>();
        VideoStream stream;
        Context context = contextRef.get();
        if (context != null) {
            for (int i = 0; i < files.size(); i++) {
                VideoFile file = files.get(i);
                if (i == 0)
                    stream = selectedStream;
                else
                    stream = FileStreamUtils.pickBestStream(file, selectedStream);
                stream.setUrl(FsUrls.resolveUrl(context, stream.getUrl(), true));
                streams.add(stream);
            }
        }
        // All batch URLs go through one task, and BatchDownloadLinksChecked matches the results
        // back by these same resolved strings.
        if (AppPrefs.isFileUrlWithProxy(context)) {
            if (this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED)
                this.task.cancel(true);
            List<String> urls = new ArrayList<>();
            for (VideoStream st : streams)
                urls.add(st.getUrl());
            this.task = new LinkCheckTask(context, new BatchDownloadLinksChecked(this, streams, files));
            this.task.execute(urls);
        } else {
            downloadBatch(files, streams);
        }
    }

    /**
     * ffmpeg_only is true, so only optimized FSVideoStream entries are offered.
     */
    public void chooseQualityToPlayOnWebsite(VideoFile file) {
        chooseStream(file, true, new WebsitePlayStreamSelected(this));
    }

    /**
     * Only an FSVideoStream has the file id needed for the play URL; any other stream is ignored
     * without marking anything.
     */
    private void openPlayUrl(VideoFile file, VideoStream stream) {
        if (stream instanceof FSVideoStream) {
            markSeen(file, true);
            String videoUrl = FsUrls.getPlayUrl(this.contextRef.get(), this.item, ((FSVideoStream) stream).getFileId());
            UiUtils.openUrl(this.contextRef.get(), videoUrl);
        }
    }

    /**
     * Sets the file's seen flag even when there is no watch manager or item; persisting and
     * markPrev handling are left to VideoWatchManager.
     */
    public void markSeen(VideoFile file, boolean markPrev) {
        Context context = contextRef.get();
        if (file == null || context == null)
            return;
        file.setSeen(true);
        if (watchManager != null && item != null) {
            watchManager.markSeen(file, item, markPrev);
        }
    }

    /**
     * Mirror of markSeen: clears the local flag and forwards markNext when a manager and item are
     * present.
     */
    public void markUnseen(VideoFile file, boolean markNext) {
        Context context = contextRef.get();
        if (file == null || context == null)
            return;
        file.setSeen(false);
        if (watchManager != null && item != null) {
            watchManager.markUnseen(file, item, markNext);
        }
    }

    public void chooseQualityToCopyLink(VideoFile file) {
        chooseStream(file, false, new CopyLinkStreamSelected(this));
    }

    /**
     * Same proxy pattern as fetchAndDownload, ending in copyStreamLink.
     */
    private void fetchAndCopyLink(VideoFile file, VideoStream stream) {
        Context context = this.contextRef.get();
        if (context != null) {
            if (AppPrefs.isFileUrlWithProxy(context)) {
                if(this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED)
                    this.task.cancel(true);
                String url = FsUrls.resolveUrl(context.getApplicationContext(), stream.getUrl(), true);
                List<String> urls = new ArrayList<>();
                urls.add(url);
                this.task = new LinkCheckTask(context, new CopyLinkChecked(this, url, stream));
                this.task.execute(urls);
            } else {
                copyStreamLink(stream);
            }
        }
    }

    /**
     * Resolves the URL again before copying; a null stream copies nothing.
     */
    private void copyStreamLink(VideoStream stream) {
        if (stream != null)
            copyToClipboard(FsUrls.resolveUrl(contextRef.get(), stream.getUrl(), true));
    }

    /**
     * Before HONEYCOMB only the android.text ClipboardManager exists. Later versions use
     * android.content.ClipboardManager with a plain-text ClipData labelled "Copied Text".
     */
    private void copyToClipboard(String urlText) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            @SuppressWarnings("deprecation") android.text.ClipboardManager clipboard = (ClipboardManager) this.contextRef.get().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(urlText);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.contextRef.get().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", urlText);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Plays one URL for an item, which must be non-null because its name is read. Casting wins
     * when enabled. Otherwise an unknown default player triggers the warning while the counter is
     * 0 to 2. In that case playback waits for the dialog's positive button, and the counter
     * advances whether or not a dialog could be shown.
     */
    public static void launchPlayer(final Context context, String path, String videoUrl, final Item item) {
        final String fsUrl = FsUrls.resolveUrl(context, videoUrl, true);
        if (CastHelper.isCastEnabled(context)) {
            CastHelper.launchCastPlayback(context, fsUrl, item.getName(), path, item);
        } else {
            int playerWarn = PrefsUtils.getInt(context, "customPlayerWarningShown", 0);
            int playerId = BasePlayer.getDefaultPlayer(context);
            if (playerWarn <= 2 && !BasePlayer.isKnownPlayer(playerId)) {
                if (context instanceof AppCompatActivity) {
                    AppCompatActivity activity = (AppCompatActivity) context;
                    if (activity != null) {

                        WarningDialog warning = WarningDialog.newInstance(R.string.video_player_warning_title, R.string.dialog_continue, R.string.dialog_exit, activity.getString(R.string.video_player_warning));
                        warning.setListener(new LaunchPlayerWarningListener(context, item, fsUrl));
                        warning.show(activity.getSupportFragmentManager(), "dialog");
                    }
                }
                PrefsUtils.putInt(context, "customPlayerWarningShown", playerWarn + 1);
            } else
                openInPlayer(context, item, fsUrl);
        }

    }

    /**
     * Wraps the single URL in a FileList and starts the default player at position 0.
     */
    static void openInPlayer(Context context, Item item, final String url) {
        BasePlayer player = BasePlayer.getPlayer(context);
        FileList list = new FileList();
        list.add(url, item.getName());
        player.play(list, 0);
    }

    /**
     * Wraps one file in a list so it takes the same path as playFiles.
     */
    public void playSingle(VideoFile file, boolean askQuality) {
        ArrayList<VideoFile> files = new ArrayList<>();
        files.add(file);
        playFiles(files, askQuality);
    }

    /**
     * Picks the stream for the first file. The preference value "2" or askQuality true always
     * shows the dialog. Otherwise value "1" takes the first optimized or non-FS stream, and any
     * other value the first non-optimized or non-FS stream. For example, with "1" and streams
     * [original, optimized] the optimized one is chosen; if nothing matches, the dialog is shown.
     */
    public void playFiles(final ArrayList<VideoFile> files, boolean askQuality) {
        if (files == null || files.size() == 0)
            return;

        final String playFormat = PrefsUtils.getString(contextRef.get(), "play_format_video_pref", "1");
        boolean useFFMPEG = playFormat.equals("2");
        VideoStream selectedStream = null;
        if (!askQuality && !useFFMPEG) {
            boolean optimizedFile = playFormat.equals("1");
            for (VideoStream stream : files.get(0).getStreams()) {
                if (!(stream instanceof FSVideoStream) || ((FSVideoStream) stream).isOptimized() == optimizedFile) {
                    selectedStream = stream;
                    break;
                }
            }
        }
        if (selectedStream == null) {
            chooseStream(files.get(0), false, new PlayStreamSelected(this, files));
        } else {
            playWithStream(files, selectedStream);
        }
    }

    /**
     * Casting sends only the first file. Local playback may first show the unknown-player warning,
     * counted like in launchPlayer.
     */
    private void playWithStream(final ArrayList<VideoFile> files, final VideoStream stream) {
        Context context = contextRef.get();
        if (CastHelper.isCastEnabled(contextRef.get())) {
            castStream(files.get(0), stream);
        } else {
            int playerWarn = PrefsUtils.getInt(context, "customPlayerWarningShown", 0);
            int playerId = BasePlayer.getDefaultPlayer(context);
            if (playerWarn <= 2 && !BasePlayer.isKnownPlayer(playerId)) {
                showPlayerWarning(files, stream);
                PrefsUtils.putInt(context, "customPlayerWarningShown", playerWarn + 1);
            } else
                startPlayback(files, stream);
        }
    }

    /**
     * Builds the playlist: the chosen stream for the first file and pickBestStream for each later
     * file, with URLs resolved and display names attached. With the proxy preference the whole
     * list is checked before playing.
     */
    private void startPlayback(final ArrayList<VideoFile> files, VideoStream stream) {
        Context context = contextRef.get();
        if (files == null || context == null || files.size() <= 0)
            return;
        final ArrayList<File> list = new ArrayList<>();
        list.add(new File(FsUrls.resolveUrl(context, stream.getUrl(), true), getDisplayName(files.get(0))));
        for (int i = 1; i < files.size(); i++) {
            VideoStream s = FileStreamUtils.pickBestStream(files.get(i), stream);
            list.add(new File(FsUrls.resolveUrl(context, s.getUrl(), true), getDisplayName(files.get(i))));
        }
        if (AppPrefs.isFileUrlWithProxy(context)) {
            if (this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED)
                this.task.cancel(true);
            List<String> urls = new ArrayList<>();
            for (File f : list)
                urls.add(f.getUrl());
            // The copy is the list PlayLinksChecked rewrites and later plays.
            final ArrayList<File> fList = new ArrayList<>(list);
            this.task = new LinkCheckTask(context, new PlayLinksChecked(this, fList, files));
            this.task.execute(urls);
        } else {
            playFileList(files, list);
        }
    }

    /**
     * Final local-play step: records seen, stores the playlist, logs and notifies only when an
     * item exists, then starts the player at the saved position of the first file.
     */
    private void playFileList(ArrayList<VideoFile> files, final List<File> list) {
        Context context = contextRef.get();
        if (context == null || list == null || list.size() <= 0)
            return;

        FileList fileList = new FileList();
        fileList.add(list);
        markSeen(files.get(0), true);
        createPlaylist(files);
        if (item != null) {
            logAnalytics(context, "play", files.get(0), item);
            if (this.callbackRef.get() != null)
                this.callbackRef.get().onFileSelected(files.get(0));
        }

        // The saved position is narrowed to int for the player; without a watch manager playback
        // starts at 0.
        int startPos = watchManager != null ? (int) watchManager.getSavedPosition(item, files.get(0)) : 0;

        BasePlayer ovp = BasePlayer.getPlayer(context);
        ovp.setPlaylistEnabled(AppPrefs.isPlaylistEnabled(context));
        ovp.play(fileList, startPos);
    }

    /**
     * An episode shows as season x episode with the item name, for example season 2 episode 5 of
     * "Show" becomes "2x5 (Show)". This needs a non-null item; other files keep their own name.
     */
    private String getDisplayName(VideoFile file) {
        String name = file.getName();
        if (file instanceof Episode)
            name = String.format("%dx%d (%s)", ((Episode) file).getSeasonNum(), ((Episode) file).getEpisodeNum(), item.getName());
        return name;
    }

    /**
     * Same proxy pattern as fetchAndDownload, ending in castToDevice with the checked or original
     * URL.
     */
    private void castStream(final VideoFile file, final VideoStream stream) {
        Context context = contextRef.get();
        if (context != null) {
            if (AppPrefs.isFileUrlWithProxy(context)) {
                if (this.task != null && this.task.getStatus() != AsyncTask.Status.FINISHED)
                    this.task.cancel(true);
                String url = FsUrls.resolveUrl(context.getApplicationContext(), stream.getUrl(), true);
                List<String> urls = new ArrayList<>();
                urls.add(url);
                this.task = new LinkCheckTask(context, new CastLinkChecked(this, url, stream, file));
                this.task.execute(urls);
            } else {
                castToDevice(file, stream);
            }
        }

    }

    /**
     * Marks the file seen even without an item, but launches the cast only with an item. The label
     * follows getDisplayName's episode pattern, and the file name falls back to the URL's file
     * name.
     */
    final void castToDevice(VideoFile file, VideoStream stream) {
        Context context = contextRef.get();
        if (file == null || context == null)
            return;
        markSeen(file, true);
        if (item != null) {
            logAnalytics(context, "vcast", file, item);
            String label = item.getName();
            if (file instanceof Episode)
                label = String.format("%dx%d (%s)", ((Episode) file).getSeasonNum(), ((Episode) file).getEpisodeNum(), label);
            String fileName = stream.getName();
            if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(stream.getUrl()))
                fileName = MediaUtils.getFileNameFromUrl(stream.getUrl());
            CastHelper.launchCastPlayback(context, stream.getUrl(), label, fileName, this.item);
        }
    }

    /**
     * Sends one event to the application's tracker: category = action, action = item name, label =
     * file name. Non-Activity contexts log nothing. Any exception, such as an application that is
     * not FSApp, goes to Crashlytics instead of reaching the caller.
     */
    private static void logAnalytics(Context context, String action, VideoFile f, Item item) {
        try {
            if (context instanceof Activity) {
                ((FSApp) ((Activity) context).getApplication()).getTracker()
                        .send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(action).setAction(item.getName()).setLabel(f.getName()).build());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Requires an AppCompatActivity for the fragment dialog. The listener keeps the application
     * context, used only to store the default downloader.
     */
    private void showLoaderUseWarning(final VideoFile file) {
        if (!(contextRef.get() instanceof AppCompatActivity))
            return;
        final AppCompatActivity activity = (AppCompatActivity) contextRef.get();
        if (activity == null)
            return;
        final Context applicationContext = activity.getApplicationContext();
        WarningDialog warning = WarningDialog.newInstance(R.string.loader_droid_warning_title, R.string.alert_dialog_ok, R.string.alert_dialog_cancel, activity.getString(R.string.loader_droid_use_warning));
        warning.setListener(new LoaderUseWarningListener(this, applicationContext, file));
        warning.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Same as showLoaderUseWarning, but the listener stores downloader id 331 on the positive
     * button.
     */
    private void showDvgetUseWarning(final VideoFile file) {
        if (!(contextRef.get() instanceof AppCompatActivity))
            return;
        final AppCompatActivity activity = (AppCompatActivity) contextRef.get();
        if (activity == null)
            return;
        final Context applicationContext = activity.getApplicationContext();
        WarningDialog warning = WarningDialog.newInstance(R.string.dvget_warning_title, R.string.alert_dialog_ok, R.string.alert_dialog_cancel, activity.getString(R.string.dvget_use_warning));
        warning.setListener(new DvGetUseWarningListener(this, applicationContext, file));
        warning.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Three buttons: positive opens the LoaderDroid download page, negative the ADM install page,
     * and neutral continues with chooseAndDownload.
     */
    private void showLoaderInstallWarning(final VideoFile file) {
        if (!(contextRef.get() instanceof AppCompatActivity))
            return;
        final AppCompatActivity activity = (AppCompatActivity) contextRef.get();
        if (activity == null)
            return;
        final Context applicationContext = activity.getApplicationContext();
        WarningDialog warning = WarningDialog.newInstance(R.string.download_manager_warning_title, R.string.loader_droid_warning_title, R.string.dvget_warning_title, R.string.alert_dialog_cancel, activity.getString(R.string.loader_droid_install_warning));
        warning.setListener(new LoaderInstallWarningListener(this, applicationContext, file));
        warning.show(activity.getSupportFragmentManager(), "dialog");

    }

    /**
     * Continue runs startPlayback with the same files and stream; exit does nothing.
     */
    private void showPlayerWarning(final ArrayList<VideoFile> files, final VideoStream stream) {
        if (!(contextRef.get() instanceof AppCompatActivity))
            return;
        final AppCompatActivity activity = (AppCompatActivity) contextRef.get();
        if (activity == null)
            return;

        WarningDialog warning = WarningDialog.newInstance(R.string.video_player_warning_title, R.string.dialog_continue, R.string.dialog_exit, activity.getString(R.string.video_player_warning));
        warning.setListener(new PlayerWarningListener(this, files, stream));
        warning.show(activity.getSupportFragmentManager(), "dialog");

    }

    /**
     * Stores the files as the current playlist in the watch manager, using the first file's folder
     * id; empty or null lists and a missing manager store nothing.
     */
    public void createPlaylist(ArrayList<VideoFile> playList) {
        if (playList == null || playList.size() <= 0)
            return;
        PlayList list = new PlayList();
        list.setFiles(playList);
        list.setFolderId(playList.get(0).getFolderId());
        if (watchManager != null)
            watchManager.setPlayList(list);
    }

    /**
     * Returns Downloads/<app label>/<cleaned item name>. The regex removes | ? * < " : > [ ] / and
     * ', so "A: B?" becomes "A B".
     */
    private String getDownloadPath(Item item) {
        java.io.File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        java.io.File targetDir = new java.io.File(dir, DeviceInfo.getAppLabel(contextRef.get()));
        if (item != null)
            targetDir = new java.io.File(targetDir, item.getName().replaceAll("[|\\?*<\\\":>\\[\\]/']+", ""));
        return targetDir.getAbsolutePath();
    }

    /**
     * Dialog click handler. which is an index into streams, which lines up with the labels shown.
     */
    private static class StreamChoiceListener implements DialogInterface.OnClickListener {
        final StreamSelectListener listener;
        final VideoFile file;
        final ArrayList<VideoStream> streams;
        final VideoFileActions outer;
        StreamChoiceListener(VideoFileActions outer, StreamSelectListener listener, VideoFile file, ArrayList<VideoStream> streams) {
            this.outer = outer;
            this.listener = listener;
            this.file = file;
            this.streams = streams;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            listener.onStreamSelected(file, streams.get(which));
        }
    }

    /**
     * Only the positive button plays; neutral and negative end the flow.
     */
    private static final class LaunchPlayerWarningListener implements DialogListener {
        final Context context;
        final Item item;
        final String url;

        LaunchPlayerWarningListener(Context context, Item item, String url) {
            this.context = context;
            this.item = item;
            this.url = url;
        }

        @Override
        public void onPositive() {
            VideoFileActions.openInPlayer(context, item, url);
        }

        @Override
        public void onNeutral() {
        }

        @Override
        public void onNegative() {
        }
    }

    /**
     * Continues playFiles after the quality dialog; the file argument is ignored because the whole
     * list is kept.
     */
    private static class PlayStreamSelected implements StreamSelectListener {
        final ArrayList<VideoFile> files;
        final VideoFileActions outer;

        PlayStreamSelected(VideoFileActions outer, ArrayList<VideoFile> files) {
            this.outer = outer;
            this.files = files;
        }

        @Override
        public void onStreamSelected(VideoFile file, VideoStream stream) {
            outer.playWithStream(files, stream);
        }
    }

    /**
     * Applies link-check results to the playlist and then plays it, with unchanged URLs when the
     * map is null.
     */
    private static class PlayLinksChecked implements StringMapCallback {
        final ArrayList<VideoFile> videoFiles;
        final List<File> links;
        final VideoFileActions outer;

        PlayLinksChecked(VideoFileActions outer, List<File> links, ArrayList<VideoFile> files) {
            this.outer = outer;
            this.links = links;
            this.videoFiles = files;
        }

        @Override
        public void onResult(Hashtable<String, String> map) {
            if (map != null) {
                for (File file : links) {
                    // Streams are updated before file.setUrl because both the lookup key and the
                    // contains test use the link's old URL. For each file, only the first stream
                    // whose URL is contained in it is replaced.
                    if (map.containsKey(file.getUrl())) {
                        for (VideoFile f : videoFiles) {
                            for (VideoStream stream : f.getStreams()) {
                                if (file.getUrl().contains(stream.getUrl())) {
                                    stream.setUrl(map.get(file.getUrl()));
                                    break;
                                }
                            }
                        }
                        file.setUrl(map.get(file.getUrl()));
                    }
                }
            }
            outer.playFileList(videoFiles, links);
        }
    }

    /**
     * Uses the checked URL when the map has the key, otherwise the stream's own URL, and then
     * casts in either case.
     */
    private static class CastLinkChecked implements StringMapCallback {
        final VideoFile file;
        final VideoStream stream;
        final String key;
        final VideoFileActions outer;

        CastLinkChecked(VideoFileActions outer, String key, VideoStream stream, VideoFile file) {
            this.outer = outer;
            this.key = key;
            this.stream = stream;
            this.file = file;
        }

        @Override
        public void onResult(Hashtable<String, String> map) {
            if (map != null && map.containsKey(key)) {
                stream.setUrl(map.get(key));
            }
            outer.castToDevice(file, stream);
        }
    }

    /**
     * Positive stores downloader id 121 as the default and continues; neutral continues without
     * storing; negative ends the download.
     */
    private static class LoaderUseWarningListener implements DialogListener {
        final Context context;
        final VideoFile file;
        final VideoFileActions outer;

        LoaderUseWarningListener(VideoFileActions outer, Context context, VideoFile file) {
            this.outer = outer;
            this.context = context;
            this.file = file;
        }

        @Override
        public void onPositive() {
            BaseDownloader.setDefaultDownloader(context, 121);
            outer.chooseAndDownload(file);
        }

        @Override
        public void onNeutral() {
            outer.chooseAndDownload(file);
        }

        @Override
        public void onNegative() {
        }
    }

    /**
     * Like LoaderUseWarningListener, but the positive button stores id 331.
     */
    private static class DvGetUseWarningListener implements DialogListener {
        final Context context;
        final VideoFile file;
        final VideoFileActions outer;

        DvGetUseWarningListener(VideoFileActions outer, Context context, VideoFile file) {
            this.outer = outer;
            this.context = context;
            this.file = file;
        }

        @Override
        public void onPositive() {
            BaseDownloader.setDefaultDownloader(context, 331);
            outer.chooseAndDownload(file);
        }

        @Override
        public void onNeutral() {
            outer.chooseAndDownload(file);
        }

        @Override
        public void onNegative() {
        }
    }

    /**
     * Only neutral continues the download; the other two buttons leave the app to an install page
     * and the download is not resumed here.
     */
    private static class LoaderInstallWarningListener implements DialogListener {
        final VideoFileActions outer;
        final Context context;
        final VideoFile file;

        LoaderInstallWarningListener(VideoFileActions outer, Context context, VideoFile file) {
            this.outer = outer;
            this.context = context;
            this.file = file;
        }

        @Override
        public void onPositive() {
            new LoaderDroidDownloader(context).openDownloadPage();
        }

        @Override
        public void onNegative() {
            new AdmDownloader(context).openInstallPage();
        }

        @Override
        public void onNeutral() {
            outer.chooseAndDownload(file);
        }
    }

    /**
     * Positive bypasses the warning check and goes straight to startPlayback.
     */
    private static class PlayerWarningListener implements DialogListener {
        final VideoFileActions outer;
        final ArrayList<VideoFile> files;
        final VideoStream stream;
        PlayerWarningListener(VideoFileActions outer, ArrayList<VideoFile> files, VideoStream stream) {
            this.outer = outer;
            this.files = files;
            this.stream = stream;
        }

        @Override
        public void onPositive() {
            outer.startPlayback(files, stream);
        }

        @Override
        public void onNeutral() {
        }

        @Override
        public void onNegative() {
        }
    }

    /**
     * Routes the chosen stream into the single-download flow.
     */
    private static class DownloadStreamSelected implements StreamSelectListener {
        final VideoFileActions outer;
        DownloadStreamSelected(VideoFileActions outer) {
            this.outer = outer;
        }

        @Override
        public void onStreamSelected(VideoFile file, VideoStream stream) {
            outer.fetchAndDownload(file, stream);
        }
    }

    /**
     * Falls back to the original stream URL when the check has no entry, so a download is always
     * attempted.
     */
    private static class DownloadLinkChecked implements StringMapCallback {
        final VideoFile file;
        final VideoStream stream;
        final String key;
        final VideoFileActions outer;

        DownloadLinkChecked(VideoFileActions outer, String key, VideoStream stream, VideoFile file) {
            this.outer = outer;
            this.key = key;
            this.stream = stream;
            this.file = file;
        }

        @Override
        public void onResult(Hashtable<String, String> map) {
            if (map != null && map.containsKey(key)) {
                stream.setUrl(map.get(key));
            }
            outer.downloadStream(file, stream);
        }
    }

    /**
     * The chosen stream belongs to the first file; prepareBatch derives the others from it.
     */
    private static class BatchDownloadStreamSelected implements StreamSelectListener {
        final ArrayList<VideoFile> files;
        final VideoFileActions outer;

        BatchDownloadStreamSelected(VideoFileActions outer, ArrayList<VideoFile> files) {
            this.outer = outer;
            this.files = files;
        }

        @Override
        public void onStreamSelected(VideoFile file, VideoStream stream) {
            outer.prepareBatch(files, stream);
        }
    }

    /**
     * Only opens install pages; no button resumes the batch, so the user must start it again.
     */
    private static class BatchLoaderInstallWarningListener implements DialogListener {
        final VideoFileActions outer;

        BatchLoaderInstallWarningListener(VideoFileActions outer) {
            this.outer = outer;
        }

        @Override
        public void onPositive() {
            new LoaderDroidDownloader(outer.contextRef.get()).openDownloadPage();
        }

        @Override
        public void onNegative() {
            new AdmDownloader(outer.contextRef.get()).openInstallPage();
        }

        @Override
        public void onNeutral() {
        }
    }

    /**
     * Streams whose URL is missing from the map keep it, and downloadBatch runs in any case.
     */
    private static class BatchDownloadLinksChecked implements StringMapCallback {
        final ArrayList<VideoFile> files;
        final List<VideoStream> streams;
        final VideoFileActions outer;

        BatchDownloadLinksChecked(VideoFileActions outer, List<VideoStream> streams, ArrayList<VideoFile> files) {
            this.outer = outer;
            this.streams = streams;
            this.files = files;
        }

        @Override
        public void onResult(Hashtable<String, String> map) {
            // Keys match because prepareBatch already stored the resolved URLs that were sent to
            // the task.
            if (map != null) {
                for (VideoStream stream : streams) {
                    if (map.containsKey(stream.getUrl())) {
                        stream.setUrl(map.get(stream.getUrl()));
                    }
                }
            }
            outer.downloadBatch(files, streams);
        }
    }

    /**
     * Routes the chosen stream to the website player URL.
     */
    private static class WebsitePlayStreamSelected implements StreamSelectListener {
        final VideoFileActions outer;
        WebsitePlayStreamSelected(VideoFileActions outer) {
            this.outer = outer;
        }

        @Override
        public void onStreamSelected(VideoFile file, VideoStream stream) {
            outer.openPlayUrl(file, stream);
        }
    }

    /**
     * Routes the chosen stream into the copy-link flow.
     */
    private static class CopyLinkStreamSelected implements StreamSelectListener {
        final VideoFileActions outer;
        CopyLinkStreamSelected(VideoFileActions outer) {
            this.outer = outer;
        }

        @Override
        public void onStreamSelected(VideoFile file, VideoStream stream) {
            outer.fetchAndCopyLink(file, stream);
        }
    }

    /**
     * Copies the checked URL when present, otherwise the original; copyStreamLink resolves it
     * again before copying.
     */
    private static class CopyLinkChecked implements StringMapCallback {
        final VideoStream stream;
        final String key;
        final VideoFileActions outer;

        CopyLinkChecked(VideoFileActions outer, String key, VideoStream stream) {
            this.outer = outer;
            this.key = key;
            this.stream = stream;
        }

        @Override
        public void onResult(Hashtable<String, String> map) {
            if (map != null && map.containsKey(key)) {
                stream.setUrl(map.get(key));
            }
            outer.copyStreamLink(stream);
        }
    }
}
