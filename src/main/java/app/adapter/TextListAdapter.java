/*
 * Shows a list of strings in a RecyclerView, one text row each with an optional checkbox, and
 * reports row taps to an OnItemClickListener. The list passed in is kept by reference, so later
 * changes the caller makes to it show up only once the adapter is notified. Checkbox visibility is
 * fixed by the flag given at construction.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import quadanor.vcredit.R;

public class TextListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public OnItemClickListener itemClickListener;

    /**
     * Controls only whether each row's checkbox is visible; the checked state is never set or read
     * here.
     */
    public boolean showCheckBoxes = false;

    public List<String> items = new ArrayList<>();


    /**
     * The context and activity are not kept.
     */
    public TextListAdapter(Context context, Activity activity, List<String> items, boolean showCheckBox, OnItemClickListener itemClickListener) {

        this.itemClickListener = itemClickListener;

        this.showCheckBoxes = showCheckBox;

        this.items = items;

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


    @Override
    public int getItemCount() {
        try {
            // A null list throws inside the try and counts as zero rows.
            return items.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextViewHolder mh = null;
        try {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            try {
                View layout = mInflater.inflate(R.layout.dialog_textview, parent, false);
                mh = new TextViewHolder(layout);


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            TextViewHolder tempHolder = (TextViewHolder) holder;

            tempHolder.textView.setText(items.get(position));
            // The listener gets the position from this bind rather than getAdapterPosition, so it
            // reports the row's position as of its last bind.
            tempHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    itemClickListener.onItemClick(view, position);
                }
            });

            if (showCheckBoxes)
                tempHolder.checkBox.setVisibility(View.VISIBLE);
            else
                tempHolder.checkBox.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * Looks up the text, checkbox and root layout of one row once per holder; onBindViewHolder
     * attaches the tap listener to rootLayout.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public CheckBox checkBox;
        public RelativeLayout rootLayout;

        public TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvText);
            checkBox = itemView.findViewById(R.id.chk);
            rootLayout = itemView.findViewById(R.id.llMain);
        }
    }


}
