/*
 * Lists the contents of one folder of the current item, loaded through a FolderLoader under loader
 * id 74077, and lets the user descend into directories, go back up, play, download and mark video
 * files seen. Navigation state is currentFolder plus the hierarchy map of levels already visited,
 * keyed by the hash of each level's id; going up looks up the hash of the current level's
 * getParentFolder() in that map. Every folder change goes through loadFolder or loadFolderById,
 * which restart the loader; onLoadFinished then passes the data to showItems, which fills the
 * adapter and moves focus to the last seen episode. Multi-select download runs in an ActionMode on
 * the list, and episode details come from a LoadEpisodeTask that calls back into showEpisodeInfo.
 */
package com.minovex.fs.ui.details;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minovex.fs.FSApp;
import com.minovex.fs.data.loaders.FolderLoader;
import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.Episode;
import com.minovex.fs.entities.FSBlockedFolderItem;
import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.entities.File;
import com.minovex.fs.entities.ForaignLink;
import com.minovex.fs.entities.HierarchyLevel;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.entities.VideoFile;
import com.minovex.fs.ui.activities.ItemActivity;
import com.minovex.fs.ui.adapters.FsFolderAdapter;
import com.minovex.fs.util.BannerAdController;
import com.minovex.fs.util.VideoFileActions;
import com.minovex.fs.util.VideoFileCallback;
import com.minovex.fs.util.VideoWatchManager;
import com.minovex.video.entities.ApiResponse;
import com.minovex.video.ui.AbsListFragment;
import com.minovex.video.utils.UiUtils;

import dkc.video.fsbox.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class FilesFragment extends AbsListFragment implements LoaderManager.LoaderCallbacks<ApiResponse<ArrayList<FSFolderItem>>>, VideoFileCallback {

	/**
	 * Non-null only while the multi-select mode is open; the mode's onDestroyActionMode clears it.
	 */
	ActionMode actionMode;

	/**
	 * Set true in startActionMode and false in onActionModeDestroyed; while true, list taps toggle
	 * checks instead of opening items.
	 */
	boolean inActionMode = false;
	/**
	 * -1 means no focus request is waiting; restoreFocusPosition stores a position here when the
	 * view is not ready, and setMenuVisibility applies it later.
	 */
	private int pendingFocusPosition = -1;	

	private FsFolderAdapter adapter;
	private VideoFileActions fileActions;
	
	/**
	 * Held weakly and used only to cancel a previous episode lookup that has not finished.
	 */
	private WeakReference<LoadEpisodeTask> episodeTaskRef;

	private HierarchyLevel currentFolder = null;
	/**
	 * Values are the levels passed on the way down, keyed by getId().hashCode(), the same key the
	 * up-navigation computes from a level's parent.
	 */
	private SparseArray<HierarchyLevel> hierarchy = new SparseArray<HierarchyLevel>();
	/**
	 * Set after play, download or website actions so that onResume calls refreshList once when the
	 * user comes back.
	 */
	private boolean needsRefresh = false;
	private ActionMode.Callback actionModeCallback;
	private String itemUrl;
	private BannerAdController adHelper;


	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public FilesFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created before the view, so the adapter and its items outlive view recreation in a
		// retained instance.
		adapter = new FsFolderAdapter(getActivity(), R.layout.file_list_item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.files_list, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		adHelper = new BannerAdController();
		adHelper.showMoPubBanner(view.findViewById(R.id.adview));
		
		enableListFocus();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (adHelper != null)
			adHelper.destroy();
	}

	@Override
	public void onActivityCreated(
			Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Reads saved state, or the fragment arguments when there is none.
		restoreState(savedInstanceState);
		
		setHasOptionsMenu(true);

		if (getView() != null)
			registerForContextMenu(getListView());

		// Stays in the loading state until the first onLoadFinished attaches the adapter.
		setListShown(getListAdapter() != null);

		// Prepare the loader.  Either re-connect with an existing one,
		// or start a new one.
		if (getListAdapter() == null)
			getLoaderManager().initLoader(74077, null, this);
		
		// The item is null when the host activity has no details yet.
		fileActions = new VideoFileActions(getActivity(), getItemDetails() != null ? getItemDetails().toItem() : null, ((FSApp)getActivity().getApplication()).getWatchManager(), this);
		
		// Keeps adapter, hierarchy and currentFolder when the activity is recreated.
		setRetainInstance(true);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		
		// Any change of visibility ends multi-select mode.
		if (actionMode != null)
			actionMode.finish();
		
		if (menuVisible && getView() != null)
		{
			// A focus position deferred by restoreFocusPosition is applied now and then cleared.
			if (pendingFocusPosition >= 0)
			{
				restoreFocusPosition(pendingFocusPosition);
				pendingFocusPosition = -1;
			}
			else if (getListView() != null)
				getListView().requestFocus();
		}
	}

	/**
	 * When the view is missing or the fragment is not resumed, the position is parked in
	 * pendingFocusPosition. Otherwise it is used only if the adapter holds that many items, for
	 * example position 5 with 5 items is ignored. setSelection is posted so it runs after the list
	 * has laid out the new data.
	 */
	private void restoreFocusPosition(final int focusPosition) {
		if (focusPosition >= 0) {
			if (getView() == null || getListView() == null || !isResumed()) {
				pendingFocusPosition = focusPosition;
			} else {
				if (adapter != null && adapter.getCount() > focusPosition) {
					getListView().post(new Runnable() {
						@Override
						public void run() {
							setSelection(focusPosition);
						}
					});
					getListView().requestFocus();
				}
			}
		}
	}
	
	@Override
	public void enableListFocus() {
		super.enableListFocus();
		
		// Lets focusable views inside list rows take focus.
		if (getView() != null && getListView() != null && getListView() instanceof ListView) {
			((ListView) getListView()).setItemsCanFocus(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The hierarchy is saved as a plain list because SparseArray is not Serializable;
		// restoreState rebuilds the keys from the ids.
		outState.putString("itemUrl", this.itemUrl);
		// The scroll position is saved only while a view exists.
		if (getView() != null)
			outState.putInt("firstVisible", getListView().getFirstVisiblePosition());

		outState.putSerializable("currentFolder", currentFolder);

		ArrayList<HierarchyLevel> folders = new ArrayList<HierarchyLevel>();
		for (int i = 0; i < hierarchy.size(); i++)
		{
			folders.add(hierarchy.valueAt(i));
		}
		outState.putSerializable("hierarchy", folders);
	}

	protected void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null)
			savedInstanceState = getArguments();

		if (savedInstanceState != null)
		{
			itemUrl = savedInstanceState.getString("itemUrl");
			this.currentFolder = (HierarchyLevel)savedInstanceState.getSerializable("currentFolder");

			savedInstanceState.getInt("firstVisible", 0);

			ArrayList<HierarchyLevel> folders = (ArrayList<HierarchyLevel>)savedInstanceState.getSerializable("hierarchy");
			if (folders != null)
			{
				// Rebuilds the map using the same id-hash keys that openDirectory writes.
				hierarchy.clear();

				for (HierarchyLevel folder : folders)
				{
					hierarchy.put(folder.getId().hashCode(), folder);
				}
			}
		}
	}
	
	public ItemDetails getItemDetails() {
		// Casts the host, so it only works inside an ItemActivity.
		return ((ItemActivity)getActivity()).getItemDetails();
	}

	@Override
	public void onLoadFinished(
			Loader<ApiResponse<ArrayList<FSFolderItem>>> loader,
			ApiResponse<ArrayList<FSFolderItem>> response) {
		// The adapter is attached on the first result, which ends the loading state begun in
		// onActivityCreated.
		if (getListAdapter() == null && adapter != null)
			setListAdapter(adapter);

		if (response != null) {
			// Only code 200 replaces the items. Other codes show an error and reveal the list with
			// its previous contents. A null response changes nothing, so the list stays hidden.
			if (response.getCode() == 200) {
				showItems(response.getData());
			}
			else
			{
				UiUtils.showErrorForCode(getActivity(), response.getCode());
				setListShown(true);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<ApiResponse<ArrayList<FSFolderItem>>> loader) {

	}

	@Override
	public Loader<ApiResponse<ArrayList<FSFolderItem>>> onCreateLoader(int id, Bundle args) {
		// initLoader passes null, so the first load is built from currentFolder: folder "0" when
		// none is set, and a season number only when a folder is known. loadFolderById omits
		// seasonNum, so in that case the season comes from currentFolder.
		if (args == null)
			args = new Bundle();
		
		if (!args.containsKey("folderId"))
			args.putString("folderId", (currentFolder != null ? currentFolder.getId() : "0"));
		
		if (!args.containsKey("seasonNum") && currentFolder != null)
			args.putInt("seasonNum", currentFolder.getSeasonNum());
		
		ItemDetails item = getItemDetails();
		// Without activity details, the loader gets an item whose only field set here is the URL.
		if (item == null) {
			item = new ItemDetails();
			item.setUrl(itemUrl);
		}
		return new FolderLoader(getActivity().getApplicationContext(), item.toItem(), args);
	}

	public void showItems(ArrayList<FSFolderItem> items) {
		// The first result creates the root level with id "0", named "..", and with no parent.
		if (currentFolder == null)
		{
			currentFolder = new HierarchyLevel();
			currentFolder.setId("0");
			currentFolder.setName("..");
		}

		if (items != null && items.size() > 0) {
			FSFolderItem item = items.get(0);
			// A blocked marker in the first position produces a toast and is removed from the
			// list.
			if (item instanceof FSBlockedFolderItem)
			{
				UiUtils.showToastRes(R.string.blocked_video_warning, getActivity());
				items.remove(0);
			}
		}

		// In a subfolder, currentFolder is inserted as the first row, and clicking that row goes
		// to its parent. The row is skipped when the list is empty or already starts with a level.
		// The root level has no parent, so it never gets this row.
		if (currentFolder.getParentFolder() != null 
				&& (items != null && items.size() > 0 && !(items.get(0) instanceof HierarchyLevel))) {
			items.add(0, currentFolder);
		}

		setListShown(true);

		if (adapter != null)
		{
			adapter.setItems(items);
			adapter.notifyDataSetInvalidated();
			// Moves focus to the last seen episode, or to row 0.
			restoreFocusPosition(findLastSeenIndex(items));
		}
		
		if (getActivity() != null)
			getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Scans from the end for the last Episode marked seen and returns its index. It returns 0 when
	 * there is none or when the list has fewer than two items. Example: [up, e1 seen, e2 seen, e3]
	 * gives 2.
	 */
	private int findLastSeenIndex(ArrayList<FSFolderItem> items) {
		int index = 0;
		if (items != null && items.size() > 1) {
			for (int i = items.size() - 1; i >= 0; i--) {
				if (items.get(i) instanceof Episode && ((Episode)items.get(i)).isSeen()) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public ArrayList<FSFolderItem> getFolderItems() {
		return adapter != null ? adapter.getItems() : null;
	}

	private void openDirectory(Directory dir) {
		// With no current level, history is cleared and the root is reloaded instead of opening
		// dir.
		if (currentFolder == null) {
			hierarchy.clear();
			loadFolderById("0");
			return;
		}
		
		// Records the current level before descending, so the new level's parent id can find it
		// later.
		if (hierarchy.indexOfKey(currentFolder.getId().hashCode()) < 0)
			hierarchy.put(currentFolder.getId().hashCode(), currentFolder);

		// The new level is built from the directory, with the current id as its parent.
		currentFolder = new HierarchyLevel(dir, currentFolder.getId());
		loadFolder(currentFolder);
	}

	private void loadFolder(HierarchyLevel folder) {
		// Leaving the folder ends multi-select, whose destroy callback clears the checked rows.
		if (actionMode != null)	
			actionMode.finish();

		Bundle args = new Bundle();
		args.putString("folderId", folder.getId());
		args.putInt("seasonNum", folder.getSeasonNum());

		// The list stays hidden until showItems or the error branch of onLoadFinished shows it
		// again.
		setListShown(false);
		getLoaderManager().restartLoader(74077, args, this);
	}
	
	private void loadFolderById(String folderId) {
		if (actionMode != null)	
			actionMode.finish();

		Bundle args = new Bundle();
		args.putString("folderId", folderId);

		setListShown(false);
		getLoaderManager().restartLoader(74077, args, this);
	}
	
	@Override
	public void onItemClick(AbsListView lv, View v, int position, long id) {
		if (adapter == null)
			return;
		
		FSFolderItem item = adapter.getItem(position);
		if (item == null)	return;
		
		// Only video files may stay checked; other rows are unchecked at once, and the title then
		// shows the new count.
		if (inActionMode) {
			if (!(item instanceof VideoFile))
				getListView().setItemChecked(position, false);
			updateActionTitle();
			return;
		}

		if (item instanceof Directory) {
			openDirectory((Directory)item);
		}
		else if (item instanceof HierarchyLevel) {
			// This is the up row. Nothing happens when the parent level was never recorded in
			// hierarchy.
			int key = ((HierarchyLevel)item).getParentFolder().hashCode();
			if (hierarchy.indexOfKey(key) >= 0)
			{
				currentFolder = hierarchy.get(key);
				loadFolder(currentFolder);
			}
		}
		else if (item instanceof VideoFile) {
			playFile((VideoFile)item, false);
			needsRefresh = true;
		}
		else if (item instanceof File) {
			UiUtils.openUrl(getActivity(), ((File)item).getFileUrl());
		}
		else if (item instanceof ForaignLink) {
			ForaignLink flink = (ForaignLink)item;
			if (flink != null) {
				UiUtils.openUrl(getActivity().getApplicationContext(), flink.getFileUrl());
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Redraws at most once after the user returns from an action that set the flag.
		if (needsRefresh) {
			needsRefresh = false;
			refreshList();
		}
	}

	/**
	 * Returns true when it started loading the parent. It returns false at the root or when the
	 * parent is not in hierarchy, so the caller can handle back itself.
	 */
	private boolean navigateUp() {
		if (currentFolder == null || currentFolder.getParentFolder() == null)
			return false;

		int key = currentFolder.getParentFolder().hashCode();
		if (hierarchy.indexOfKey(key) >= 0) {
			currentFolder = hierarchy.get(key);
			loadFolder(currentFolder);
		}
		else
			return false;

		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cast holds because the menu is registered on the list view.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		if (adapter != null) {
			FSFolderItem folderItem = adapter.getItem(info.position);

			if (folderItem != null) {
				if (folderItem instanceof VideoFile) {
					getActivity().getMenuInflater().inflate(R.menu.file_menu, menu);
					menu.setHeaderTitle(folderItem.getName());
					VideoFile file = (VideoFile) folderItem;
					updateFileMenu(menu, file);
				}
				else if (folderItem instanceof HierarchyLevel && adapter.getCount() > info.position + 1 && adapter.getItem(info.position + 1) instanceof VideoFile) {
		    		boolean isSeriesList = false;
		    		
		    		for (int i = 0; i < adapter.getCount(); i++) {
						if (adapter.getItem(i) instanceof Episode) {
							isSeriesList = true;
							break;
						}
					}

		    		getActivity().getMenuInflater().inflate((isSeriesList ? R.menu.episodes_folder_menu : R.menu.folder_menu), menu);

					menu.setHeaderTitle(folderItem.getName());

					updateFolderMenu(menu);
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Returns to the default handling when this fragment is not the one the user sees, so that
		// a hidden fragment does not act on another fragment's menu.
		if (!getUserVisibleHint() || fileActions == null)	return super.onContextItemSelected(item);

		if (inActionMode) {
			return super.onContextItemSelected(item);
		}

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		FSFolderItem folderItem = adapter.getItem(info.position);

		if (folderItem != null) {
			if (folderItem instanceof VideoFile) {
				VideoFile file = (VideoFile)folderItem;

				// Play, download and website actions redraw on return through needsRefresh; mark
				// and unmark redraw at once.
				switch (item.getItemId()) {
				case R.id.file_menu_play:
					playFile(file, true);
					needsRefresh = true;
					return true;
				case R.id.file_menu_download:
					fileActions.checkLoaderAndDownload(file);
					needsRefresh = true;
					return true;
				case R.id.file_menu_info:
					if (file instanceof Episode) loadEpisodeInfo((Episode)file);
					return true;
				case R.id.file_menu_copyurl:
					fileActions.chooseQualityToCopyLink(file);
					return true;
				case R.id.file_menu_play_website:
					fileActions.chooseQualityToPlayOnWebsite(file);
					needsRefresh = true;
					return true;
				case R.id.file_menu_mark_seen:
					fileActions.markSeen(file, true);
					refreshList();
					return true;
				case R.id.file_menu_unmark_seen:
					fileActions.markUnseen(file, true);
					refreshList();
					return true;
				default:
					return super.onContextItemSelected(item);
				}
			}
			else if (folderItem instanceof HierarchyLevel) {

				switch (item.getItemId()) {
				case R.id.folder_menu_download_multiple:
					startActionMode();
					return true;
				case R.id.folder_menu_mark_all_seen:
					markAllSeen(true, true);
					return true;
				case R.id.folder_menu_unmark_all_seen:
					markAllSeen(false, true);
					return true;
				case R.id.folder_menu_unmark_folder_seen:
					markAllSeen(false, false);
					return true;
				default:
					break;
				}
			}
		}
		
		return super.onContextItemSelected(item);
	}

	/**
	 * Builds a play queue with the clicked file first, followed by later episodes of the same
	 * season or later files of the same quality. playFiles is used only when the queue holds more
	 * than the clicked file.
	 */
	private void playFile(VideoFile file, boolean showInfo) {
		if (fileActions == null)
			return;
		
		ArrayList<VideoFile> otherFiles;
		if (file instanceof Episode)
			otherFiles = findLaterEpisodes((Episode)file);
		else
			otherFiles = findSameQualityFiles(file);
		otherFiles.add(0, file);
		if (otherFiles.size() > 1)
			fileActions.playFiles(otherFiles, showInfo);
		else
			fileActions.playSingle(file, showInfo);
	}

	/**
	 * Only files after the clicked one, found by id, are collected. A file matches when its
	 * quality number is equal and, if the clicked file has a quality title, its title is the same
	 * ignoring case. Example: [a 720, b 480, c 720] with a clicked gives [c].
	 */
	private ArrayList<VideoFile> findSameQualityFiles(VideoFile file) {
		boolean started = false;
		ArrayList<VideoFile> otherFiles = new ArrayList<VideoFile>();
		int quality = file.getQuality();
		
		for (FSFolderItem item : getFolderItems()) {
			if (item instanceof VideoFile) {
				VideoFile videoFile = (VideoFile)item;
				if (started) {
					if (videoFile.getQuality() == quality && 
							(TextUtils.isEmpty(file.getQualityTitle()) || file.getQualityTitle().equalsIgnoreCase(videoFile.getQualityTitle())))
						otherFiles.add(videoFile);
				}
				else if (file.getId().equals(item.getId()))
					started = true;
			}
		}
		return otherFiles;
	}

	/**
	 * Collects episodes of the same season with a higher episode number, in list order, whatever
	 * their position or seen state.
	 */
	private ArrayList<VideoFile> findLaterEpisodes(Episode episode) {
		ArrayList<VideoFile> otherFiles = new ArrayList<VideoFile>();
		for (FSFolderItem item : getFolderItems()) {
			if (item instanceof Episode) {
				Episode videoFile = (Episode)item;
				if ((videoFile.getSeasonNum() == episode.getSeasonNum())
					&& videoFile.getEpisodeNum() > episode.getEpisodeNum() )
						otherFiles.add(videoFile);
			}
		}
		return otherFiles;
	}
	
	void updateFolderMenu(ContextMenu menu) {
		MenuItem item = menu.findItem(R.id.folder_menu_download_multiple);
		ArrayList<VideoFile> files = getVideoFiles();
		// Shown only where ActionMode exists (Honeycomb and later) and only when the list contains
		// at least one video file.
		item.setVisible(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && files != null && files.size() > 0);
	}

	private void updateFileMenu(ContextMenu menu, VideoFile file) {
		MenuItem seen = menu.findItem(R.id.file_menu_mark_seen);
		MenuItem unseen = menu.findItem(R.id.file_menu_unmark_seen);
		MenuItem episodeMenu = menu.findItem(R.id.file_menu_info);
		if (file != null) {
			// Exactly one of mark and unmark is visible, depending on the file's current state.
			seen.setVisible(!file.isSeen());
			unseen.setVisible(file.isSeen());
			episodeMenu.setVisible(file instanceof Episode);
		}
	}
	
	/**
	 * Does nothing when the folder has no video files. Otherwise it passes seen and savePoint to
	 * the watch manager and redraws, even when the manager is null.
	 */
	private void markAllSeen(boolean seen, boolean savePoint) {
		ArrayList<VideoFile> subItems = getVideoFiles();
		if (subItems != null && subItems.size() > 0) {
			VideoWatchManager manager = ((FSApp)getActivity().getApplication()).getWatchManager();
			if (manager != null)
				manager.markAllSeen(getItemDetails().toItem(), subItems, seen, savePoint);
			refreshList();
		}
	}

	/**
	 * Never returns null; gives an empty list when there is no adapter or no items.
	 */
	private ArrayList<VideoFile> getVideoFiles() {
		ArrayList<VideoFile> subItems = new ArrayList<VideoFile>();
		if (adapter != null) {
			ArrayList<FSFolderItem> items = adapter.getItems();
			if (items != null)
				for (int i = 0; i < items.size(); i++)
					if (items.get(i) instanceof VideoFile)
						subItems.add((VideoFile)items.get(i));
		}
		return subItems;
	}

	/**
	 * Returns true only when back was not consumed: neither an open action mode was closed nor
	 * navigateUp started loading a parent.
	 */
	public boolean onBackPressed() {
		if (actionMode != null) {
			actionMode.finish(); 
		}
		else
			return !navigateUp();
		return false;
	}

	public void refreshList() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Matches by name, so every listed video whose name equals any given file's name is flagged
	 * seen, then the list is redrawn. files must be non-null.
	 */
	public void markSeen(ArrayList<VideoFile> files) {
		if (adapter != null && files.size() > 0) {
			ArrayList<FSFolderItem> all = adapter.getItems();
			if (all != null) {
				for (FSFolderItem fi : all) {
					if (fi instanceof VideoFile) {
						VideoFile video = (VideoFile)fi;
						for (VideoFile e : files) {
							if (e.getName().equals(video.getName())) {
								video.setSeen(true);
								break;
							}
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void loadEpisodeInfo(Episode episode) {
		ItemDetails details = getItemDetails();
		// Episode details are looked up only when the item has at least one year. A still-running
		// earlier lookup is cancelled so its result is not delivered.
		if (details.getYear().size() > 0) {
			if (episodeTaskRef != null && episodeTaskRef.get() != null && !episodeTaskRef.get().getStatus().equals(AsyncTask.Status.FINISHED))
				episodeTaskRef.get().cancel(true);
			
			LoadEpisodeTask task = new LoadEpisodeTask(getItemDetails().toItem(), this);
			episodeTaskRef = new WeakReference<LoadEpisodeTask>(task);
			// Season then episode, matching params[0] and params[1] in doInBackground.
			task.execute(episode.getSeasonNum(), episode.getEpisodeNum());
		}
	}

	/**
	 * Ignored when no info was found or the fragment is detached. Otherwise it logs an analytics
	 * event and opens the dialog.
	 */
	public void showEpisodeInfo(com.minovex.video.services.tvdb.Episode info) {
		if (info != null && getActivity() != null) {
			FSApp app = (FSApp)getActivity().getApplication();
			
			app.getTracker().send(
                    new com.google.android.gms.analytics.HitBuilders.EventBuilder()
                    .setCategory("showEpisodeInfo")
                    .setAction(getItemDetails().getName())
                    .setLabel(info.getName())
                    .build());
			EpisodeInfoDialog dlg = EpisodeInfoDialog.newInstance(getItemDetails().getName(), info);
			dlg.show(getFragmentManager(), "dialog");
		}
	}

	private void updateActionTitle() {
		if (actionMode != null) {
			int count = getListView().getCheckedItemCount();
			if (count == 0)
				actionMode.setTitle(R.string.folder_menu_choose);
			else
				actionMode.setTitle(getResources().getQuantityString(R.plurals.files_count, count, count));
		}
	}

	/**
	 * Collects the checked video rows. With one file it uses checkLoaderAndDownload and returns
	 * true; with several it returns the result of downloadAll; with none it returns true. A true
	 * result makes the action callback finish the mode.
	 */
	@SuppressLint("NewApi")
	final boolean downloadChecked() {
		ArrayList<VideoFile> items = new ArrayList<VideoFile>();
		SparseBooleanArray checked = getListView().getCheckedItemPositions();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (checked.get(i)) {
				FSFolderItem item = adapter.getItem(i);
				if (item instanceof VideoFile) {
					items.add((VideoFile)item);
				}
			}
		}
		if (items.size() == 1)
			fileActions.checkLoaderAndDownload(items.get(0));
		else if (items.size() > 1)
			return fileActions.downloadAll(items);
		
		return true;
	}

	/**
	 * Clears the selection in the adapter and in the list, deactivates the visible rows, and turns
	 * the choice mode off so that taps open items again.
	 */
	final void onActionModeDestroyed() {
		if (adapter != null)
			adapter.clearSelection();
		if (getView() != null) {
			getListView().clearChoices();
			for (int i = 0; i < getListView().getChildCount(); i++) {
				getListView().getChildAt(i).setActivated(false);
			}
			getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
		}
		inActionMode = false;
	}

	private void startActionMode() {

		// ActionMode is available only from Honeycomb on; on older versions nothing happens.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// The callback is created once and reused for later action modes.
			if (actionModeCallback == null)
				actionModeCallback = new ActionMode.Callback() {
					
					@Override
					public void onDestroyActionMode(ActionMode mode) {
						onActionModeDestroyed();
						actionMode = null;
					}
					
					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						mode.getMenuInflater()
					    	.inflate(R.menu.files_menu, menu);
						mode.setTitle(R.string.folder_menu_choose);
						return true;
					}
					
					@Override
					public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
						switch (item.getItemId()) {
						case R.id.menu_download:
							if (downloadChecked())
								mode.finish();
							return true;
						default:
							return false;
						}
					}
					
					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						// Returns false because the menu never needs updating after creation.
						return false;
					}
				};
			if (getView() != null) {
				getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				actionMode = getListView().startActionMode(actionModeCallback);
				inActionMode = true;
			}
		}
	}

	/**
	 * Called by VideoFileActions; redraws the list so it shows the changed file state.
	 */
	@Override
	public void onFileSelected(VideoFile file) {
		refreshList();
	}
}
