package com.belvitia.lingling.core;

/*
 * for events that notify whether or not the file can be downloaded
 */
public interface DownloadListener
{
	public abstract void onDownloadComplete(String content, int index);

	String getTitle(int index);             // title shown for the download

	String getFileName(int index);          // name of the file to download and save

	public abstract void onDownloadFailed(String title, int index);

	public abstract void onProgress(String fileName, int index, int downloaded, int total);
}
