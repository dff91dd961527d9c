/*
 * Feeds a RecyclerView with dispute rows and an optional placeholder row at the end of the list.
 * Callers fill it through addItems, append the placeholder with addProgress and drop it with
 * removeLast. The showProgress flag, set and cleared by those calls and by clearItems, is what
 * makes getItemViewType report the last position as type 1. onCreateViewHolder builds a
 * CommentHolder or a ProgressHolder from that type. onBindViewHolder fills only comment rows and
 * wires three tap areas to the CommentActionListener with the bound position.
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

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;
import app.api.ErrorReporter;
import app.utils.AppUtils;
import shared.util.text.format.ExceptionFormatter;
import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface CommentActionListener {

        void onItemClick(View view, int position);

        void onCommentClick(View view, int position);

        void onReportClick(View view, int position);
    }

    /**
     * Static, so every adapter instance shares one context. Each construction replaces it with the
     * application context, which onBindViewHolder uses to load the status drawables.
     */
    public static Context context;
    public List<AgainstDispute> items = new ArrayList<>();
    public boolean showProgress = false;
    public CommentActionListener listener;

    public CommentAdapter(Context context, Activity activity, CommentActionListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        items = new ArrayList<>();
        new DatabaseHelper(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is given only for the last position while showProgress is set: with five items
        // and the flag on, position 4 is 1 and positions 0 to 3 are 0. Every other case, including
        // an empty list, gives 0.
        int type = 0;
        try {
            if (position == items.size() - 1 && showProgress) {
                type = 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return type;

    }

    /**
     * Appends each item at the end and notifies its new index one at a time, so adding two items
     * to a list of three reports insertions at 3 and then 4.
     */
    public void addItems(List<AgainstDispute> items) {
        for (AgainstDispute item : items) {
            CommentAdapter.this.items.add(item);
            CommentAdapter.this.notifyItemInserted(CommentAdapter.this.items.size() - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 builds a CommentHolder and 1 builds a ProgressHolder. Any other value, or an
        // inflation failure caught below, returns null.
        RecyclerView.ViewHolder holder = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 0:
                    try {

                        View view = inflater.inflate(R.layout.item_getagainst, parent, false);
                        holder = new CommentHolder(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    View view = inflater.inflate(R.layout.item_progress, parent, false);
                    holder = new ProgressHolder(view);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // Placeholder rows of type 1 fall through the switch unbound, so ProgressHolder shows
            // its layout unchanged. Any exception, such as a null field reaching equalsIgnoreCase,
            // is caught below, and the rest of that row keeps what the recycled holder last
            // showed.
            final AgainstDispute item = items.get(position);
            switch (getItemViewType(position)) {
                case 0:
                    final CommentHolder commentHolder = (CommentHolder) holder;
                    commentHolder.gstNo.setText(item.gstNo);
                    // The company name is hidden when the field holds the text "null" in any
                    // letter case; the person name below follows the same rule.
                    if (!item.companyName.equalsIgnoreCase("null")) {
                        commentHolder.companyName.setText(item.companyName);
                        commentHolder.companyName.setVisibility(View.VISIBLE);
                    } else {
                        commentHolder.companyName.setVisibility(View.GONE);
                    }
                    if (!item.personName.equalsIgnoreCase("null")) {
                        commentHolder.personName.setText(item.personName);
                        commentHolder.personName.setVisibility(View.VISIBLE);
                    } else {
                        commentHolder.personName.setVisibility(View.GONE);
                    }

                    commentHolder.dTypeName.setText(item.dTypeName);
                    commentHolder.dateTime.setText(item.dateTime);
                    commentHolder.status.setText(item.status);
                    commentHolder.createBy.setText(item.createBy);
                    commentHolder.dispute.setText(item.dispute);
                    commentHolder.totalComment.setText(item.totalComment);
                    commentHolder.totalViews.setText(item.totalViews);
                    // Any other status gets back the background the view was inflated with.
                    if (item.status.equalsIgnoreCase("open")) {
                        // Status matching ignores case, so "OPEN" and "Open" both get
                        // round_background.
                        commentHolder.status.setBackground(context.getResources().getDrawable(R.drawable.round_background));
                    } else if (item.status.equalsIgnoreCase("resolved")) {
                        commentHolder.status.setBackground(context.getResources().getDrawable(R.drawable.round_background_green));
                    } else {
                        commentHolder.status.setBackground(commentHolder.statusBackground);
                    }
                    // Each listener captures the position at bind time and passes that index to
                    // the callback, rather than looking up the row's current index.
                    commentHolder.llReport.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            listener.onReportClick(v, position);
                        }
                    });
                    commentHolder.llMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // createBy is stored in the shared AppUtils field before the callback
                            // runs, so onItemClick can read the tapped row's author from there.
                            AppUtils.createBy = item.createBy;
                            listener.onItemClick(v, position);

                        }
                    });
                    commentHolder.llComment.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            // A failing onCommentClick is caught here, sent through ErrorReporter
                            // with its formatted stack trace, and printed, so the exception goes
                            // no further than this tap.
                            try {
                                listener.onCommentClick(v, position);
                            } catch (Exception ex) {
                                ErrorReporter errorReporter = new ErrorReporter();
                                errorReporter.sendLog(ExtApp.getContext(), "GetAgainstAdapter.java llComment.setOnClickListener", "", ExceptionFormatter.format(ex, ExceptionFormatter.prefix("Exception - ")), "f");
                                ex.printStackTrace();
                            }
                        }
                    });


                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addProgress() {
        try {
            // Sets the flag and appends an empty AgainstDispute as the placeholder; together they
            // make getItemViewType report that last position as 1.
            showProgress = true;
            AgainstDispute item = new AgainstDispute();
            items.add(item);
            notifyItemInserted(items.size() - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearItems() {
        try {
            // Clears the flag first, then keeps removing the head entry and notifying its removal
            // until the list is empty, one notification per row. The item is read from index 0, so
            // indexOf finds it there and each pass removes position 0.
            showProgress = false;
            while (getItemCount() > 0) {
                AgainstDispute item = getItem(0);
                try {
                    int position = items.indexOf(item);
                    if (position > -1) {
                        items.remove(position);
                        CommentAdapter.this.notifyItemRemoved(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public AgainstDispute getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        try {
            // A null list counts as empty instead of throwing.
            count = items != null ? items.size() : 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }

    public void removeLast() {
        try {
            // Drops the last entry, normally the placeholder from addProgress, and clears
            // showProgress. On an empty list the position is -1 and getItem throws; the exception
            // is caught, so the only change is the cleared flag.
            showProgress = false;
            int position = items.size() - 1;
            AgainstDispute item = getItem(position);
            if (item != null) {
                items.remove(position);
                CommentAdapter.this.notifyItemRemoved(position);
                CommentAdapter.this.notifyItemRangeChanged(position, CommentAdapter.this.items.size());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class CommentHolder extends RecyclerView.ViewHolder {
        public LinearLayout llComment, llMain, llReport;
        public TextView gstNo, companyName, dTypeName, personName, dateTime, status, createBy, dispute, totalComment, totalViews;
        public Drawable statusBackground;

        public CommentHolder(View itemView) {
            super(itemView);
            llComment = (LinearLayout) itemView.findViewById(R.id.llComment);
            llMain = (LinearLayout) itemView.findViewById(R.id.llMain);
            llReport = (LinearLayout) itemView.findViewById(R.id.llReport);
            gstNo = (TextView) itemView.findViewById(R.id.tvGstNo);
            companyName = (TextView) itemView.findViewById(R.id.tvCompanyname);
            TextView amount = (TextView) itemView.findViewById(R.id.tvAmount);
            dTypeName = (TextView) itemView.findViewById(R.id.tvDTypeName);
            personName = (TextView) itemView.findViewById(R.id.tvPersonname);
            dateTime = (TextView) itemView.findViewById(R.id.tvDateTime);
            totalComment = (TextView) itemView.findViewById(R.id.tvTotalComment);
            totalViews = (TextView) itemView.findViewById(R.id.tvTotalViews);
            status = (TextView) itemView.findViewById(R.id.tvStatus);
            // Keeps the background the status view was inflated with, before any bind replaces it,
            // so rows that are neither open nor resolved get it back after reuse.
            statusBackground = status.getBackground();
            createBy = (TextView) itemView.findViewById(R.id.tvCreateBy);
            dispute = (TextView) itemView.findViewById(R.id.tvDispute);
            ImageView menu = (ImageView) itemView.findViewById(R.id.ivMore);
        }
    }

    public class ProgressHolder extends RecyclerView.ViewHolder {

        /**
         * Binds no views; the progress layout needs no data.
         */
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }


}
