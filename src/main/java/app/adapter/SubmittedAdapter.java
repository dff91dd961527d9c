/*
 * Lists DisputeItem2 records and can add a loading row at the end while more data is fetched.
 * items and context are static, so all instances share one list, and each constructor call
 * replaces it with an empty one. addProgress adds a blank item and sets loading, which makes
 * getItemViewType report the last position as type 1 so that item_progress is inflated for it.
 * removeLast takes that row off and clears loading. Taps go out through SubmittedListener, and a
 * main-row tap first stores the item's postedBy in AppUtils.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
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
import app.utils.AppUtils;
import quadanor.vcredit.R;

public class SubmittedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static Context context;
    public static List<DisputeItem2> items;

    // true while the progress row is shown at the end of the list
    public boolean loading = false;

    //interface/listener for click events
    public SubmittedListener listener;

    //contructor for get the view and update list
    public SubmittedAdapter(Context mContext, Activity mActivity, SubmittedListener listener) {
        new ArrayList<>();
        context = mContext;
        this.listener = listener;
        items = new ArrayList<>();

        DatabaseHelper db = new DatabaseHelper(context);
    }

    // set the  binding data for recyclerview item
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // For the progress row this reads the blank placeholder, but only view type 0 is bound
            // below.
            final DisputeItem2 item = items.get(position);
            if (getItemViewType(position) == 0) {
                final SubmittedHolder viewHolder = (SubmittedHolder) holder;

                viewHolder.gstNo.setText(item.gstNo);
                // Holders are recycled, so each optional field is made visible again before the
                // check. A value equal to the text "null", in any case, hides the field instead of
                // showing it.
                viewHolder.companyName.setVisibility(View.VISIBLE);
                if (!item.companyName.equalsIgnoreCase("null"))
                    viewHolder.companyName.setText(item.companyName);
                else
                    viewHolder.companyName.setVisibility(View.GONE);

                viewHolder.personName.setVisibility(View.VISIBLE);
                if (!item.personName.equalsIgnoreCase("null"))
                    viewHolder.personName.setText(item.personName);
                else
                    viewHolder.personName.setVisibility(View.GONE);

                viewHolder.mobileNo.setVisibility(View.VISIBLE);
                if (!item.postedBy.equalsIgnoreCase("null"))
                    viewHolder.mobileNo.setText("Posted By - " + item.postedBy);
                else
                    viewHolder.mobileNo.setVisibility(View.GONE);
                viewHolder.totalComments.setText(item.totalComments);
                viewHolder.totalViews.setText(item.totalViews);
                viewHolder.dTypeName.setText(item.dTypeName);
                viewHolder.dateTime.setText(item.dateTime);
                viewHolder.status.setText(item.status);
                // Matching ignores case. open and rejected get round_background, resolved gets
                // round_background_green, and other values set no background here.
                if (item.status.equalsIgnoreCase("open"))
                    viewHolder.status.setBackground(context.getResources().getDrawable(R.drawable.round_background));
                else if (item.status.equalsIgnoreCase("resolved"))
                    viewHolder.status.setBackground(context.getResources().getDrawable(R.drawable.round_background_green));
                else if (item.status.equalsIgnoreCase("rejected"))
                    viewHolder.status.setBackground(context.getResources().getDrawable(R.drawable.round_background));

                // onclick event for the item
                viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stored before the callback so the listener can already read the poster
                        // from AppUtils.postedBy.
                        AppUtils.postedBy = item.postedBy;
                        // position is captured when the row is bound, so it is the bound index and
                        // not the current one.
                        listener.onItemClick(v, position);
                    }
                });
                viewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCommentClick(v, position);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than 0 or 1, or when inflation throws.
        RecyclerView.ViewHolder viewHolder = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            try {
                // Inflate the layout according the viewType
                switch (viewType) {
                    case 0:
                        try {
                            View v = inflater.inflate(R.layout.item_getsubmitted, parent, false);
                            viewHolder = new SubmittedHolder(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // getItemViewType produces type 1 only for the last row while loading is true.
                    case 1:
                        View v = inflater.inflate(R.layout.item_progress, parent, false);
                        viewHolder = new ProgressHolder(v);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return viewHolder;
    }

    /**
     * Each item is appended and announced on its own, and this.items is the shared static list
     * because the parameter hides the field. While loading is true the last position renders as
     * the progress row, so calling removeLast first takes the placeholder off the end.
     */
    public void addItems(List<DisputeItem2> items) {
        for (DisputeItem2 item : items) {
            this.items.add(item);
            notifyItemInserted(this.items.size() - 1);
        }
    }

    public void addProgress() {
        try {
            // Set before the insert so that getItemViewType already returns 1 when the new last
            // row is laid out.
            loading = true;
            DisputeItem2 item = new DisputeItem2();
            items.add(item);
            notifyItemInserted(items.size() - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearAll() {
        try {
            // Cleared first so that no remaining row is taken for the progress row while the list
            // empties.
            loading = false;
            int count = getItemCount();
            // Index 0 is removed each time and a removal at 0 is announced. With 3 items that is
            // three removals at position 0 until the count reaches zero.
            while (count > 0) {
                DisputeItem2 invoice = getItem(0);
                try {
                    int position = items.indexOf(invoice);
                    if (position > -1) {
                        items.remove(position);
                        notifyItemRemoved(position);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                count = getItemCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void removeLast() {
        try {
            loading = false;
            // Removes whatever is last, placeholder or not. On an empty list position is -1, so
            // getItem throws and the exception is only printed.
            int position = items.size() - 1;
            DisputeItem2 invoice = getItem(position);
            if (invoice != null) {
                items.remove(position);
                notifyItemRemoved(position);
                int itemCount = items.size();
                notifyItemRangeChanged(position, itemCount);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //set the item count in adapter
    @Override
    public int getItemCount() {
        try {
            // items is public and static, so other code can replace it, and a null list counts as
            // zero rows.
            return items != null ? items.size() : 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Throws for a position outside the list.
     */
    public DisputeItem2 getItem(int position) {
        return items.get(position);
    }

    //replace the item inside list, and show update at row change
    public void setItem(int position, DisputeItem2 item) {
        // Replaces the item in place and refreshes that one row, so position must already exist.
        items.set(position, item);
        notifyItemRangeChanged(position, 1);
    }

    //hold the view of recylerviewitem
    public class SubmittedHolder extends RecyclerView.ViewHolder {
        public LinearLayout commentLayout;
        public LinearLayout mainLayout;
        public TextView gstNo;
        public TextView companyName;
        public TextView dTypeName;
        public TextView personName;
        public TextView dateTime;
        public TextView mobileNo;
        public TextView status;
        public TextView totalComments;
        public TextView totalViews;

        public SubmittedHolder(View itemView) {
            super(itemView);
            commentLayout = itemView.findViewById(R.id.llComment);
            mainLayout = itemView.findViewById(R.id.llMain);
            gstNo = itemView.findViewById(R.id.tvGstNo);
            companyName = itemView.findViewById(R.id.tvCompanyname);
            TextView amount = itemView.findViewById(R.id.tvAmount);
            dTypeName = itemView.findViewById(R.id.tvDTypeName);
            personName = itemView.findViewById(R.id.tvPersonname);
            dateTime = itemView.findViewById(R.id.tvDateTime);
            status = itemView.findViewById(R.id.tvStatus);
            totalViews = itemView.findViewById(R.id.tvTotalViews);
            totalComments = itemView.findViewById(R.id.tvTotalComment);
            mobileNo = itemView.findViewById(R.id.tvMobileNo);
            ImageView moreIcon = itemView.findViewById(R.id.ivMore);
        }
    }

    // view type 1 is the progress row at the end of the list
    @Override
    public int getItemViewType(int position) {
        // Example: with 5 items and loading true, position 4 is type 1 and positions 0 to 3 are
        // type 0. With loading false every row is type 0.
        int itemType = 0;
        try {
            if (position == items.size() - 1 && loading) {
                itemType = 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return itemType;
    }

    //hold the view of recylerviewitem
    public class ProgressHolder extends RecyclerView.ViewHolder {
        /**
         * Wraps the progress layout, which has no fields to bind.
         */
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }


    //created an interface for click events in the recyclerview
    public  interface SubmittedListener {
        /**
         * Called for a main-row tap, after AppUtils.postedBy is set.
         */
        void onItemClick(View v, int position);

        /**
         * Called for a tap on the comment area, with the bind-time position.
         */
        void onCommentClick(View v, int position);
    }

}
