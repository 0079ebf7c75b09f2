package com.tordalia.oxygen.download;

/**
 * 下载完成回调.
 */
public interface OFDownloadListener {
	void onDownSucess(String filepath);
}
