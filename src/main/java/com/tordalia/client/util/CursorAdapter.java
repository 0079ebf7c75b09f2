package com.tordalia.client.util;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import com.tordalia.client.data.ChatConfiguration;
import com.tordalia.client.data.ChatProvider;
import com.tordalia.client.ui.chat.ChatActivity;
import com.tordalia.client.ui.chat.ChatListAdapter;

/**
 * Adapter that exposes chat messages from a {@link android.database.Cursor Cursor} to
 * a {@link android.widget.ListView ListView} widget. The Cursor must include
 * a column named "_id" or this class will not work.
 */
public abstract class CursorAdapter extends BaseAdapter implements Filterable {
    /**
     * mCursor is the full conversation and drives change notifications. mTemporaryCursor holds
     * only the rows shown. mLeavingCount is how many of the oldest rows are skipped.
     */
    protected boolean mDataValid;
    protected boolean mAutoRequery;
    protected Cursor mCursor;
    protected Context mContext;
    protected int mRowIDColumn;
    protected ChangeObserver mChangeObserver;
    protected DataSetObserver mDataSetObserver;
    protected FilterQueryProvider mFilterQueryProvider;
    
    protected String mJabberId;
    protected int mLeavingCount;
    protected Cursor mTemporaryCursor;
    
    private ChatConfiguration mChatConfig;
    @Deprecated
    public static final int FLAG_AUTO_REQUERY = 0x01;
    /**
     * If set the adapter will register a content observer on the cursor and will call
     * {@link #onContentChanged()} when a notification comes in.
     */
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 0x02;
    
    /**
     * Constructor that always enables auto-requery.
     *
     * @param context  The context
     * @param c        The cursor from which to get the data.
     */
    @Deprecated
    public CursorAdapter(Context context, Cursor c, String jabberID, int leavingCount) {
        // This constructor always enables auto-requery, which also registers the observers.
        init(context, c, FLAG_AUTO_REQUERY, jabberID, leavingCount);
    }
    
    /**
     * Constructor that allows control over auto-requery.
     *
     * @param context The context
     * @param c The cursor from which to get the data.
     * @param autoRequery If true the adapter will call requery() on the
     *                    cursor whenever it changes so the most recent
     *                    data is always displayed.
     */
    public CursorAdapter(Context context, Cursor c, boolean autoRequery, String jabberID, int leavingCount) {
    	// Passing false still registers the content observer, but it never requeries.
    	init(context, c, autoRequery ? FLAG_AUTO_REQUERY : FLAG_REGISTER_CONTENT_OBSERVER, jabberID, leavingCount);
    }

    /**
     * Recommended constructor.
     *
     * @param context The context
     * @param c The cursor from which to get the data.
     * @param flags Flags used to determine the behavior of the adapter.
     */
    public CursorAdapter(Context context, Cursor c, int flags, String jabberID, int leavingCount) {
    	init(context, c, flags, jabberID, leavingCount);
    }
    
    @Deprecated
    protected void init(Context context, Cursor c, boolean autoRequery) {
        init(context, c, autoRequery ? FLAG_AUTO_REQUERY : FLAG_REGISTER_CONTENT_OBSERVER, "", 0);
    }

    void init(Context context, Cursor c, int flags, String jabberID, int leavingCount) {
        // Auto-requery needs change notifications, so it forces FLAG_REGISTER_CONTENT_OBSERVER on.
        if ((flags & FLAG_AUTO_REQUERY) == FLAG_AUTO_REQUERY) {
            flags |= FLAG_REGISTER_CONTENT_OBSERVER;
            mAutoRequery = true;
        } else {
            mAutoRequery = false;
        }
        boolean cursorPresent = c != null;
        mJabberId = jabberID;
        mLeavingCount = leavingCount;
        mCursor = c;
        mDataValid = cursorPresent;
        mContext = context;
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no "_id" column.
        mRowIDColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
        mChatConfig=new ChatConfiguration(PreferenceManager.getDefaultSharedPreferences(mContext));
        
        // the displayed rows: a page of 10 messages starting after the skipped ones
        String selection = "jid = ?  AND user = ? ";
        // Rows are limited to this peer's jid and to the user name stored in the default shared
        // preferences.
        String[] selectionArgs = {jabberID, mChatConfig.userName};
        // The first page holds at most 10 rows in ascending _id order after skipping leavingCount
        // rows. For example, leavingCount 25 gives the 26th to 35th rows. The query runs on the
        // calling thread.
        mTemporaryCursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, ChatActivity.PROJECTION_FROM, selection, selectionArgs, "_id ASC limit 10 offset "+leavingCount);     
        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER) {
            mChangeObserver = new ChangeObserver();
            mDataSetObserver = new MyDataSetObserver();
        } else {
            mChangeObserver = null;
            mDataSetObserver = null;
        }

        if (cursorPresent) {
            // Observers are attached to the given cursor, not to mTemporaryCursor. The shown rows
            // change only when onContentChanged or setDataSource queries again.
            if (mChangeObserver != null) c.registerContentObserver(mChangeObserver);
            if (mDataSetObserver != null) c.registerDataSetObserver(mDataSetObserver);
        }
    }

    /**
     * Returns the cursor of the displayed rows.
     * @return the cursor.
     */
    public Cursor getCursor() {
        // Returns the page being shown, not the cursor passed to the constructor or to swapCursor.
        return mTemporaryCursor;
    }

    /**
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        // The count is the page size, and 0 when there is no cursor or the page query returned
        // null.
        if (mDataValid && mTemporaryCursor != null) {
            return mTemporaryCursor.getCount();
        } else {
            return 0;
        }
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        if (mDataValid && mTemporaryCursor != null) {
            // The returned cursor is shared and stays at this position only until the next move,
            // so read it right away.
            mTemporaryCursor.moveToPosition(position);
            return mTemporaryCursor;
        } else {
            return null;
        }
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        if (mDataValid && mTemporaryCursor != null) {
            if (mTemporaryCursor.moveToPosition(position)) {
                // mRowIDColumn is the "_id" index in mCursor. Using it here requires
                // mTemporaryCursor to have the same column order.
                return mTemporaryCursor.getLong(mRowIDColumn);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public boolean hasStableIds() {
        // Ids are row _id values, so they are stable across refreshes of the page.
        return true;
    }

    /**
     * @see android.widget.ListAdapter#getView(int, View, ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // A position outside the current page throws instead of binding stale data.
        if (!mTemporaryCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        View v;
        // Recycled views are reused, and bindView always runs, so it must overwrite every field a
        // row shows.
        if (convertView == null) {
            v = newView(mContext, mTemporaryCursor, parent);
        } else {
            v = convertView;
        }
        bindView(v, mContext, mTemporaryCursor);

        return v;
    }

    /**
     * Makes a new view to hold the data pointed to by cursor.
     * @param context Interface to application's global information
     * @param cursor The cursor from which to get the data. The cursor is already
     * moved to the correct position.
     * @param parent The parent to which the new view is attached to
     * @return the newly created view.
     */
    public abstract View newView(Context context, Cursor cursor, ViewGroup parent);

    /**
     * Bind an existing view to the data pointed to by cursor
     * @param view Existing view, returned earlier by newView
     * @param context Interface to application's global information
     * @param cursor The cursor from which to get the data. The cursor is already
     * moved to the correct position.
     */
    public abstract void bindView(View view, Context context, Cursor cursor);

    /**
     * @see android.widget.ListAdapter#getDropDownView(int, android.view.View, android.view.ViewGroup)
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (mDataValid) {
            mTemporaryCursor.moveToPosition(position);
            View v;
            if (convertView == null) {
                v = newDropDownView(mContext, mTemporaryCursor, parent);
            } else {
                v = convertView;
            }
            bindView(v, mContext, mTemporaryCursor);
            return v;
        } else {
            return null;
        }
    }

    /**
     * Makes a new drop down view to hold the data pointed to by cursor.
     * @param context Interface to application's global information
     * @param cursor The cursor from which to get the data. The cursor is already
     * moved to the correct position.
     * @param parent The parent to which the new view is attached to
     * @return the newly created view.
     */
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        // Builds from mTemporaryCursor, which getDropDownView has already moved to the row.
        return newView(context, mTemporaryCursor, parent);
    }

    /**
     * Closes only the previous full cursor. mTemporaryCursor is left open and unchanged.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }
    
    /**
     * Swap in a new Cursor, returning the old Cursor.  Unlike
     * {@link #changeCursor(Cursor)}, the returned old Cursor is <em>not</em>
     * closed.
     * 
     * @param newCursor The new cursor to be used.
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance is the previously set
     * Cursor, null is also returned.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Swapping changes the observed cursor only. The shown page is not queried again, and
        // notifyDataSetChanged redraws the existing rows.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        if (oldCursor != null) {
            System.out.println("Alex swapCursor:"+oldCursor.getCount());
            if (mChangeObserver != null) oldCursor.unregisterContentObserver(mChangeObserver);
            if (mDataSetObserver != null) oldCursor.unregisterDataSetObserver(mDataSetObserver);
        }
        mCursor = newCursor;
        if (newCursor != null) {
            if (mChangeObserver != null) newCursor.registerContentObserver(mChangeObserver);
            if (mDataSetObserver != null) newCursor.registerDataSetObserver(mDataSetObserver);
            mRowIDColumn = newCursor.getColumnIndexOrThrow("_id");
            mDataValid = true;
            // notify the observers about the new cursor
            notifyDataSetChanged();
        } else {
            mRowIDColumn = -1;
            mDataValid = false;
            // notify the observers about the lack of a data set
            notifyDataSetInvalidated();
        }
        return oldCursor;
    }

    /**
     * <p>Converts the cursor into a CharSequence. Subclasses should override this
     * method to convert their results. The default implementation returns an
     * empty String for null values or the default String representation of
     * the value.</p>
     *
     * @param cursor the cursor to convert to a CharSequence
     * @return a CharSequence representing the value
     */
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.toString();
    }

    /**
     * Runs a query with the specified constraint.
     *
     * The query is provided by a
     * {@link android.widget.FilterQueryProvider}.
     * If no provider is specified, the current cursor is not filtered and returned.
     *
     * @param constraint the constraint with which the query must be filtered
     *
     * @return a Cursor representing the results of the new query
     *
     * @see #getFilterQueryProvider()
     * @see #setFilterQueryProvider(android.widget.FilterQueryProvider)
     */
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (mFilterQueryProvider != null) {
            return mFilterQueryProvider.runQuery(constraint);
        }
        // Without a filter provider, the full cursor is returned unfiltered.
        System.out.println("Alex runQueryOnBackground:"+mCursor.getCount());
        return mCursor;
    }

    /**
     * Returns the query filter provider used for filtering. When the
     * provider is null, no filtering occurs.
     *
     * @return the current filter query provider or null if it does not exist
     *
     * @see #setFilterQueryProvider(android.widget.FilterQueryProvider)
     * @see #runQueryOnBackgroundThread(CharSequence)
     */
    public FilterQueryProvider getFilterQueryProvider() {
        return mFilterQueryProvider;
    }

    /**
     * Sets the query filter provider used to filter the current Cursor.
     *
     * @param filterQueryProvider the filter query provider or null to remove it
     *
     * @see #getFilterQueryProvider()
     * @see #runQueryOnBackgroundThread(CharSequence)
     */
    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        mFilterQueryProvider = filterQueryProvider;
    }

    /**
     * Called when the {@link ContentObserver} on the cursor receives a change notification.
     * Requeries the cursor and reloads the displayed rows.
     *
     * @see ContentObserver#onChange(boolean)
     */
    protected void onContentChanged() {
        // Requeries the full cursor, then reloads every row after the skipped ones, so new
        // messages join the page. For example, 42 rows in total with 30 skipped gives "limit 12
        // offset 30". In SQLite a negative limit means no upper bound.
        if (mAutoRequery && mCursor != null && !mCursor.isClosed()) {
            mDataValid = mCursor.requery();
            int length=mCursor.getCount();
            int showRow=length-mLeavingCount;
            String selection = "jid = ?  AND user = ? ";
            String[] selectionArgs = {mJabberId, mChatConfig.userName};
            if (mTemporaryCursor != null) mTemporaryCursor.close();
            mTemporaryCursor = mContext.getContentResolver().query(ChatProvider.CONTENT_URI, ChatActivity.PROJECTION_FROM, selection, selectionArgs, "_id ASC limit "+showRow+" offset "+mLeavingCount);
            notifyDataSetChanged();
        }
    }
    
    /**
     * Loads up to 10 older messages by shrinking the skipped count by 10, or to 0 when fewer than
     * 10 remain. The context must be a ChatActivity. The handler then receives what=1.
     */
    public void setDataSource(Activity context,String mWithJabberID,Handler handler,int count,int position){
		if(mLeavingCount>=10){
			mLeavingCount=mLeavingCount-10;
			// position is the index of the playing voice row in the old page (-1 for none). It is
			// shifted by the number of rows added above it, so the same message stays marked. With
			// 25 skipped and position 3, 15 stay skipped and the index becomes 13. With 7 skipped,
			// the index becomes 10.
			if(position!=-1){
				ChatListAdapter.mVoicePlayingNum=position+10;
				System.out.println("mCurrentPosition:"+ChatListAdapter.mVoicePlayingNum);
				((ChatActivity)context).mCurrentPosition=ChatListAdapter.mVoicePlayingNum;
			}
		}else{
			if(position!=-1){
				ChatListAdapter.mVoicePlayingNum=mLeavingCount+position;
				((ChatActivity)context).mCurrentPosition=ChatListAdapter.mVoicePlayingNum;
				System.out.println("mCurrentPosition:"+ChatListAdapter.mVoicePlayingNum);
			}
			mLeavingCount=0;
		}
		int length=mCursor.getCount();
		int showRow=length-mLeavingCount;
		System.out.println("Alex:LeavingCount:   "+mLeavingCount+"        showRow:    "+showRow+"    totalCount:    "+length);
		String selection = "jid = ?  AND user = ? ";
		String[] selectionArgs = {mWithJabberID, mChatConfig.userName};
		if (mTemporaryCursor != null) mTemporaryCursor.close();
		mTemporaryCursor = context.getContentResolver().query(ChatProvider.CONTENT_URI, ChatActivity.PROJECTION_FROM, selection, selectionArgs, "_id ASC limit "+showRow+" offset "+mLeavingCount);
		notifyDataSetChanged();
		handler.sendEmptyMessage(1);
	}

    private class ChangeObserver extends ContentObserver {
        public ChangeObserver() {
            // Handler() binds to the looper of the thread that builds the adapter, and onChange
            // runs there. Building the adapter on a thread without a looper throws.
            super(new Handler());
        }

        /**
         * Changes made through this observer also trigger a refresh.
         */
        public boolean deliverSelfNotifications() {
            return true;
        }

        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

    private class MyDataSetObserver extends DataSetObserver {
        /**
         * The valid flag follows the full cursor, not the shown page.
         */
        public void onChanged() {
            mDataValid = true;
            notifyDataSetChanged();
        }

        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetInvalidated();
        }
    }
}
