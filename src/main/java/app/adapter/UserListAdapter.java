/*
 * Backs a RecyclerView of UserItem rows held in a static list that each constructor replaces.
 * Binding first resets the holder. It then shows the admin card and admin icon for the row
 * matching the mobile number from PreferenceStore or for an admin role. For a member it shows the
 * role text and makes the icon report a remove click. That click looks up the holder's position
 * when tapped, which is why removeItem only has to notify the removal itself; clear empties the
 * list by removing the head through removeItem.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.utils.PreferenceStore;

import quadanor.vcredit.Acivity.UsersActivity;
import quadanor.vcredit.R;

/**
 * Lists users by mobile number and role. A member's role icon reports remove clicks to the
 * UserClickListener.
 */
public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stores the context as passed; binding uses it to load the admin drawable.
     */
    public static Context context;
    public static List<UserItem> items;
    public UserClickListener listener;

    public UserListAdapter(Context context, UserClickListener listener) {
        new ArrayList<>();
        this.context = context;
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
            switch (viewType) {

                default:
                    try {
                        View view = layoutInflater.inflate(R.layout.item_getuserlist, parent, false);
                        holder = new UserHolder(view);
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
            UserItem item = items.get(position);
            UserHolder userHolder = (UserHolder) holder;
            // Holders are reused, so every row first gets the defaults below: icon shown with its
            // layout image and no click action, role text and admin card hidden. Each branch then
            // changes only what it needs.
            userHolder.mobileView.setText(item.mobileNo);
            userHolder.roleView.setText(item.userType);
            userHolder.roleIcon.setVisibility(View.VISIBLE);
            userHolder.roleIcon.setImageDrawable(userHolder.defaultIcon);
            userHolder.roleIcon.setOnClickListener(null);
            userHolder.roleView.setVisibility(View.GONE);
            userHolder.adminCard.setVisibility(View.GONE);
            // The stored mobile number is checked first, ignoring case, so that row looks like an
            // admin whatever its userType says.
            if(PreferenceStore.getMobileNumber().equalsIgnoreCase(item.mobileNo)){
                userHolder.adminCard.setVisibility(View.VISIBLE);
                userHolder.roleView.setVisibility(View.GONE);
                userHolder.roleIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_admin));
            }else if(item.userType.equalsIgnoreCase("admin")){
                userHolder.adminCard.setVisibility(View.VISIBLE);
                userHolder.roleView.setVisibility(View.GONE);
                userHolder.roleIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_admin));
            }else if(item.userType.equalsIgnoreCase("member")){
                userHolder.adminCard.setVisibility(View.GONE);
                userHolder.roleView.setVisibility(View.VISIBLE);
                userHolder.roleIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at tap time rather than captured at bind, so it is
                        // current after earlier rows were removed. NO_POSITION during a pending
                        // removal is ignored.
                        int pos = userHolder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            listener.onRemoveClick(view, pos);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class UserHolder extends RecyclerView.ViewHolder {
        public TextView mobileView, roleView;
        public ImageView roleIcon;
        public CardView adminCard;
        /**
         * The icon from the layout, saved before any binding changes it, so onBindViewHolder can
         * restore it on reused holders.
         */
        private Drawable defaultIcon;

        public UserHolder(View itemView) {
            super(itemView);
            adminCard = itemView.findViewById(R.id.admin);
            LinearLayout linearLayout = itemView.findViewById(R.id.llMain);
            roleIcon = itemView.findViewById(R.id.ivRemove);
            defaultIcon = roleIcon.getDrawable();
            mobileView = itemView.findViewById(R.id.tvMobileNo);
            roleView = itemView.findViewById(R.id.tvUType);
        }
    }

    public UserItem getItem(int position) {
        return items.get(position);
    }

    public void removeItem(UserItem item) {
        try {
            // Takes the first entry equal to the item; an absent item changes nothing. Only the
            // removal is notified, which is enough because member clicks read their position live.
            int i = items.indexOf(item);
            if (i > -1) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addItems(List<UserItem> itemsList) {
        for (UserItem item : itemsList) {
            items.add(item);
            // Sends one insertion notice per appended item, at the new last index.
            notifyItemInserted(items.size() - 1);
        }
    }

    public void clear() {
        try {
            // Removes the head through removeItem until the count reaches zero.
            while (getItemCount() > 0) {
                UserItem item = getItem(0);
                removeItem(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The role-icon click.
     */
    public interface UserClickListener {
        /**
         * position is the holder's current adapter position and is never NO_POSITION.
         */
        void onRemoveClick(View view, int position);
    }
}
