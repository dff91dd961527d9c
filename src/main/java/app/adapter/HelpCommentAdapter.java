/*
 * Shows a help conversation in a RecyclerView as chat bubbles. Messages whose side is "1" go in
 * the right card with a status icon, and all others go in the left card with a coloured sender
 * name. A date header appears when a message carries a date, and it reads Today or Yesterday when
 * that date matches the current or previous day in the dd-MM-yy pattern. Rows arrive through
 * addItems, insertItem and updateItem, while showProgress and removeLastItem add and drop a
 * trailing placeholder that getItemViewType reports as the loading row. The message list and
 * context are static, so all instances share them.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import quadanor.vcredit.R;

public class HelpCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every instance shares this list and each constructor call replaces it with an
     * empty one.
     */
    public static List<HelpMessage> items;
    /**
     * Set only by showProgress and cleared by removeLastItem and clearItems.
     */
    public boolean showingProgress = false;
    public static Context context;



    /**
     * One layout holds both bubbles and the header; binding toggles which card is visible rather
     * than using separate view types.
     */
    public class HelpCommentHolder extends RecyclerView.ViewHolder {
        public TextView leftMobile,rightMobile,leftDetail,leftTime,rightDetail,rightTime,headerText;
        public ImageView waitingIcon;
        public RelativeLayout rightCard,leftCard;
        public HelpCommentHolder(@NonNull View itemView) {
            super(itemView);
            leftCard = itemView.findViewById(R.id.cvLeft);
            rightCard =itemView.findViewById(R.id.cvRight);
            leftMobile = itemView.findViewById(R.id.tvLeftMobile);
            leftDetail = itemView.findViewById(R.id.tvLeftDetail);
            leftTime = itemView.findViewById(R.id.tvLeftTime);
            rightMobile = itemView.findViewById(R.id.tvRightMobile);
            rightDetail = itemView.findViewById(R.id.tvRightDetail);
            rightTime = itemView.findViewById(R.id.tvRightTime);
            headerText =itemView.findViewById(R.id.tvHeader);
            waitingIcon =itemView.findViewById(R.id.ivWaiting);
            LinearLayout mainLayout = itemView.findViewById(R.id.llItem);
        }
    }

    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View v) {
            super(v);
        }
    }

    /**
     * viewType 0 gives a message holder and 1 a loading holder; other values, or a failed inflate,
     * return null because exceptions are only printed.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        try {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 0:
                    try {
                        View v1 = inflater.inflate(R.layout.item_help_comment, parent, false);
                        viewHolder = new HelpCommentHolder(v1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }break;
                case 1:
                    View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                    viewHolder = new ProgressHolder(v2);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            // Read before the type switch, so the placeholder is fetched as well; an index past
            // the end is caught and the bind does nothing.
            final HelpMessage item = items.get(position);

            switch (getItemViewType(position)) {
                case 0:
                    final HelpCommentHolder userVh = (HelpCommentHolder) holder;
                    // Reset first because holders are reused, so a row without a date does not
                    // keep the previous row's header.
                    userVh.headerText.setVisibility(View.GONE);
                    // A null date throws here, and the outer catch skips the rest of the bind.
                    if (!item.date.isEmpty()){
                        userVh.headerText.setVisibility(View.VISIBLE);
                        userVh.headerText.setText(item.date);
                        // Show "Today" / "Yesterday" instead of the raw date when it matches
                        try {
                            // Both strings use the same dd-MM-yy pattern and US locale, so the
                            // match is a plain string comparison; only dates stored in exactly
                            // that form can become Today or Yesterday, and others stay as given.
                            long millis = System.currentTimeMillis();
                            String todaysDate = new SimpleDateFormat("dd-MM-yy", Locale.US).format(new Date(millis));
                            Calendar cal = Calendar.getInstance();
                            // Calendar.add rolls over month and year boundaries, so one day back
                            // from the first of a month gives the last day of the previous month.
                            cal.add(Calendar.DAY_OF_YEAR, -1);
                            Date previousDate=cal.getTime();
                            String yesterday = new SimpleDateFormat("dd-MM-yy", Locale.US).format(previousDate);
                            if(todaysDate.equals(item.date)) {
                                userVh.headerText.setText("Today");
                            }
                            else if(yesterday.equals(item.date)){
                                userVh.headerText.setText("Yesterday");
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                    // Hidden by default and shown only for right-side messages, so a reused holder
                    // does not carry the icon onto a left bubble.
                    userVh.waitingIcon.setVisibility(View.GONE);
                    // Only the exact string "1" selects the right card; a null side throws and is
                    // caught, abandoning the bind.
                    if (item.side.equals("1")){
                        userVh.rightCard.setVisibility(View.VISIBLE);
                        userVh.leftCard.setVisibility(View.GONE);
                        userVh.rightMobile.setText(item.mobile);
                        userVh.rightDetail.setText(item.detail);
                        userVh.rightTime.setText(item.time);
                        // Any status other than the three checked below keeps the icon visible
                        // with the drawable it last had.
                        userVh.waitingIcon.setVisibility(View.VISIBLE);
                        if (item.status.equals("true")) {
                            userVh.waitingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_history_clock_button));
                        }else if(item.status.equals("error")){
                            userVh.waitingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_warning));
                            // Installs a click listener with an empty body on the whole row; the
                            // other branches do not touch the row's listener.
                            userVh.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                        }else if (item.status.equals("false")) {
                            userVh.waitingIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_tick));
                        }
                    }else{
                        userVh.rightCard.setVisibility(View.GONE);
                        userVh.leftCard.setVisibility(View.VISIBLE);
                        // Exact, case-sensitive comparison: only this fixed sender label is drawn
                        // in red, and every other sender in blue.
                        if (item.mobile.equals("VCREDIT Team")){
                            userVh.leftMobile.setTextColor(context.getResources().getColor(R.color.red));
                        }else{
                            userVh.leftMobile.setTextColor(context.getResources().getColor(R.color.blue));
                        }
                        userVh.leftMobile.setText(item.mobile);
                        userVh.leftDetail.setText(item.detail);
                        userVh.leftTime.setText(item.time);
                    }

                break;
                case 1:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Only the application context is kept, and it goes into the static field. The activity and the listener
     * are not stored.
     */
    public HelpCommentAdapter(Context context, Activity activity, HelpListener helpListener) {
        this.context = context.getApplicationContext();
        items = new ArrayList<>();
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
            // the last row is the loading indicator while progress is shown
            if (position == items.size() - 1 && showingProgress)
                return 1;
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Appends with one insert notice per message. While the loading row is shown, call
     * removeLastItem first, because getItemViewType treats whatever is last as the loading row.
     */
    public void addItems(List<HelpMessage> items) {
        for (HelpMessage item : items) {
            this.items.add(item);
            notifyItemInserted(this.items.size() - 1);
        }
    }

    /**
     * Appends an empty HelpMessage as the placeholder and sets the flag, so it is reported as type
     * 1.
     */
    public void showProgress() {
        try {
            showingProgress = true;
            HelpMessage progress = new HelpMessage();
            items.add(progress);
            notifyItemInserted(items.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the final element, placeholder or not, and sends only the removal notice, with no
     * range change afterwards. On an empty list getItem(-1) throws and is caught after the flag is
     * cleared.
     */
    public void removeLastItem() {
        try {
            showingProgress = false;

            int pos = items.size() - 1;
            HelpMessage item = getItem(pos);

            if (item != null) {
                items.remove(pos);
                notifyItemRemoved(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes from the head with one notice per element until the count reaches zero; indexOf
     * matches by equals, so pos is 0 for the head under a normal equals.
     */
    public void clearItems() {
        try {
            showingProgress = false;
            while (getItemCount() > 0) {
                int index = 0;
                HelpMessage item = getItem(index);
                try {
                    int pos = items.indexOf(item);
                    if (pos > -1) {
                        items.remove(pos);
                        notifyItemRemoved(pos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * index may run from 0 to the current size; later rows shift down by one and only the inserted
     * position is notified. Out-of-range indexes throw to the caller.
     */
    public void insertItem(int index, HelpMessage i){
        items.add(index, i);
        notifyItemInserted(index);
    }

    /**
     * Passes the new message as a payload; no payload-aware bind is overridden here, so
     * RecyclerView falls back to the full two-argument bind.
     */
    public void updateItem(int index, HelpMessage i){
        items.set(index, i);
        notifyItemChanged(index, i);
    }

    public HelpMessage getItem(int pos) {
        return items.get(pos);
    }


    /**
     * Has no methods, so nothing in this adapter calls back through it.
     */
    public  interface HelpListener {

    }
}
