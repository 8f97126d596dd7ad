/*
 * Binds feedback entries into RecyclerView rows, showing each comment and, when there is one, its
 * reply. The activity and the list come from the constructor, and the list is read only during
 * binding.
 */
package com.dalrator.hemoglobin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrator.hemoglobin.R;
import com.dalrator.hemoglobin.dto.FeedbackListData;
import com.dalrator.hemoglobin.utils.ShowLogToast;
import com.dalrator.hemoglobin.utils.Utils;

import java.util.List;

public class FeedbackListAdapter extends RecyclerView.Adapter<FeedbackListAdapter.MyViewHolder> implements Utils {

    private AlertDialog.Builder builder;
    private List<FeedbackListData> feedbackListData;
    Activity mActivity;

    /**
     * Keeps the caller's list directly, so changes to it show after a notify call.
     */
    public FeedbackListAdapter(Activity mActivity, List<FeedbackListData> feedbackListData) {
        this.mActivity = mActivity;
        this.feedbackListData = feedbackListData;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adater_feedback_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ShowLogToast.ShowLog("patientRemoveListDatas--" + feedbackListData.get(position));

        holder.tv_feedback_ques.setText(feedbackListData.get(position).feedbackComment);
        // An empty reply hides the answer view with GONE so the row collapses. The else branch
        // sets VISIBLE again because a recycled holder may still be hidden from an earlier item.
        if (feedbackListData.get(position).feedbackReply.equals("")) {

            holder.tv_feedback_answer.setVisibility(View.GONE);
        } else {
            holder.tv_feedback_answer.setVisibility(View.VISIBLE);
            holder.tv_feedback_answer.setText(feedbackListData.get(position).feedbackReply);
        }


    }


    @Override
    public int getItemCount() {
        return feedbackListData.size();
    }


    /**
     * Looks up the question and answer text views once, when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_feedback_ques, tv_feedback_answer;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_feedback_ques = itemView.findViewById(R.id.tv_feedback_ques);
            tv_feedback_answer = itemView.findViewById(R.id.tv_feedback_answer);

        }
    }


}
