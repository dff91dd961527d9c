/*
 * Shows DisputeItem search results in a RecyclerView with a single row type: every position is a
 * dispute card, and showProgress and hideProgress do nothing. Each bind fills the card's texts,
 * picks a status background and attaches listeners for the row, comment and report areas. Those
 * listeners pass the bind-time position to the SearchSubmittedListener. items and context are
 * static, so all instances share them and each constructor call replaces both.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;

import app.utils.AppUtils;

import quadanor.vcredit.R;

public class SearchSubmittedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so each constructor call replaces the list that every instance reads.
     */
    public static List<DisputeItem> items;
    public static Context context;
    public SearchSubmittedListener listener;

    public interface SearchSubmittedListener{
        public void onItemClick(View view, int position);
        public void onCommentClick(View view, int position);
        public void onReportClick(View view, int position);
    }


    /**
     * Built once per inflated layout; the status view's starting background is saved so a reused
     * row that showed open or resolved can be reset.
     */
    public class SearchSubmittedHolder extends RecyclerView.ViewHolder {
        public TextView damountText,dateTime;
        public TextView disputeText;
        public TextView dealTypeName;
        public TextView totalComments;
        public TextView totalViews;
        public LinearLayout commentLayout;
        public LinearLayout reportLayout;
        public LinearLayout mainLayout;
        public TextView statusText;
        public Drawable defaultStatusBackground;
        public TextView createdBy;
        public SearchSubmittedHolder(@NonNull View itemView) {
            super(itemView);
            commentLayout = itemView.findViewById(R.id.llComment);
            reportLayout = itemView.findViewById(R.id.llReport);
            mainLayout = itemView.findViewById(R.id.llMain);
            damountText = itemView.findViewById(R.id.tvDamount);
            dealTypeName =itemView.findViewById(R.id.tvDTypeName);
            disputeText = itemView.findViewById(R.id.tvDispute);
            dateTime = itemView.findViewById(R.id.tvDateTime);
            dateTime = itemView.findViewById(R.id.tvDateTime);
            createdBy = itemView.findViewById(R.id.tvCreateBy);
            statusText = itemView.findViewById(R.id.tvStatus);
            // Read here, before any bind replaces the background, so it holds the layout's own
            // drawable.
            defaultStatusBackground = statusText.getBackground();
            totalViews = itemView.findViewById(R.id.tvTotalViews);
            totalComments = itemView.findViewById(R.id.tvTotalComment);
            ImageView moreIcon = itemView.findViewById(R.id.ivMore);
        }


    }

    /**
     * viewType is ignored and the same card layout is always inflated; a failed inflate returns
     * null because the exception is only printed.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            try {
                View v1 = inflater.inflate(R.layout.item_search_getsubmitted , parent, false);
                viewHolder = new SearchSubmittedHolder(v1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            // An index past the end throws and is caught, so the bind does nothing.
            final DisputeItem item = items.get(position);

            switch (getItemViewType(position)) {
                case 0:
                    final SearchSubmittedHolder userVh = (SearchSubmittedHolder) holder;
                    userVh.createdBy.setText(item.createdBy);
                    // The deal type gets a trailing " - ", so a type of "Sale" displays as "Sale -
                    // ".
                    userVh.dealTypeName.setText(item.dealType+" - ");
                    userVh.damountText.setText(item.damount);
                    userVh.disputeText.setText(item.disputeText);
                    userVh.dateTime.setText(item.dateTime);
                    userVh.statusText.setText(item.status);
                    userVh.totalComments.setText(item.totalComments);
                    userVh.totalViews.setText(item.totalViews);
                    // Only "open" and "resolved", in any letter case, set a status background.
                    // Other statuses get the layout's original background.
                    if (item.status.equalsIgnoreCase("open")){
                        userVh.statusText.setBackground(context.getResources().getDrawable(R.drawable.round_background));
                    }else if (item.status.equalsIgnoreCase("resolved")){
                        userVh.statusText.setBackground(context.getResources().getDrawable(R.drawable.round_background_green));
                    }else {
                        userVh.statusText.setBackground(userVh.defaultStatusBackground);
                    }
                    // Listeners are replaced on every bind and keep this bind's position, not the
                    // holder's current one; unlike GetSubmittedAdapter, taps here do not disable
                    // the view.
                    userVh.mainLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onItemClick(view,position);
                        }
                    });
                    userVh.commentLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onCommentClick(view,position);
                        }
                    });
                    userVh.reportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Here the creator is stored only for report taps, before
                            // onReportClick runs.
                            AppUtils.selectedCreator = item.createdBy;
                            listener.onReportClick(view,position);
                        }
                    });
                    break;
                case 1:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * activity is not kept; context goes into the static field that the bind uses for status
     * drawables.
     */
    public SearchSubmittedAdapter(Context context, Activity activity, SearchSubmittedListener listener) {
        this.listener = listener;
        this.context = context;
        items = new ArrayList<>();
        DatabaseHelper presenter = new DatabaseHelper(context);
    }

    @Override
    public int getItemCount() {
        try {
            return items != null ? items.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // There is only one row type, so every position reports 0.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Appends with one insert notice per item, each at the new last position.
     */
    public void addItems(List<DisputeItem> items) {
        for (DisputeItem item : items) {
            this.items.add(item);
            notifyItemInserted(this.items.size() - 1);
        }
    }

    public void showProgress() {
    }

    public void hideProgress() {
    }

    /**
     * Always removes index 0 with a matching notice, so 3 rows give three removals at 0; this
     * adapter has no progress flag to reset.
     */
    public void clearItems() {
        try {
            while (getItemCount() > 0) {
                items.remove(0);
                notifyItemRemoved(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces one element and redraws only that row; an out-of-range index throws to the caller.
     */
    public void updateItem(int index, DisputeItem i){
        items.set(index, i);
        notifyItemChanged(index);
    }

    /**
     * Throws for any index outside the list.
     */
    public DisputeItem getItem(int pos) {
        return items.get(pos);
    }
}
