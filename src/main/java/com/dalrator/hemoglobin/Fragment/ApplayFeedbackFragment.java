/*
 * Shows a feedback text box and sends its text to the server when the ripple button is tapped,
 * then leaves the screen once the request succeeds. A GetDataAsyncTask is started with the type
 * "addFeedback" and the action string this fragment's local receiver listens on. The receiver
 * hands each "ASYNC_TASK" broadcast to getAsyncResult, which picks a branch from the result's type
 * and status code. The receiver is registered while the view exists, from onViewCreated until
 * onDestroyView.
 */
package com.dalrator.hemoglobin.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.httprequest.GetDataAsyncTask;
import com.dalrator.hemoglobin.utils.ConnectionDetector;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;
import com.dalrator.hemoglobin.view.LayoutRipple;

public class ApplayFeedbackFragment extends Fragment implements Utils {

    Activity mActivity;
    Context mContext;
    LayoutRipple lr_feedback;
    EditText edt_feedback;
    boolean receiverRegistered = false;
    private AlertDialog.Builder builder;

    public static ApplayFeedbackFragment newInstance(String param1, String param2) {
        ApplayFeedbackFragment fragment = new ApplayFeedbackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.MyCheckBox));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_add_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The application context is kept for toasts and for LocalBroadcastManager, so registering
        // and unregistering in onDestroyView use the same manager instance.
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        // initWdiget must run before onClick, because the click listener is attached to
        // lr_feedback and reads edt_feedback, both of which it looks up.
        initWdiget(view);
        showViews();
        onClick();
    }

    private void showViews() {
        // The flag guards against registering the same receiver twice when the view is created
        // again. onDestroyView unregisters it, so the receiver lives as long as the view.
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(addFeedbackReceiver, new IntentFilter("com.intascertificate.feedback"));
            receiverRegistered = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(addFeedbackReceiver);
        receiverRegistered = false;
    }

    private void getAsyncResult(Bundle bundle) {

        // Bundle.getInt returns 0 when the key is absent, so a result with no status code takes
        // the case 0 branch and toasts the message.
        int statusCode = bundle.getInt("status_code_async");
        String statusMessage = bundle.getString("message_async");
        String responseObj = bundle.getString("object_async");
        String type = bundle.getString("type_async");

        // A string switch on a null value throws NullPointerException, so a result without
        // "type_async" fails here; types other than "addFeedback" are ignored.
        switch (type) {
            case "addFeedback":
                // 0 toasts the server's message, 1 is success, and 2 shows the shared
                // _SERVER_ERROR text instead of the message. Any other code does nothing.
                switch (statusCode) {
                    case 0:
                        ShowLogToast.ShowToast(mContext, statusMessage, Toast.LENGTH_SHORT);
                        break;
                    case 1:
                        getAddFeedbackResponse(responseObj, statusMessage);
                        break;
                    case 2:
                        ShowLogToast.ShowToast(mContext, _SERVER_ERROR, Toast.LENGTH_SHORT);
                        break;
                }
                break;

        }
    }

    /**
     * On success the server message is shown and the activity's back action closes this screen.
     * Any exception, such as getActivity() returning null after the fragment has detached, is
     * caught and only logged.
     */
    private void getAddFeedbackResponse(String string_response, String message) {
        try {

            ShowLogToast.ShowToast(mContext, message, Toast.LENGTH_SHORT);
            getActivity().onBackPressed();
        } catch (Exception ex) {
            ShowLogToast.ShowLog("Registration Exception--" + ex.getMessage());
        }
    }

    /**
     * Created once with the fragment, so the exact instance registered in showViews is the one
     * onDestroyView unregisters.
     */
    private BroadcastReceiver addFeedbackReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String type = bundle.getString("broadcast_type");
                // As in getAsyncResult, a missing "broadcast_type" makes this string switch throw,
                // and other broadcast types are ignored.
                switch (type) {
                    case "ASYNC_TASK":
                        getAsyncResult(bundle);
                        break;
                }
            }
        }
    };

    private void onClick() {
        lr_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is only started when ConnectionDetector reports the device online.
                // Otherwise a long toast explains this and nothing is sent.
                if (new ConnectionDetector().isOnline()) {
                    // The text is sent as typed. An empty box still sends an empty string.
                    new GetDataAsyncTask("addFeedback", "com.intascertificate.feedback").execute(edt_feedback.getText().toString());
                } else {
                    ShowLogToast.ShowToast(mContext, _NO_INTERNET_MESSAGE, Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void initWdiget(View view) {
        edt_feedback = (EditText) view.findViewById(R.id.edt_feedback);
        lr_feedback = (LayoutRipple) view.findViewById(R.id.lr_feedback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the back button, but the call still falls through to
        // the superclass result.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
