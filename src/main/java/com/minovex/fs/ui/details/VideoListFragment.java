package com.minovex.fs.ui.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

public class VideoListFragment extends Fragment implements ItemClickListener {
    private BannerAdController adHelper;
    private RecyclerView videosList;
    private View loadingRow;
    private VideoListAdapter adapter;
    private boolean loading = false;
    ItemDetails itemDetails = null;
    private rx.i subscription = rx.f.e.a();
    private VideoFileActions player;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        adapter = new VideoListAdapter(new ArrayList<Video>());
        itemDetails = (ItemDetails) g().getSerializable("item");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.videos_list, container, false);
        videosList = (RecyclerView) view.findViewById(R.id.videos_list);
        videosList.setLayoutManager(new LinearLayoutManager(h()));
        videosList.a(new VideoItemDecoration(h().getApplicationContext()));
        if (adapter.a() == 0) {
            if (!loading && videosList.getAdapter() == null)
                loadVideos();
        } else
            videosList.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingRow = view.findViewById(R.id.loading_row);

        adHelper = new BannerAdController();
        adHelper.loadBanner(h(), (FrameLayout) view.findViewById(R.id.adview));
        if (loadingRow != null && videosList.getAdapter() != null)
            loadingRow.setVisibility(View.GONE);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        e(true);
        if (videosList != null)
            a(videosList);
        if (itemDetails != null)
            player = new VideoFileActions(h(), itemDetails.toItem(), ((FSApp) h().getApplication()).getPlaybackHelper(), null);
    }

    @Override
    public void f(boolean isVisibleToUser) {
        super.f(isVisibleToUser);

        if (isVisibleToUser && videosList != null) {
            videosList.requestFocus();
        }
    }

    @Override
    public void e() {
        super.e();

        if (adHelper != null)
            adHelper.destroy();
    }

    @Override
    public void u() {
        super.u();
        subscription.b();
    }

    private void loadVideos() {
        subscription.b();

        if (itemDetails == null) return;
        loading = true;
        if (loadingRow != null)
            loadingRow.setVisibility(View.VISIBLE);
        VideoSourceLoader source = new VideoSourceLoader(h().getApplicationContext());
        subscription = rx.a.a.a_2.a(this, source.searchVideos(itemDetails))
                .b(new rx.h<Video>() {
                    @Override
                    public void a() {
                        onSearchComplete();
                    }

                    @Override
                    public void a(Throwable e) {
                        Log.e("searchVideo", itemDetails.getName(), e);
                    }

                    @Override
                    public void a(Video video) {
                        if (video != null) addVideo(video);
                    }
                });
    }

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
        if (videosList.getAdapter() == null)
            videosList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position, boolean longClick) {
        if (position < 0 || position >= adapter.a()) return;
        adapter.setSelectedPosition(position);
        if (longClick)
            view.showContextMenu();
        else {
            Video v = adapter.getVideo(position);
            if (v == null) return;
            if (player != null) player.play(toVideoFile(v), true);
        }
    }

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
            Video file = adapter.getVideo(adapter.getSelectedPosition());
            if (file != null) {
                MenuInflater inflater = h().getMenuInflater();
                inflater.inflate(R.menu.video_menu, menu);
                MenuItem item = menu.findItem(R.id.file_menu_download);
                if (item != null) item.setVisible(file.isDownloadable());
                menu.setHeaderTitle(file.getTitle());
            }
        }
    }

    @Override
    public boolean b(MenuItem item) {
        if (p()) {
            if (player != null) {
                Video video = adapter.getVideo(adapter.getSelectedPosition());
                if (video != null) {
                    VideoFile file = toVideoFile(video);
                    switch (item.getItemId()) {
                        case R.id.file_menu_play:
                            player.play(file, true);
                            return true;
                        case R.id.file_menu_download:
                            player.download(file);
                            return true;
                        case R.id.file_menu_copyurl:
                            player.copyUrl(file);
                            return true;
                        default:
                            break;
                    }
                }
            }
        }
        return super.b(item);
    }
}
