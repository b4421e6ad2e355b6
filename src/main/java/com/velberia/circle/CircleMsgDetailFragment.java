/*
 * Hosts the message detail screen and keeps its praise and comment lists current. A caller
 * supplies the message through setMsgInfo before creation. onCreate then builds the controller,
 * starts a background read of stored operations, and queues server sync events with this fragment
 * as their callback. The background task reads the message's operation rows off the main thread
 * and hands praises and comments to the controller. Each finished sync restarts that read, so new
 * server data reaches the screen through the local store; resume binds the header and pushes the
 * action bar, and pause pops it.
 */
package com.velberia.circle;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velberia.circle.data.CircleDataSync;
import com.velberia.circle.data.CircleEvent;
import com.velberia.circle.data.CircleSyncCallback;
import com.velberia.circle.db.CircleContent;
import com.velberia.circle.utils.CircleUtils;
import com.velberia.circle.view.ActionBarController;
import com.velberia.email.R;
import com.velberia.mail.utils.LogUtils;

import java.util.ArrayList;

public class CircleMsgDetailFragment extends Fragment implements CircleSyncCallback {

    private RelativeLayout mRootView;
    private Context mContext;
    private ActionBarController mActionBarController;

    private CircleMsgDetailController mMsgControl;

    private CircleContent.CircleMessage mMsgInfo;

    /**
     * At most one load task is tracked; a restart flags the old one as cancelled before replacing
     * it.
     */
    private OperationsLoadTask mOperationLoadTasker = null; 

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        mActionBarController = ((CircleActivity) activity).getActionBarController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mMsgInfo and the controller across activity recreation,
        // since setMsgInfo is the only place the message is assigned.
        setRetainInstance(true);
        mContext = getActivity();
        mActionBarController = ((CircleActivity) getActivity()).getActionBarController();
        
        // With no message, no controller is built, and onResume and the load task both skip their
        // controller work.
        if (mMsgInfo != null) {
            mMsgControl = new CircleMsgDetailController(mContext, mMsgInfo, this);
        }
        
        restartOperationsLoadTask();
        
        fetchOperationFromServer();
    }
    
    /**
     * Queues timely sync events keyed by the message's server ID. Each event has this fragment as
     * its callback, so its completion triggers a reload. The comment load and event type 401 are
     * always queued; vote messages also queue a vote load, whose event carries mVote instead of
     * the message.
     */
    private void fetchOperationFromServer() {
        if (mMsgInfo == null) {
            LogUtils.d(CircleUtils.TAG,"Can not fetch operation from server.");
        } else {
            CircleDataSync data = CircleDataSync.getInstance(getActivity()
                    .getApplicationContext());

            String user = CircleCommonUtils.getCurrentUser();

            int type = CircleEvent.TYPE_LOAD_COMMENT;
            CircleEvent event = new CircleEvent(type, user, mMsgInfo, null, this, 0);
            event.id = mMsgInfo.mServerID;
            data.put2TimelyEventQueue(event);

            type = 401;
            event = new CircleEvent(type, user, mMsgInfo, null, this, 0);
            event.id = mMsgInfo.mServerID;
            data.put2TimelyEventQueue(event);

            // vote messages also need their vote operations
            if (mMsgInfo.mType == CircleContent.MESSAGE_TYPE_VOTE) {
                type = CircleEvent.TYPE_LOAD_VOTE;
                event = new CircleEvent(type, user, mMsgInfo.mVote, null, this, 0);
                event.id = mMsgInfo.mServerID;
                data.put2TimelyEventQueue(event);
            }
        }  
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        mRootView = (RelativeLayout) inflater.inflate(R.layout.circle_detail_view, container, false);

        return mRootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with pushStack in onResume, keeping the action bar stack balanced across pause and
        // resume.
        mActionBarController.popStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMsgControl != null) {
            // The header is rebound on every resume into the root view created in onCreateView.
            mMsgControl.initView(mRootView);
        }
        mActionBarController.pushStack(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public FragmentManager getParentFragmentManager() {
        return getFragmentManager();
    }

    public Activity getParentActivity() {
        return getActivity();
    }
    /**
     * A null argument leaves the current message in place, and a non-null one must be a
     * CircleMessage or the cast throws. It must be called before onCreate for the controller and
     * the loads to start.
     */
    public void setMsgInfo(CircleContent info) {
        if (info != null) {
            mMsgInfo = (CircleContent.CircleMessage) info;
        }
    }

    /**
     * Cancelling only sets a flag. The old task stops at its next row, and its onPostExecute
     * returns before touching the controller, so results from an outdated read are dropped.
     */
    public void restartOperationsLoadTask() {
        if (mOperationLoadTasker != null) {
            mOperationLoadTasker.cancel();
        }

        if (mMsgInfo == null) {
            return;
        }

        mOperationLoadTasker = new OperationsLoadTask(mContext, CircleContent.Operation.CONTENT_URI, mMsgInfo.mServerID);
        mOperationLoadTasker.execute(CircleContent.Operation.CONTENT_URI);

        LogUtils.d(CircleUtils.TAG, "restartOperationsLoadTask start ");
    
    }

    /**
     * Reads one message's operations from the content provider and splits them into praise and
     * comment lists, which the task owns until onPostExecute hands them over.
     */
    class OperationsLoadTask extends AsyncTask<Uri, Integer, Long> {
        private Context mContext;
        private Uri mOperationUri;
        private long mMsgId;
        private ArrayList<CircleOperation> mPraises;
        private ArrayList<CircleOperation> mComments;
        private boolean isCanceled = false;

        public OperationsLoadTask(Context ctx, Uri operationUri, long id) {
            super();
            this.mContext = ctx;
            this.mOperationUri = operationUri;
            this.mMsgId = id;
            this.mPraises = new ArrayList<CircleOperation>();
            this.mComments = new ArrayList<CircleOperation>();
        }

        public void cancel() {
            isCanceled = true;
        }

        @Override
        protected Long doInBackground(Uri... urls) {
            ContentResolver r = mContext.getContentResolver();
            Cursor operationCur = null;

            // Matches rows whose parentID is the message's server ID, oldest first, so both lists
            // keep chronological order.
            String selectionClause = "parentID = ?";
            String[] selectionArgs = {String.valueOf(mMsgId)};
            String sortOrder = "time ASC";

            try {
                operationCur = r.query(mOperationUri, null, selectionClause, selectionArgs, sortOrder);
                if (operationCur != null) {
                    while (operationCur.moveToNext()) {
                        if (isCanceled) {
                            break;
                        }

                        // Columns are read by position: 3 sender, 4 type stored as text, 5 time, 6
                        // content. A non-numeric type makes Integer.valueOf throw, and the finally
                        // block still closes the cursor. Rows of any other type are read but kept
                        // in neither list.
                        String type = operationCur.getString(4);
                        int i_type = Integer.valueOf(type);
                        int time = operationCur.getInt(5);
                        String content = operationCur.getString(6);
                        String sender = operationCur.getString(3);
                        CircleOperation op = new CircleOperation(sender, content, i_type);
                        op.setOperationTime(time);
                        // 1 = praise, 2 = comment
                        if (i_type == 1) {
                            mPraises.add(op);
                        } else if (i_type == 2) {
                            mComments.add(op);
                        }
                    }
                }
            } finally {
                if (operationCur != null) {
                    operationCur.close();
                }
            }

            // onPostExecute does not read this value.
            return (long) 0;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Runs on the main thread, so touching views here is allowed. Comments and praises are
            // both set before setOperationAdapter, which reads both.
            if (mMsgControl != null) {
                if (isCanceled) {
                    return;
                }

                mMsgControl.setComments(mComments);
                mMsgControl.setPraises(mPraises);
                mMsgControl.setOperationAdapter();
            }

        }
    }

    @Override
    public void onSyncStatus(CircleEvent event, int status) {

    }

    @Override
    public void onSyncProgress(CircleEvent event, int progress) {

    }

    @Override
    public void onSyncFinish(CircleEvent event) {
        // Any finished event, whatever its type, re-reads the local store. Up to three queued
        // events can each restart the read, and each restart cancels the earlier read.
        restartOperationsLoadTask();
    }

    @Override
    public void onSyncFailed(CircleEvent event) {
        
    }
}
