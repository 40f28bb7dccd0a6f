/*
 * Lists the playable videos found for one item, passed in as the serializable "item" argument, and
 * lets the user play, download or copy links for them. loadVideos subscribes to a
 * VideoSourceLoader stream bound to the activity, and each video it emits is appended to the
 * adapter. The adapter is attached to the RecyclerView on the first video or, if none arrive, when
 * the stream ends or fails. Taps and long presses record the adapter's selected position, which
 * the context menu callbacks read back. Every action goes through a VideoFileActions built once
 * the activity exists.
 */
package com.minovex.fs.ui.details;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.minovex.fs.FSApp;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.entities.VideoFile;
import com.minovex.fs.services.VideoSourceLoader;
import com.minovex.fs.ui.VideoItemDecoration;
import com.minovex.fs.ui.adapters.ItemClickListener;
import com.minovex.fs.ui.adapters.VideoListAdapter;
import com.minovex.fs.util.BannerAdController;
import com.minovex.fs.util.VideoFileActions;

import dkc.video.fsbox.R;
import dkc.video.services.entities.Video;
import dkc.video.services.entities.VideoStream;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.app.AppObservable;
import rx.subscriptions.Subscriptions;

public class VideoListFragment extends Fragment implements ItemClickListener {
    private BannerAdController adHelper;
    private RecyclerView videosList;
    private View loadingRow;
    private VideoListAdapter adapter;
    /**
     * True while a load subscription is running; it stops onCreateView from starting a second
     * load.
     */
    private boolean loading = false;
    ItemDetails itemDetails = null;
    /**
     * Starts empty, so unsubscribe calls are harmless before the first load.
     */
    private Subscription subscription = Subscriptions.empty();
    private VideoFileActions fileActions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter belongs to the fragment rather than to the view, so videos already loaded
        // are reattached when the view is recreated instead of being fetched again.
        adapter = new VideoListAdapter(new ArrayList<Video>());
        itemDetails = (ItemDetails) getArguments().getSerializable("item");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videos_list, container, false);
        videosList = view.findViewById(R.id.videos_list);
        videosList.setLayoutManager(new LinearLayoutManager(getActivity()));
        videosList.addItemDecoration(new VideoItemDecoration(getActivity().getApplicationContext()));
        // A new load starts only when nothing is loaded, nothing is in flight and no adapter is
        // attached. When videos are already loaded, the adapter is attached straight away.
        if (adapter.getItemCount() == 0) {
            if (!loading && videosList.getAdapter() == null)
                loadVideos();
        } else
            videosList.setAdapter(adapter);

        adapter.setClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingRow = view.findViewById(R.id.loading_row);

        adHelper = new BannerAdController();
        adHelper.showAdMobBanner(getActivity(), view.findViewById(R.id.adview));
        // When the list was reattached from the existing adapter, nothing is loading, so the
        // loading row is hidden. On first creation loadVideos ran before this method while
        // loadingRow was still null, so the row keeps its layout visibility until onSearchComplete
        // hides it.
        if (loadingRow != null && videosList.getAdapter() != null)
            loadingRow.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        if (videosList != null)
            registerForContextMenu(videosList);
        // Without item details no file actions exist, so taps and menu choices do nothing.
        if (itemDetails != null)
            fileActions = new VideoFileActions(getActivity(), itemDetails.toItem(), ((FSApp) getActivity().getApplication()).getWatchManager(), null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Moves focus to the list when this page becomes visible, but only once its view exists.
        if (isVisibleToUser && videosList != null) {
            videosList.requestFocus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (adHelper != null)
            adHelper.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the load subscription so that no callback touches the views after the fragment is
        // gone.
        subscription.unsubscribe();
    }

    private void loadVideos() {
        // Cancels any earlier load, so at most one subscription feeds the adapter.
        subscription.unsubscribe();

        // Returns before the loading flag is set, so the flag stays false when there are no item
        // details.
        if (itemDetails == null) return;
        loading = true;
        if (loadingRow != null)
            loadingRow.setVisibility(View.VISIBLE);
        VideoSourceLoader source = new VideoSourceLoader(getActivity().getApplicationContext());
        subscription = AppObservable.bindActivity(getActivity(), source.loadVideos(itemDetails))
                .subscribe(new Subscriber<Video>() {
                    @Override
                    public void onCompleted() {
                        onSearchComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are logged under the item name and then finish the load like a
                        // normal completion, so the loading row is still hidden.
                        Log.e("searchVideo", itemDetails.getName(), e);
                        onSearchComplete();
                    }

                    @Override
                    public void onNext(Video video) {
                        if (video != null) addVideo(video);
                    }
                });
    }

    /**
     * Attaching the adapter here covers the case where no video was emitted, so an empty list
     * replaces the loading state.
     */
    final void onSearchComplete() {
        if (videosList.getAdapter() == null)
            videosList.setAdapter(adapter);
        loading = false;
        if (loadingRow != null)
            loadingRow.setVisibility(View.GONE);
        videosList.requestFocus();
    }

    private void addVideo(Video video) {
        if (video == null) return;
        adapter.addVideo(video);
        // The first video attaches the adapter, so results appear while the stream is still
        // running.
        if (videosList.getAdapter() == null)
            videosList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position, boolean longClick) {
        // Positions outside the adapter are ignored.
        if (position < 0 || position >= adapter.getItemCount()) return;
        // The selection is stored before the context menu opens, because onCreateContextMenu and
        // onContextItemSelected look the video up by this position.
        adapter.setSelectedPosition(position);
        if (longClick)
            view.showContextMenu();
        else {
            Video v = adapter.getVideo(position);
            if (v == null) return;
            if (fileActions != null) fileActions.playSingle(toVideoFile(v), true);
        }
    }

    /**
     * Copies the source name into the folder id, along with the id, title and every stream, so
     * VideoFileActions can handle a found video like a file. A null video gives null.
     */
    private static VideoFile toVideoFile(Video video) {
        VideoFile file = null;
        if (video != null) {
            file = new VideoFile();
            file.setFolderId(video.getSourceName());
            file.setId(video.getId());
            file.setName(video.getTitle());
            for (VideoStream s : video.getStreams()) {
                file.getStreams().add(s);
            }
        }
        return file;
    }

    @Override
    public void onCreateContextMenu(
            ContextMenu menu,
            View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (adapter != null) {
            // The menu is built only when a video is selected, and the download entry is shown
            // only for videos marked downloadable.
            Video video = adapter.getVideo(adapter.getSelectedPosition());
            if (video != null) {
                MenuInflater inflater = getActivity().getMenuInflater();
                inflater.inflate(R.menu.video_menu, menu);
                MenuItem item = menu.findItem(R.id.file_menu_download);
                if (item != null) item.setVisible(video.isDownloadable());
                menu.setHeaderTitle(video.getTitle());
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menu selections are offered to the activity's fragments in turn, so only the
        // fragment visible to the user handles them. Others, and unknown ids, fall through to
        // super.
        if (getUserVisibleHint()) {
            if (fileActions != null) {
                Video video = adapter.getVideo(adapter.getSelectedPosition());
                if (video != null) {
                    VideoFile file = toVideoFile(video);
                    // Each handled choice rebuilds a VideoFile from the selected video and returns
                    // true to end dispatch.
                    switch (item.getItemId()) {
                        case R.id.file_menu_play:
                            fileActions.playSingle(file, true);
                            return true;
                        case R.id.file_menu_download:
                            fileActions.checkLoaderAndDownload(file);
                            return true;
                        case R.id.file_menu_copyurl:
                            fileActions.chooseQualityToCopyLink(file);
                            return true;
                        default:
                            break;
                    }
                }
            }
        }
        return super.onContextItemSelected(item);
    }
}
