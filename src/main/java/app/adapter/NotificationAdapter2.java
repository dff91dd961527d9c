package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import quadanor.vcredit.R;

/**
 * Adapter for comment notifications, with a single view type.
 */
public class NotificationAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Per instance, so each adapter keeps its own context and list.
     */
    public Context context;
    public List<CommentNotification> items;

    //interface/listener for click events
    public NotificationActionListener listener;

    //contructor for get the view and update list
    public NotificationAdapter2(Context mContext, NotificationActionListener listener) {
        new ArrayList<>();
        context = mContext;
        // Both click handlers call this listener.
        this.listener = listener;
        items = new ArrayList<>();
    }

    // set the  binding data for recyclerview item
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final CommentNotification item = items.get(position);
            final NotificationHolder viewHolder = (NotificationHolder) holder;

            // set the background color when item unread,if read background white
            if (item.unread.equals("0")) {
                // An unread value of "0" gets the light primary background, and any other value
                // gets white. A null unread throws and is logged.
                viewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.light_colorprimary));
            } else {
                viewHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // first letter of the title
            String text = item.title.substring(0, 1);
            // An empty title throws here, so the title and time are left unbound for that row.
            viewHolder.text.setText(text);
            viewHolder.title.setText(item.title);

            // format the date time from milliseconds
            long dateMilli = item.dateTime;
            // Two-digit year and 24-hour clock, in the device's default time zone. For example, 0
            // ms read in UTC shows "01-01-70 00:00:00".
            SimpleDateFormat df_item = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
            Date calDate = new Date(dateMilli);
            String timeStamp = df_item.format(calDate);

            viewHolder.dateTime.setText(timeStamp);
            // onclick event for view the item
            viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
            //onclick event for remove icons
            viewHolder.removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRemoveClick(v, position);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NotificationHolder viewHolder = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            try {
                // Inflate the layout according the viewType
                View v = inflater.inflate(R.layout.item_comment_notification, parent, false);
                viewHolder = new NotificationHolder(v);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return viewHolder;
    }

    // Add items in array list
    public void addItems(List<CommentNotification> items) {
        // Appends entries one at a time and calls d with each new index.
        for (CommentNotification item : items) {
            this.items.add(item);
            notifyItemInserted(this.items.size() - 1);
        }
    }


    //set the item count in adapter
    @Override
    public int getItemCount() {
        try {
            return items != null ? items.size() : 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    //Returns the item selected
    public CommentNotification getItem(int position) {
        return items.get(position);
    }


    //remove items from list

    public void removeItem(CommentNotification item) {
        // Removes the first entry equal to item. An item not in the list is ignored.
        try {
            int position = items.indexOf(item);
            if (position > -1) {
                items.remove(position);
                notifyItemRemoved(position);
                int count = items.size();
                // count is the size after removal. For example, removing index 2 from 5 entries
                // passes 2 and 4.
                notifyItemRangeChanged(position, count);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // replace the item inside array list

    public void setItem(int position, CommentNotification item) {
        // Replaces in place, so the list size does not change.
        items.set(position, item);
        notifyItemRangeChanged(position, 1);
    }

    /**
     * The row and remove-icon clicks.
     */
    public interface NotificationActionListener {
        void onItemClick(View view, int position);

        void onRemoveClick(View view, int position);
    }

    //hold the view of recylerviewitem
    public class NotificationHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public TextView title;
        public TextView text;
        public TextView dateTime;
        public ImageView removeIcon;

        public NotificationHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            title = itemView.findViewById(R.id.tvTitle);
            text = itemView.findViewById(R.id.tvFText);
            dateTime = itemView.findViewById(R.id.tvDateTime);
            removeIcon = itemView.findViewById(R.id.ivRemove);
        }
    }


    // set the item clear from the arraylist
    public void clear() {
        // Removes entries from the front one at a time until the count read again is zero.
        try {
            int count = getItemCount();
            while (count > 0) {
                CommentNotification dispute = getItem(0);
                removeItem(dispute);
                count = getItemCount();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
