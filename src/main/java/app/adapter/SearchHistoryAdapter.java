/*
 * Backs a RecyclerView of HistoryEntry rows held in a static list. The constructor and setItems
 * point that list at the caller's own list rather than a copy. Binding fills the GST, company and
 * person texts, formats the entry's date, and wires the row tap to the HistoryClickListener with
 * the position captured at bind time. setItems refreshes every row, which also renews those
 * captured positions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import quadanor.vcredit.Acivity.SearchHistoryActivity;
import quadanor.vcredit.R;

/**
 * Lists past searches with GST number, company, person and time. Row clicks go to the
 * HistoryClickListener.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every instance shares whichever list was assigned last. Changes the caller makes
     * to that list appear only after a notify call.
     */
    public static ArrayList<HistoryEntry> items;
    public HistoryClickListener listener;

    public SearchHistoryAdapter(Context context, ArrayList<HistoryEntry> items, HistoryClickListener listener) {
        new ArrayList<>();
        this.listener = listener;
        this.items = items;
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
            switch (viewType) {

                // There is one row type, so every viewType reaches the default case.
                default:
                    try {
                        View view = layoutInflater.inflate(R.layout.item_getsearchhistory, parent, false);
                        holder = new HistoryHolder(view);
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
            HistoryEntry item = items.get(position);
            HistoryHolder historyHolder = (HistoryHolder) holder;
            historyHolder.gstView.setText(item.gst);
            historyHolder.companyView.setText(item.company);
            historyHolder.personView.setText(item.person);
            historyHolder.gstView.setText(item.gst);
            // With SimpleDateFormat three y letters print the full year, not two digits. The text
            // reads day-month-year, then 24-hour hours and minutes.
            SimpleDateFormat writeTimeFormat = new SimpleDateFormat("dd-MM-yyy HH:mm");
            String formattedDate = writeTimeFormat.format(item.date);
            historyHolder.dateView.setText(formattedDate);

            // A tap calls the listener's onItemClick.
            historyHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed at bind time and is renewed only when the row binds again,
                    // for example after setItems.
                    listener.onItemClick(v, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class HistoryHolder extends RecyclerView.ViewHolder {
        public TextView gstView;
        public TextView companyView, personView, dateView;
        public LinearLayout mainLayout;

        public HistoryHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            gstView = itemView.findViewById(R.id.tvGstNo);
            companyView = itemView.findViewById(R.id.tvCompanyname);
            personView = itemView.findViewById(R.id.tvPersonname);
            dateView = itemView.findViewById(R.id.tvDate);
        }
    }

    public void setItems(ArrayList<HistoryEntry> items) {

        // The new list may differ anywhere, so the whole data set is reported as changed instead
        // of item ranges.
        this.items = items;
        notifyDataSetChanged();
    }

    public interface HistoryClickListener {
        void onItemClick(View view, int position);
    }
}
