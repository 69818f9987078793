/*
 * Lists saved content decks as cards that show a title, a code and a thumbnail, and reports the
 * clicked card's code and title through OnClickListener. Selection is stored on the SavedContent
 * objects themselves. lastCheckPos remembers the last clicked card so that a click on a different
 * card clears the earlier one before toggling its own.
 */
package com.quadator.einsview.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadator.einsview.R;
import com.quadator.einsview.data_manager.objects.SavedContent;

import java.util.ArrayList;

public class SavedContentDeckAdapter extends RecyclerView.Adapter<SavedContentDeckAdapter.SavedContentVH> {

    private Context context;
    private ArrayList<SavedContent> savedContentList;
    /**
     * Position of the most recently clicked card, or -1 before any click.
     */
    private int lastCheckPos = -1;
    private OnClickListener clickListener;

    public SavedContentDeckAdapter(Context context, ArrayList<SavedContent> savedContentList, OnClickListener clickListener) {
        this.savedContentList = savedContentList;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public SavedContentVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View savedContentView = inflater.inflate(R.layout.rv_content_deck_items, parent, false);
        return new SavedContentVH(savedContentView);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedContentVH vh, int position) {
        Log.d("SavedContent", "onBindViewHolder: called");
        vh.tvTitle.setText(savedContentList.get(position).getTitle());
        vh.tvContentDeckCode.setText(savedContentList.get(position).getEinsCode());
        Glide.with(context).load(savedContentList.get(position).getThumbUrl()).into(vh.ivContent);
        // The outline view's selected state mirrors the item's selected flag on every bind.
        vh.llOutline.setSelected(savedContentList.get(position).isSelected());

        // position is captured when the row is bound, so the click acts on the index the row had
        // at that time.
        vh.llSavedDeckList.setOnClickListener((v) -> {
            Log.d("SCA", "onBindViewHolder: card clicked");
            // Suppose card 1 is selected and card 3 is tapped. Card 1 is cleared and redrawn, card
            // 3 toggles on, and its code and title are reported. Tapping card 3 again skips this
            // block because lastCheckPos equals position, so the card toggles off and "" is
            // reported for both values.
            if (lastCheckPos != position && lastCheckPos != -1) {
                savedContentList.get(lastCheckPos).setSelected(false);
                notifyItemChanged(lastCheckPos);
            }
            savedContentList.get(position).setSelected(!savedContentList.get(position).isSelected());

            // A click that deselects the row reports "" for both code and title. A click that
            // selects it reports its own values.
            clickListener.onItemClick(!savedContentList.get(position).isSelected() ?
                            "" : savedContentList.get(position).getEinsCode(),
                    !savedContentList.get(position).isSelected() ? "" : savedContentList.get(position).getTitle());


            // lastCheckPos is updated even on a deselecting click, so a later click on another
            // card clears this one again, which leaves it unchanged.
            lastCheckPos = position;
            notifyItemChanged(lastCheckPos);

        });
    }

    @Override
    public int getItemCount() {
        // The list is used as given, so it must be non-null.
        return savedContentList.size();
    }

    class SavedContentVH extends RecyclerView.ViewHolder {

        TextView tvTitle, tvContentDeckCode;
        ImageView ivContent;
        LinearLayout llOutline, llSavedDeckList;

        public SavedContentVH(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvContentDeckCode = view.findViewById(R.id.tvContentDeckCode);
            ivContent = view.findViewById(R.id.ivContentDeck);
            llOutline = view.findViewById(R.id.llOutline);
            llSavedDeckList = view.findViewById(R.id.llSavedDeckList);

        }

    }

    public interface OnClickListener {
        void onItemClick(String code, String title);
    }
}
