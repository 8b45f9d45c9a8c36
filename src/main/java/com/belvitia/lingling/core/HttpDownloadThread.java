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
	 * Not volatile. Written before the transfer loop, and again when the stream ends if the length
	 * was unknown then. A value of 0 or less means the length is unknown.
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

		HttpURLConnection con = null;
		InputStream input = null;
		OutputStream output = null;
		try
		{
			con = (HttpURLConnection) u.openConnection();

			// check if .part file already exists, use that as starting point
			File fileTemp = new File(owner.downloadDir + "/" + fileName + ".part");
			if (fileTemp.exists())
			{
				// Resume size is cast to int, so partial files over 2 GiB wrap.
				downloadedBytes = (int) fileTemp.length();
				con.setRequestProperty("Range", "bytes=" + fileTemp.length() + "-");
			}

			con.setDoInput(true);
			con.connect();

			// A server that ignores the Range answers 200 with the whole file, which starts over.
			boolean append = fileTemp.exists();
			if (append && con.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
			{
				append = false;
				downloadedBytes = 0;
			}
			// getContentLength() returns the remaining length after a Range request, so the
			// existing bytes are added. An unknown length of -1 leaves the total at 0 until the
			// stream ends.
			int length = con.getContentLength();
			totalBytes = length < 0 ? 0 : length + downloadedBytes;
			input = new BufferedInputStream(con.getInputStream());
			// Appends only when the server answered the Range offset.
			output = new FileOutputStream(fileTemp.getPath(), append);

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
			// With an unknown length the whole file has arrived once the stream ends uncancelled.
			if (totalBytes <= 0 && !cancelled) totalBytes = downloadedBytes;
			output.flush();

            /*
             * handling file rename
             */
			if (downloadedBytes == totalBytes)
			{
				// delete the existing file if it has been created (either from a previous download or just created
				File fileTarget = new File(owner.downloadDir + "/" + fileName);
				if (fileTarget.exists()) fileTarget.delete();


				File filePart = new File(owner.downloadDir + "/" + fileName + ".part");
				if (filePart.exists() == false) filePart = new File(owner.downloadDir + "/" + fileName + ".zip");
				filePart.renameTo(fileTarget);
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
		finally
		{
			try
			{
				if (output != null) output.close();
				if (input != null) input.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			if (con != null) con.disconnect();
		}
		// Set on every path except a malformed URL. In that case the thread never finishes from
		// update()'s point of view.
		finished = true;
	}
}
