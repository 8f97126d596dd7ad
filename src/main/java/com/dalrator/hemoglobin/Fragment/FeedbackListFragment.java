/*
 * Loads the feedback list from the server each time the view is created and shows it in a
 * RecyclerView. showViews registers the local receiver and then starts a "feedbackList"
 * GetDataAsyncTask tagged with the same action string. Results come back through the receiver into
 * getAsyncResult, where a status of 1 leads getFeedbackListResponse to parse the JSON with Gson
 * into feedbackListData. setProperty then attaches a new adapter over that list. Hosts may
 * implement OnFragmentInteractionListener to receive URIs from onButtonPressed.
 */
package com.dalrator.hemoglobin.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.adapter.FeedbackListAdapter;
import com.dalrator.hemoglobin.dto.FeedbackListData;
import com.dalrator.hemoglobin.dto.FeedbackListResponse;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class FeedbackListFragment extends Fragment implements Utils {
    Context mContext;
    Activity mActivity;
    boolean receiverRegistered = false;
    LinearLayout ll_progressbar;
    RecyclerView rv_feedback_list;
    FeedbackListAdapter feedbackListAdapter;
    /**
     * One list object is reused for the fragment's life. Each response clears and refills it
     * rather than replacing it.
     */
    ArrayList<FeedbackListData> feedbackListData = new ArrayList<>();
    FrameLayout fl_no_list_found;
    private AlertDialog.Builder builder;
    /**
     * Cleared in onDetach so the fragment does not call back into a host it no longer belongs to.
     */
    private OnFragmentInteractionListener mListener;

    public static FeedbackListFragment newInstance(String param1, String param2) {
        FeedbackListFragment fragment = new FeedbackListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feedback_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        initwidget(view);
        showViews();
    }

    public void onButtonPressed(Uri uri) {
        // Calls are dropped while no listener is set.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void showViews() {
        if (!receiverRegistered) {
            // This uses the same action as ApplayFeedbackFragment. If both receivers are alive,
            // each one gets the other's results; this class does not check "type_async". Each
            // fragment unregisters in onDestroyView.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(feedbackListReceiver, new IntentFilter("com.intascertificate.feedback"));
            receiverRegistered = true;
        }
        // Runs on every view creation, so returning to this fragment fetches the list again.
        if (new ConnectionDetector().isOnline()) {
            new GetDataAsyncTask("feedbackList", "com.intascertificate.feedback").execute();
        } else {
            // Unlike the list response path, this toast is given the activity rather than the
            // application context.
            ShowLogToast.ShowToast(mActivity, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(feedbackListReceiver);
        receiverRegistered = false;
    }

    void getAsyncResult(Bundle bundle) {
        int statusCode = bundle.getInt("status_code_async");
        String message = bundle.getString("message_async");
        String responseObj = bundle.getString("object_async");
        String type = bundle.getString("type_async");
        // Status 0 and 2 both just toast the server message; only 1 reads the payload. A missing
        // code reads as 0.
        switch (statusCode) {
            case 0:
                ShowLogToast.ShowToast(mActivity, message, Toast.LENGTH_SHORT);
                break;
            case 1:
                getFeedbackListResponse(responseObj, message);
                break;
            case 2:
                ShowLogToast.ShowToast(mActivity, message, Toast.LENGTH_SHORT);
                break;
        }

    }

    void getFeedbackListResponse(String string_response, String message) {
        try {
            // The list is cleared first so a second response replaces the earlier items instead of
            // appending to them.
            feedbackListData.clear();
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw, and a null input string makes fromJson return null.
            // The catch below logs either case.
            FeedbackListResponse feedbackListResponse = gson.fromJson(string_response, FeedbackListResponse.class);

            // A null data field makes addAll throw NullPointerException. The list is then left
            // empty and setProperty is skipped.
            feedbackListData.addAll(feedbackListResponse.data);



            setProperty();
            ShowLogToast.ShowLog("feedbackListData-->" + feedbackListData.size());

        } catch (Exception ex) {
            ShowLogToast.ShowLog("applied Exception--" + ex.getMessage());
        }
    }

    void setProperty() {
        // A new adapter and layout manager are built for every response and wrap the same
        // feedbackListData object.
        feedbackListAdapter = new FeedbackListAdapter(getActivity(), feedbackListData);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_feedback_list.setLayoutManager(layoutManager);
        rv_feedback_list.setItemAnimator(new DefaultItemAnimator());
        rv_feedback_list.setAdapter(feedbackListAdapter);
        feedbackListAdapter.notifyDataSetChanged();
    }

    private BroadcastReceiver feedbackListReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String type = bundle.getString("broadcast_type");
                switch (type) {
                    case "ASYNC_TASK":
                        getAsyncResult(bundle);
                        break;
                }
            }
        }
    };

    public void initwidget(View view) {
        ll_progressbar = (LinearLayout) view.findViewById(R.id.ll_progressbar);
        rv_feedback_list = (RecyclerView) view.findViewById(R.id.rv_feedback_list);
        fl_no_list_found = (FrameLayout) view.findViewById(R.id.fl_no_list_found);
    }
}
