/*
 * Shows a list of suggestion strings and hands the tapped string to OnClickListener, which
 * receives it as a code.
 */
package com.quadator.einsview.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadator.einsview.R;

import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionVH> {

    /**
     * The list is held by reference, so the owner's changes show only after the owner calls a
     * notify method.
     */
    private List<String> suggestionList;
    private Context context;
    private OnClickListener onClickListener;

    public SuggestionAdapter(List<String> suggestionList, Context context, OnClickListener onClickListener) {
        this.suggestionList = suggestionList;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public SuggestionVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.rv_suggestions_item, parent, false);
        return new SuggestionVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuggestionVH holder, int position) {
        Log.d("SuggAdapter", "onBindViewHolder: called with " + position);
        holder.tvSuggestion.setText(suggestionList.get(position));
        // The string is read from the list at click time, using the index the row had when it was
        // bound.
        holder.tvSuggestion.setOnClickListener((view) -> {
            onClickListener.onItemClick(suggestionList.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return suggestionList.size();
    }

    class SuggestionVH extends RecyclerView.ViewHolder {

        private TextView tvSuggestion;

        public SuggestionVH(View itemView) {
            super(itemView);
            tvSuggestion = itemView.findViewById(R.id.tvSuggestion);
        }

    }

    /**
     * Receives the exact text of the tapped suggestion.
     */
    public interface OnClickListener {
        void onItemClick(String einsCode);
    }
}
