/*
 * Shows a paged list of brand news. Choosing a row returns its info id to the calling activity
 * with result code 401 and closes this screen, without opening the detail screen. Page 0 is
 * requested in onCreate. Later pages are requested on scroll, using currentPage and pages from the
 * last reply, while getNext keeps one request in flight at a time.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.BrandNewsListItemAdapter;
import com.tordalia.app.bean.BrandListNewsBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

/*
 * 品牌新闻
 */
public class ActivityBrandNewsList extends BaseActivtiy {

    private ListView activityInfoListView;
    private BrandNewsListItemAdapter activityInfoListItemAdapter;
    /**
     * Page size sent to cmsInfoList; the reply's pageNo and pages still decide what is loaded
     * next.
     */
    private final static int ONE_PAGE_NUMBER = 20; // 每一页显示20个
    /**
     * Zero-based; a request at page 0 first empties the adapter.
     */
    private int currentPage = 0;
    private final int rows = 10;
    /**
     * Starts true because the first request is sent from onCreate and not from a scroll.
     */
    private boolean getNext = true;
    private int pages = 0;
    private MyFootView footview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityinfo);
        setTitles(R.string.brand_news_list);
        activityInfoListView = (ListView) findViewById(R.id.listview);
        activityInfoListItemAdapter = new BrandNewsListItemAdapter(this);
        footview = new MyFootView(this);
        activityInfoListView.addFooterView(footview, null, false);
        activityInfoListView.setAdapter(activityInfoListItemAdapter);
        footview.showGetingProgress();
        getMarketingActivity();
        activityInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
                // The footer is non-selectable, so the position always maps to a news row.
                BrandListNewsBean.BrandNews brandsNews = (BrandListNewsBean.BrandNews) adapterView.getAdapter().getItem(position);
                Intent intent = new Intent(ActivityBrandNewsList.this, ActivityInfoDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("newsId", brandsNews.infoId);
                intent.putExtras(bundle);
                // The intent names the detail activity but is only handed back to the caller as
                // the 401 result; the caller decides what to do with it.
                setResult(401, intent);
                finish();

            }
        });
        activityInfoListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount == firstVisibleItem + visibleItemCount && getNext) {
                    // With pages=4, currentPage 2 requests page 3, and at page 3 nothing more is
                    // loaded.
                    if (currentPage < pages - 1) {
                        getNext = false;
                        currentPage++;
                        String authId = "";
                        if (MyApplication.getDefaultCar() != null) {
                            authId = MyApplication.getDefaultCar().authId;
                        }
                        getMarketingActivity();
                    }
                }

            }
        });
    }

    /**
     * Resets the paging state and re-attaches the footer; it sends no request. The next
     * getMarketingActivity call then starts again from page 0.
     */
    public void clear() {
        activityInfoListView.removeFooterView(footview);
        activityInfoListView.addFooterView(footview, null, false);
        activityInfoListView.setAdapter(activityInfoListItemAdapter);
        currentPage = 0;
        getNext = true;
    }

    public void getMarketingActivity() {
        if (currentPage == 0) {
            activityInfoListItemAdapter.getData().clear();
            activityInfoListItemAdapter.notifyDataSetChanged();
        }
        footview.showGetingProgress();
        CarInfo curCarInfo = MyApplication.getDefaultCar();
        // The carrier is the default car's vspId, or the operator corp id from preferences when
        // there is no default car.
        String carrierId = curCarInfo != null ? curCarInfo.vspId : MyApplication.getPref().operatorCorpId;
        String carrierDeptId = MyApplication.getPref().operatorDeptId;
        String userId = MyApplication.getPref().authId;

        String params = PackagePostData.cmsInfoList(carrierId, carrierDeptId, userId, ONE_PAGE_NUMBER, currentPage);
        netPost("getActivityInfoList", params, BrandListNewsBean.class);

    }

    @Override
    public void uiSuccess(OFNetMessage msg) {
        BrandListNewsBean brandListNewsBean = (BrandListNewsBean) msg.responsebean;

        // The reply's page numbers replace the local ones, so the next scroll continues from what
        // the server reported.
        currentPage = brandListNewsBean.pageNo;
        pages = brandListNewsBean.pages;
        ArrayList<BrandListNewsBean.BrandNews> resultlist = brandListNewsBean.detail.dataList;
        final int count = resultlist.size();
        for (BrandListNewsBean.BrandNews brandsNews : resultlist) {
            activityInfoListItemAdapter.getData().add(brandsNews);
        }
        // The footer shows "all data" after a non-empty last page; while pages remain it keeps its
        // loading text until the next scroll asks one. The adapter is refreshed only when rows were
        // added.
        if (count > 0) {
            if (currentPage >= pages - 1)
                footview.showGetOverText(getString(R.string.getalldata));
            activityInfoListItemAdapter.notifyDataSetChanged();
        } else
            footview.showGetOverText("没有信息");
    }

    @Override
    public void uiFinish(OFNetMessage msg) {
        // Reopens the scroll gate whether the request succeeded or not.
        getNext = true;
        super.uiFinish(msg);
    }

    @Override
    public void uiError(OFNetMessage msg) {
        footview.showGetOverText(msg.responsebean.resultNote);
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        // Network failures show the error text in the footer; no retry button is offered.
        footview.showGetOverText(msg.errors);

    }
}
