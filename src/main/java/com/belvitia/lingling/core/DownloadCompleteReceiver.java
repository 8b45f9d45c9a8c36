/*
 * Handles the download manager's completion broadcast: it reads the finished id, asks the download
 * manager for that id's status, and passes the id to the downloader's finishDownload on success or
 * failDownload otherwise.
 */
package com.belvitia.lingling.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

/*
 * Listens on the BroadcastReceiver, to inform the download manager
 */
class DownloadCompleteReceiver extends BroadcastReceiver
{
	final DlcDownloader downloader;

	DownloadCompleteReceiver(DlcDownloader downloader)
	{
		this.downloader = downloader;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		@SuppressWarnings("NewApi")
		long id = intent.getLongExtra(
				android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		Log.d("LingLing.DownloadManager", "onComplete: " + id);

		// A missing extra gives -1, so such broadcasts are ignored.
		if (id >= 0)
		{
			boolean success = false;

			// find out if it was a success
			@SuppressWarnings("NewApi") android.app.DownloadManager downloadManager = (android.app.DownloadManager) downloader.context.getSystemService(Context.DOWNLOAD_SERVICE);

			Cursor cursor = downloadManager.query(new android.app.DownloadManager.Query().setFilterById(id));
			try
			{
				// A null or empty cursor, or a missing or null status column, leaves success
				// false, so the id is treated as failed.
				if (cursor != null && cursor.getCount() > 0)
				{
					long status;
					cursor.moveToFirst();

					/*
					 * handle the status of the event.
					 */
					int statusIndex =
							cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS);
					if (statusIndex >= 0 && !cursor.isNull(statusIndex))
					{
						status = cursor.getInt(statusIndex);
						if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) success = true;
					}
				}
			}
			finally
			{
				if (cursor != null) cursor.close();
			}

			// Both downloader methods do nothing for an id held in no slot.
			if (success) downloader.finishDownload(id);
			else downloader.failDownload(id);
		}
	}
}
