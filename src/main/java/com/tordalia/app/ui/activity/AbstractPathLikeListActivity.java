/*
 * Base for paged list screens. A subclass calls onCreate for the layout, optionally initLeftArea,
 * then initParams. initParams wires the list, adapter and footer, then requests the first page
 * through the subclass's getList. The subclass's getList asks for pageNo, and its network result
 * is passed to uiSuccess(msg, list), which adopts the server's page numbers. The getNext flag
 * blocks scroll-triggered loads until uiFinish reports that the current request is done.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixmerio.xfinder4personal.picc.R;
import com.tordalia.app.adapter.AbstractPathLikeListAdapter;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.List;

public abstract class AbstractPathLikeListActivity<T> extends BaseActivtiy {
    protected ListView mListview;
    protected MyFootView mFootView;
    protected AbstractPathLikeListAdapter<T> mAdapter;

    /**
     * Starts false, so scrolling cannot request a page until the first request has finished.
     */
    protected boolean getNext;
    /**
     * Zero-based page index; pages is the total page count reported by the server.
     */
    protected int pageNo;
    protected int pages;

    protected int leftActionbarWidth = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_car_list);
    }

    protected void initLeftArea(int leftActionbarWidthResId) {
        leftActionbarWidth = getResources().getDimensionPixelSize(leftActionbarWidthResId);

        // mActionBar comes from the base activity; its left button must sit in a RelativeLayout,
        // or this cast throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mActionBar.getLeftBtn().getLayoutParams();
        params.width = leftActionbarWidth;
        mActionBar.getLeftBtn().setLayoutParams(params);
    }

    protected void initParams(int titleResId, AbstractPathLikeListAdapter<T> adapter) {
        setTitles(titleResId);

        mListview = (ListView) findViewById(R.id.listview);
        mAdapter = adapter;
        mFootView = new MyFootView(this);
        mFootView.getRefreshButton().setOnClickListener(initRrefreshBtnListener());

        // The footer is added as non-selectable before setAdapter; it holds the progress, end and
        // refresh states.
        mListview.addFooterView(mFootView, null, false);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(parent, view, position, id);
            }
        });
        mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, counted with the footer, is visible. With pages=3:
                // pageNo 1 loads page 2, and at pageNo 2 loading stops.
                if (totalItemCount == firstVisibleItem + visibleItemCount && pageNo < pages - 1 && getNext) {
                    getNext = false;
                    pageNo += 1;
                    getList();
                }
            }
        });

        getList();
    }

    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Refresh re-requests the current pageNo; it does not reset to page 0.
     */
    protected View.OnClickListener initRrefreshBtnListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getList();
            }
        };
    }

    /**
     * This overload is not a network callback; subclasses call it with the parsed list. Page 0
     * replaces the rows and later pages append. On the last page the footer shows all-data, on an
     * empty earlier page no-data, and otherwise it is left as it was.
     */
    public void uiSuccess(OFNetMessage msg, List<T> resList) {
        pageNo = msg.responsebean.pageNo;
        pages = msg.responsebean.pages;
        if (pageNo == 0)
            mAdapter.getData().clear();
        mAdapter.getData().addAll(resList);
        if (pageNo + 1 == pages) {
            mFootView.showGetOverText(getString(R.string.getalldata));
        } else if (resList.isEmpty()) {
            mFootView.showGetOverText(getString(R.string.no_data));
        } 
        
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void uiError(OFNetMessage msg) {
        mFootView.showGetOverText(msg.responsebean.resultNote);
    }

    @Override
    public void uiFailure(OFNetMessage msg) {
        // On the first page a failure offers the refresh button with the error text; on later
        // pages it shows resultNote.
        if (pageNo == 0) {
            mFootView.showRefreshButton(msg.errors);
        } else {
            mFootView.showGetOverText(msg.responsebean.resultNote);
        }
    }
    
    @Override
    public void uiFinish(OFNetMessage msg) {
        super.uiFinish(msg);
        // Reopens the scroll gate after any outcome: success, error or failure.
        getNext = true;
    }

    protected abstract void getList();
}
