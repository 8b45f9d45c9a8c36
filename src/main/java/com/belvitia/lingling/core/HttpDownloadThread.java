package com.belvitia.lingling.core;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/*
 * thread to download the file from url to external file directory using traditional
 * http mechanisms
 */
class HttpDownloadThread extends Thread
{
	public final String title;
	public final String fileName;
	public final String url;
	public final int index;
	public final DownloadListener listener;
	/**
	 * Not volatile, and written once before the transfer loop. A value of 0 or less means the
	 * length is unknown.
	 */
	public int totalBytes = 0;
	public volatile int downloadedBytes = 0;
	public volatile boolean finished = false;
	public volatile boolean cancelled = false;

	final DlcDownloader owner;

	public HttpDownloadThread(DlcDownloader owner, String fileName, String url, int index, DownloadListener listener,
							  String title)
	{
		super();
		this.owner = owner;
		this.fileName = fileName;
		this.title = title;
		this.url = url;
		this.index = index;
		this.listener = listener;
	}

	@Override
	public void run()
	{
		URL u = null;

		try
		{
			u = new URL(url);
		}
		catch (MalformedURLException e)
		{
			Log.e("LingLing.DownloadManager", "URL malformed: " + url);
			e.printStackTrace();
			return;
		}

		try
		{
			HttpURLConnection con = (HttpURLConnection) u.openConnection();

			// check if .part file already exists, use that as starting point
			File fileTemp = new File(owner.downloadDir + "/" + fileName + ".part");
			if (fileTemp.exists())
			{
				// Resume size is cast to int, so partial files over 2 GiB wrap.
				downloadedBytes = (int) fileTemp.length();
				con.setRequestProperty("Range", "bytes=" + fileTemp.length() + "-");
			}

			con.setDoInput(true);
			con.setDoOutput(true);
			con.connect();

			// getContentLength() returns the remaining length after a Range request, so the
			// existing bytes are added. An unknown length of -1 makes the total too small by one.
			totalBytes = con.getContentLength() + downloadedBytes;
			InputStream input = new BufferedInputStream(con.getInputStream());
			// Appends when the ".part" file exists, which matches the Range offset.
			OutputStream output = new FileOutputStream(fileTemp.getPath(), fileTemp.exists());

			byte transfer[] = new byte[1024];
			int count;
			while ((count = input.read(transfer)) != -1)
			{
				downloadedBytes += count;
				output.write(transfer, 0, count);
				// Checked after the write, so a cancelled thread still saves the chunk it just
				// read.
				if (cancelled) break;
			}
			con.disconnect();
			output.flush();
			output.close();
			input.close();

            /*
             * handling file rename
             */
			if (downloadedBytes == totalBytes)
			{
				// delete the existing file if it has been created (either from a previous download or just created
				File fileFrom = new File(owner.downloadDir + "/" + fileName);
				if (fileFrom.exists()) fileFrom.delete();


				File fileDone = new File(owner.downloadDir + "/" + fileName + ".part");
				if (fileDone.exists() == false) fileDone = new File(owner.downloadDir + "/" + fileName + ".zip");
				fileDone.renameTo(fileFrom);
			}
		}
		catch (IOException e)
		{
			Log.e("LingLing.DownloadManager", "IOException: " + fileName + " Dwl: " + downloadedBytes + " of " + totalBytes);
			e.printStackTrace();
			// Also reported by update() as failed once finished is set, so the listener may be
			// told twice.
			if (listener != null) listener.onDownloadFailed(title, index);
		}
		// Set on every path except a malformed URL. In that case the thread never finishes from
		// update()'s point of view.
		finished = true;
	}
}
