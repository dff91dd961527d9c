/*
 * Backs a RecyclerView of DisputeNotification rows; the list and the context used for colours are
 * static fields that each constructor replaces. Binding tints the row by status, shows the title's
 * first character, the title and the formatted time. It wires row and remove-icon taps to the
 * NotificationListener with the position captured at bind time. removeItem notifies both the
 * removal and a range change, so the rows after it rebind and their click handlers capture the
 * shifted positions. clear relies on this by removing the head until the list is empty.
 */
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
 * Lists notifications with an initial letter, title and timestamp. Clicks go to the
 * NotificationListener.
 */
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only the application context is stored here, so this static field does not hold on to the
     * activity that created the adapter.
     */
    public static Context context;
    public static List<DisputeNotification> items;
    public NotificationListener listener;

    public NotificationAdapter(Context context, NotificationListener listener) {
        new ArrayList<>();
        this.context = context.getApplicationContext();
        this.listener = listener;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        try {
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // There is one row type, so every viewType reaches the default case.
            switch (viewType) {

                default:
                    try {
                        View view = layoutInflater.inflate(R.layout.item_notificationlist, parent, false);
                        holder = new NotificationHolder(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            DisputeNotification item = items.get(position);
            NotificationHolder notificationHolder = (NotificationHolder) holder;

            // Status "0" gets the primary-tinted background and every other value, including
            // null, gets white.
            if ("0".equals(item.status)) {
                notificationHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.light_colorprimary));
            } else {
                notificationHolder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            // An empty or null title shows no initial.
            String firstText = (item.title == null || item.title.isEmpty()) ? "" : item.title.substring(0, 1);
            notificationHolder.initialView.setText(firstText);
            notificationHolder.titleView.setText(item.title);
            // time is read as epoch milliseconds and formatted in the device's default time zone
            // as day, month and two-digit year, then 24-hour time with seconds.
            long millisecond = item.time;
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
            Date resultDate = new Date(millisecond);
            String createdAt = formatter.format(resultDate);
            notificationHolder.dateView.setText(createdAt);

            //Action
            notificationHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound. It stays current
                    // because removeItem rebinds the rows after a removal and setItem rebinds the
                    // replaced row.
                    listener.onItemClick(v, position);
                }
            });
            notificationHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRemoveClick(view, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class NotificationHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView initialView;
        public TextView dateView;
        public LinearLayout mainLayout;
        public ImageView removeButton;

        public NotificationHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            titleView = itemView.findViewById(R.id.tvTitle);
            initialView = itemView.findViewById(R.id.tvFText);
            dateView = itemView.findViewById(R.id.tvDateTime);
            removeButton = itemView.findViewById(R.id.ivRemove);
        }
    }

    public DisputeNotification getItem(int position) {
        return items.get(position);
    }

    public void removeItem(DisputeNotification item) {
        try {
            // indexOf matches by equals and takes the first match; an item not in the list changes
            // nothing.
            int i = items.indexOf(item);
            if (i > -1) {
                items.remove(i);
                notifyItemRemoved(i);
                int lastIndex = items.size();
                // Rows from the removed index onward rebind. Removing index 1 of four entries
                // moves the old index 2 to 1, and rebinding gives its click handlers the new
                // value.
                notifyItemRangeChanged(i, lastIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addItems(List<DisputeNotification> itemsList) {
        for (DisputeNotification item : itemsList) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void clear() {
        try {
            // Each pass removes the current head through removeItem, so every removal also sends
            // its range change.
            while (getItemCount() > 0) {
                DisputeNotification item = getItem(0);
                removeItem(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setItem(int position, DisputeNotification item) {
        // position must be within 0 to size - 1; otherwise List.set throws, and nothing here
        // catches it. Only the replaced row rebinds.
        items.set(position, item);
        notifyItemRangeChanged(position, 1);
    }

    /**
     * The row and remove-icon clicks.
     */
    public interface NotificationListener {
        void onItemClick(View view, int position);

        void onRemoveClick(View view, int position);
    }
}
