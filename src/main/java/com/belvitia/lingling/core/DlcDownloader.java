package com.belvitia.lingling.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Tracks up to DLC_MAX_SLOTS downloads by slot index. On API 9 and above it uses the platform
 * DownloadManager, with ids saved in preferences so they survive a restart. Below API 9 it runs
 * one HttpDownloadThread at a time from pendingQueue.
 */
public class DlcDownloader
{
	Context              context;

	private final String baseUrl;
	final String         downloadDir;

	private HttpDownloadThread activeThread = null;         // Level 8
	/**
	 * Holds HttpDownloadThread objects on both paths. On API 9 and above only their fileName,
	 * index and title are read back, and the threads are never started.
	 */
	private final Queue pendingQueue;

	/**
	 * A value of -1 marks a free slot. Every other value is a DownloadManager id mirrored under
	 * the preference key "id" + index.
	 */
	private long[]               downloadIds;               // Level 9+ (for tracking progress)
	private SharedPreferences    prefs;
	private String[]             fileNames;
	private String[]             titles;

	private int          pollCounter = 0;                   // a counter to wait before next poll
	private DownloadListener listener;
	BroadcastReceiver    completeReceiver = new DownloadCompleteReceiver(this);

	public DlcDownloader(String baseUrl, String packId, String downloadDir, Context context)
	{
		this.context = context;
		this.downloadDir = downloadDir;
		this.baseUrl = "https://downloads.example/dlc/" + baseUrl;

		pendingQueue = new LinkedList();

		downloadIds = new long[DLC_MAX_SLOTS];
		fileNames = new String[DLC_MAX_SLOTS];
		titles = new String[DLC_MAX_SLOTS];

		// Reloads ids from an earlier run so that downloads which finished while the app was
		// closed still get renamed and reported by update().
		prefs = this.context.getSharedPreferences("DownloadIdsSave", Context.MODE_PRIVATE);
		for (int index = 0; index < downloadIds.length; index++)
			downloadIds[index] = prefs.getLong("id" + index, -1);

		IntentFilter filter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// The receiver stays registered until stop() is called. The receiver calls back into
		// finishDownload and failDownload, which are synchronized for that reason.
		if (Build.VERSION.SDK_INT >= 9) this.context.registerReceiver(completeReceiver, filter); // Level 9 and above
	}

	/*
	 * Level 9+
	 * receiver has notified the downloader from onRecieve for complete download
	 */
	synchronized void finishDownload(long id)
	{
		// Maps the DownloadManager id back to its slot. Ids that belong to no slot are ignored.
		int index = -1;
		for (int i = 0; i < downloadIds.length; i++)
		{
			if (downloadIds[i] == id)
			{
				index = i;
				break;
			}
		}
		// With no listener set, the completion is dropped and the slot keeps its id. update() will
		// see STATUS_SUCCESSFUL again later and retry.
		if (index >= 0 && listener != null)
		{
			// get the title and filename no matter what
			if (fileNames[index] == null) fileNames[index] = listener.getFileName(index);
			if (titles[index] == null) titles[index] = listener.getTitle(index);

            /*
             * handling file rename
             */
			String fileName = fileNames[index];

			// delete the existing file if it has been created (either from a previous download or just created
			File targetFile = new File(downloadDir + "/" + fileName);
			// Deleted first because renameTo fails when the target already exists.
			if (targetFile.exists()) targetFile.delete();

			// rename
			File downloadedFile = new File(downloadDir + "/" + fileName + ".part");
			// Falls back to a ".zip" name if no ".part" file exists. A failed rename fails the download.
			if (downloadedFile.exists() == false) downloadedFile = new File(downloadDir + "/" + fileName + ".zip");
			if (!downloadedFile.renameTo(targetFile))
			{
				failDownload(id);
				return;
			}


			android.app.DownloadManager downloadManager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// Removing the finished entry stops countActive from treating it as active. The slot
			// is then freed.
			downloadManager.remove(downloadIds[index]);
			downloadIds[index] = -1;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("id" + index, -1);
			editor.commit();            //this will have the same affect of apply()
			listener.onDownloadComplete(titles[index], index);
		}
	}

	/*
	 * Level 9+
	 * Helper method, queue the download file on android's download managere
	 */
	private void enqueueDownload(android.app.DownloadManager manager, String fileName, int index, String title)
	{
		Uri uDownload = Uri.parse(baseUrl + "/" + fileName);
		fileNames[index] = fileName;
		titles[index] = title;
		// The file is saved as fileName + ".part" in the app's external files dir. finishDownload
		// renames it into downloadDir, so both paths are expected to point to the same directory.
		downloadIds[index] = manager.enqueue(new android.app.DownloadManager.Request(uDownload)
				.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_WIFI | android.app.DownloadManager.Request.NETWORK_MOBILE)
				.setTitle(title)
				.setDescription("")
				.setDestinationInExternalFilesDir(context, null, fileName + ".part")
		);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("id" + index, downloadIds[index]);
		editor.commit();            // this will have the same effect as apply()
	}

	/*
	 * Level 9+
	 * received from notification of download failure
	 */
	final synchronized void failDownload(long id)
	{
		int index = -1;
		for (int i = 0; i < downloadIds.length; i++)
		{
			if (downloadIds[i] == id)
			{
				index = i;
				break;
			}
		}

		if (index >= 0 && listener != null)
		{
			android.app.DownloadManager downloadManager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// Removes the download by the id as received. This is the same value as
			// downloadIds[index].
			downloadManager.remove(id);
			if (fileNames[index] == null) fileNames[index] = listener.getFileName(index);
			if (titles[index] == null) titles[index] = listener.getTitle(index);

			downloadIds[index] = -1;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("id" + index, -1);
			editor.commit();            //this will have the same affect of apply()

			listener.onDownloadFailed(titles[index], index);
		}
	}

	public void stop()
	{
		// On API 9 and above, downloads already handed to DownloadManager carry on, and entries
		// still in pendingQueue are kept.
		if (Build.VERSION.SDK_INT >= 9) context.unregisterReceiver(completeReceiver); // Level 9 and above
		else
		{
			pendingQueue.clear();
			if (activeThread != null)
			{
				activeThread.cancelled = true;
				activeThread = null;
			}
		}
	}

	public void setListener(DownloadListener listener)
	{
		this.listener = listener;
	}


	private final String TAG = "LingLing.DownloadManager";
	static final int DLC_MAX_SLOTS = 64;


	/*
	 * Adds the file to the queue that this downloader keeps track of.
	 * Files already downloaded or pending are skipped.
	 */
	public synchronized void queueDownload(String fileName, int index, DownloadListener listener, String title)
	{
		// The index doubles as an array slot, so anything outside 0..DLC_MAX_SLOTS-1 is rejected.
		if (index < 0 || index >= DLC_MAX_SLOTS)
		{
			Log.e(TAG, "tag out of range: " + index);
			return;
		}
		if (isDownloaded(fileName, index)) return;
		if (isPending(fileName, index)) return;

		if (Build.VERSION.SDK_INT >= 9)  // use built-in download manager: Level 9 and above
		{
			// The listener passed here replaces the shared one for every slot.
			this.listener = listener;
			android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			// At most 2 downloads run in DownloadManager at once. The rest wait until update()
			// finds room.
			if (countActive(manager) >= 2)
			{
				// keep in pendingQueue until there is enough room in download manager
				HttpDownloadThread item = new HttpDownloadThread(this, fileName, baseUrl + "/" + fileName, index, listener, title);
				pendingQueue.add(item);
			}
			else enqueueDownload(manager, fileName, index, title);
		}

		else // custom http-based downloading
		{
			HttpDownloadThread item = new HttpDownloadThread(this, fileName, baseUrl + "/" + fileName, index, listener, title);
			pendingQueue.add(item);
		}
	}

	/*
	 * check with hard drive to see if file has been downloaded
	 */
	public boolean isDownloaded(String fileName, int index)
	{
		// Only the final renamed file counts as downloaded. A leftover ".part" file does not.
		return new File(downloadDir + "/" + fileName).exists();
	}

	/*
	 * Level 9+
	 * helper method to count number of active downloads
	 */
	private int countActive(android.app.DownloadManager manager)
	{
		int count = 0;
		for (int index = 0; index < downloadIds.length; index++)
		{
			if (downloadIds[index] < 0) continue;
			Cursor cursor = manager.query(new android.app.DownloadManager.Query().setFilterById(downloadIds[index]));
			try
			{
				if (cursor == null || cursor.getCount() == 0) continue;

				cursor.moveToFirst();
				int status;
				int statusIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS);
				if (statusIndex < 0 || cursor.isNull(statusIndex)) continue;

				status = cursor.getInt(statusIndex);
				// Every status except successful counts as active, including failed and paused ones
				// that have not been cleaned up yet.
				if (status != android.app.DownloadManager.STATUS_SUCCESSFUL) count++;
			}
			finally
			{
				if (cursor != null) cursor.close();
			}
		}

		return count;
	}

	/*
	 * called per game frame
	 * For Level 8, it checks on the download threads and removes it from queue
	 * For Level 9 and above, it checks on the download status from the
	 * download manager
	 */
	public void update()
	{
		if (Build.VERSION.SDK_INT >= 9)
		{
			// check on android download manager only every 16 frames
			pollCounter++;
			// Queries DownloadManager once every 16 calls. At 60 frames a second that is about 3.7
			// polls a second.
			if (pollCounter < 16) return;
			pollCounter = 0;

			android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

			//start a new download
			if (countActive(manager) < 2)
			{
				// Starts at most one queued item per poll.
				HttpDownloadThread item = (HttpDownloadThread) pendingQueue.poll();
				if (item != null)
					enqueueDownload(manager, item.fileName, item.index, item.title);
			}

			// check on active downloads
			for (int index = 0; index < downloadIds.length; index++)
			{
				// ignore unmapped ids
				if (downloadIds[index] < 0) continue;
				Cursor cursor = manager.query(new android.app.DownloadManager.Query().setFilterById(downloadIds[index]));
				try
				{
					if (cursor == null || cursor.getCount() == 0) continue;

					cursor.moveToFirst();
					int status;
					int statusIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS);
					if (statusIndex < 0 || cursor.isNull(statusIndex) || listener == null) continue;
					if (fileNames[index] == null) fileNames[index] = listener.getFileName(index);
					if (titles[index] == null) titles[index] = listener.getTitle(index);

					status = cursor.getInt(statusIndex);
					if (status == android.app.DownloadManager.STATUS_FAILED)
					{
						// Reports the file name, while failDownload reports the title for the same
						// event.
						listener.onDownloadFailed(fileNames[index], index);
						manager.remove(downloadIds[index]);
						downloadIds[index] = -1;
						SharedPreferences.Editor editor = prefs.edit();
						editor.putLong("id" + index, -1);
						editor.commit();            //this will have the same affect of apply()
					}
					else if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) finishDownload(downloadIds[index]);
					else
					{
						int total, downloaded;
						int totalIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
						// Sizes are read as int, so files of 2 GiB or more overflow. A total of 0
						// means the size is unknown.
						total = (totalIndex < 0 || cursor.isNull(totalIndex)) ? 0 : cursor.getInt(totalIndex);
						int downloadedIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
						downloaded = (downloadedIndex < 0 || cursor.isNull(downloadedIndex)) ? 0 : cursor.getInt(downloadedIndex);
						listener.onProgress(fileNames[index], index, downloaded, total);
					}
				}
				finally
				{
					if (cursor != null) cursor.close();
				}
			}
		}
		else // custom http thread downloading
		{
			if (activeThread != null)
			{
				if (activeThread.finished)
				{
					if (activeThread.listener != null)
					{
						// Counts as complete only when the total is known and every byte arrived.
						// A cancelled or short transfer is reported as failed.
						if (activeThread.downloadedBytes >= activeThread.totalBytes && activeThread.totalBytes > 0)
							activeThread.listener.onDownloadComplete(activeThread.title, activeThread.index);
						else activeThread.listener.onDownloadFailed(activeThread.title, activeThread.index);
					}
					activeThread = null;
				}
				else
				{
					if (activeThread.listener != null)
						activeThread.listener.onProgress(activeThread.title, activeThread.index, activeThread.downloadedBytes,
								activeThread.totalBytes);
				}
			}
			// Starts the next thread on the same frame the previous one cleared.
			if (activeThread == null)
			{
				activeThread = (HttpDownloadThread) pendingQueue.poll();
				if (activeThread != null) activeThread.start();
			}
		}
	}

	/*
	 * checks if a file is still in queue (level 8) or
	 * loading in the download manager (level 9 and up)
	 */
	public boolean isPending(String fileName, int index)
	{
		boolean result = false;

		if (Build.VERSION.SDK_INT >= 9) // Level 9
		{
			// check on download manager
			android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

			// check on active downloads
			if (downloadIds[index] >= 0)
			{
				Cursor cursor = manager.query(new android.app.DownloadManager.Query().setFilterById(downloadIds[index]));
				try
				{
					if (cursor != null && cursor.getCount() > 0)
					{
                        /*
                         * handle the status of the event.
                         */
						cursor.moveToFirst();
						int status;
						int statusIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS);
						if (statusIndex >= 0 && !cursor.isNull(statusIndex))
						{
							status = cursor.getInt(statusIndex);
							// A failed entry does not count as pending, so queueDownload may enqueue
							// it again.
							if (status != android.app.DownloadManager.STATUS_FAILED) result = true;
						}
					}
				}
				finally
				{
					if (cursor != null) cursor.close();
				}
			}
		}

		// check on pending queue
		Iterator i = pendingQueue.iterator();
		while (i.hasNext())
		{
			HttpDownloadThread item = (HttpDownloadThread) i.next();
			if (item.fileName.equals(fileName))
			{
				result = true;
				break;
			}
		}
		return result;
	}
}
