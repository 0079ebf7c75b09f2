package com.tordalia.oxygen.download;

/**
 * Callback for a finished download.
 */
public interface OFDownloadListener {
	void onDownSucess(String filepath);
}
