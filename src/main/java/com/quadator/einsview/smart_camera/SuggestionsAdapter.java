/*
 * Shows a list of strings in a RecyclerView, one row per string, each row inflated from a layout
 * and holding its string in a text view. A tap on a row hands that row's string to the listener
 * passed to the constructor. The adapter keeps the caller's list itself, not a copy.
 */
package com.quadator.einsview.smart_camera;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.graphics.helpers.TypefaceTextView;
import com.quadator.einsview.R;

import java.util.ArrayList;

/**
 * Shows a list of clickable suggestion strings.
 */
public class SuggestionsAdapter extends RecyclerView.Adapter<SuggestionsAdapter.SuggestionsVH> {
    private ArrayList<String> suggeList;
    private Context context;
    private OnClickListener onClickListener;

    public SuggestionsAdapter(Context context, ArrayList<String> suggeList, OnClickListener onClickListener) {
        this.suggeList = suggeList;
        this.context = context;
        this.onClickListener = onClickListener;

    }

    @NonNull
    @Override
    public SuggestionsVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself; the parent only
        // supplies layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_other_sugg_items, parent, false);
        return new SuggestionsVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionsVH holder, int position) {
        Log.d("SAda","onBindViewHolder: check item "+ suggeList.get(position));
        holder.tvSugg.setText(suggeList.get(position));
        // The listener is set again on every bind, so a recycled row reports its new string; the
        // lambda looks the string up by the bound position at tap time.
        holder.tvSugg.setOnClickListener(view -> onClickListener.onItemClick(suggeList.get(position)));
    }

    @Override
    public int getItemCount() {
        return suggeList.size();
    }

    public class SuggestionsVH extends RecyclerView.ViewHolder {
        private TypefaceTextView tvSugg;

        public SuggestionsVH(View itemView) {
            super(itemView);
            tvSugg = (TypefaceTextView) itemView.findViewById(R.id.tvOtherSugg);
        }
    }

    public interface OnClickListener {
        void onItemClick(String chip);
    }
}
