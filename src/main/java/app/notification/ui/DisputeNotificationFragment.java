package app.notification.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.hbb20.CountryCodePicker;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.adapter.DisputeNotification;
import app.adapter.NotificationAdapter;
import app.database.DatabaseHelper;
import app.dispute.HomeFragment;
import app.api.ErrorReporter;
import app.utils.PreferenceStore;
import app.utils.AppUtils;

import quadanor.vcredit.Acivity.DisputeDetail;
import quadanor.vcredit.Acivity.NotificationActivity;
import quadanor.vcredit.R;
import quadanor.vcredit.Utils.ExtApp;

/**
 * Tab 1 of the notification pager. It lists dispute notifications from the local database, opens
 * one on tap and deletes one on a confirmed long press.
 */
public class DisputeNotificationFragment extends Fragment {

    public DatabaseHelper dbHelper;
    public LinearLayoutManager layoutManager;
    public NotificationAdapter adapter;
    public int selectedPosition, itemCount = 0;
    /**
     * Static, so it points at whichever instance last created its view, and stays null until then.
     */
    public static DisputeNotificationFragment instance;
    public View pendingView;
    public View selectedView;
    public RecyclerView recyclerView;
    public LinearLayout errorLayout;
    public ImageView errorImage;
    public TextView errorText;
    public SwipeRefreshLayout refreshLayout;
    public CardView retryCard;
    /**
     * Static, so it holds the shimmer from the most recently created view of this class.
     */
    public static ShimmerFrameLayout shimmerView;

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && selectedView != null)
            selectedView.setEnabled(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (instance == this) {
            instance = null;
            shimmerView = null;
        }
    }

    public void refreshMainScreen() {
        if (HomeFragment.instance != null) {
            HomeFragment.instance.observeCounts();
        }
    }

    /**
     * Counts rows whose readStatus is "0" and writes the total into the badge of tab 1. A total of
     * 0 hides the badge.
     */
    public void updateTabBadge() {
        try {
            int count = 0;
            if (dbHelper.getDisputeNotifications().size() != 0) {
                for (int i = 0; i < dbHelper.getDisputeNotifications().size(); i++) {
                    // "0" marks an unread notification
                    if (dbHelper.getDisputeNotifications().get(i).readStatus.equals("0"))
                        count++;
                }
            }
            // The cast throws if the fragment is hosted by another activity. The catch below then
            // leaves the badge as it was.
            NotificationActivity notificationActivity = (NotificationActivity) getActivity();
            TabBadgeView mChatBadgeTextView = new TabBadgeView(notificationActivity, notificationActivity.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_badge));
            notificationActivity.tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_badge);
            mChatBadgeTextView.setBadgeCount(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        instance = this;
        try {
            dbHelper = new DatabaseHelper(getActivity());

            CountryCodePicker ccp = view.findViewById(R.id.ccp);
            recyclerView = view.findViewById(R.id.rlNotification);
            RelativeLayout rlSubmit = view.findViewById(R.id.llSubmit);
            refreshLayout = view.findViewById(R.id.swipeRefreshProject);

            shimmerView = view.findViewById(R.id.shimmer_view_container);
            errorLayout = view.findViewById(R.id.llTodayError);
            errorImage = view.findViewById(R.id.ivError);
            errorText = view.findViewById(R.id.tvTodayErrorMsg);
            retryCard = view.findViewById(R.id.cvRetry);

            // The list stays hidden and the shimmer runs until loadNotifications shows either the
            // list or the empty state.
            refreshLayout.setVisibility(View.GONE);
            shimmerView.setVisibility(View.VISIBLE);
            shimmerView.startShimmer();

            loadNotifications();

            refreshLayout.setOnRefreshListener(new DisputeRefreshListener(this));
        } catch (Exception e) {
            new ErrorReporter().sendLog(ExtApp.getContext(), "DisputeFragment.java - init()", "", " - Exception - " + e.getMessage(), "f");
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Returns null until some instance has created its view.
     */
    public static DisputeNotificationFragment getInstance() {
        return instance;
    }

    /**
     * Called from onCreateView and again on every swipe refresh. Each call builds a new adapter
     * and reloads every row.
     */
    public void loadNotifications() {
        try {
            // requireNonNull throws once the fragment has no activity, and the catch below turns
            // the whole reload into a no-op.
            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateTabBadge();
                    adapter = new NotificationAdapter(getActivity(), new NotificationAdapter.NotificationListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            try {
                                selectedView = view;
                                // The tapped row is disabled to stop repeat taps from starting
                                // DisputeDetail again. A tap here leaves the shared count
                                // unchanged.
                                view.setEnabled(false);
                                refreshMainScreen();
                                // These statics carry the selection to DisputeDetail, so they must
                                // be set before startActivity.
                                AppUtils.source = "notification";
                                AppUtils.position = position;
                                AppUtils.disputeId = adapter.getItem(position).did;
                                Intent intent = new Intent(getActivity(), DisputeDetail.class);
                                AppUtils.notificationId = String.valueOf(adapter.getItem(position).id);
                                startActivity(intent);
                            } catch (Exception e) {
                                new ErrorReporter().sendLog(ExtApp.getContext(), "NotificationActivity.java adapter onItemClick", "", "Exception - " + e.getMessage(), "f");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onRemoveClick(View view, int position) {
                            try {
                                selectedPosition = position;
                                DisputeNotification notification = adapter.getItem(position);
                                AppUtils.showConfirmDialog(getActivity(), "Are you sure?", notification.message, getResources().getString(R.string.delete), getResources().getString(R.string.cancel), true, new AppUtils.ConfirmListener() {
                                    @Override
                                    public void onConfirm(int buttonType, AlertDialog dialog) {
                                        // Only buttonType 1 deletes. Any other button just
                                        // dismisses the dialog.
                                        if (buttonType == 1) {
                                            // The row is removed from both the adapter and the
                                            // disputenotification table by id, so a later reload
                                            // will not bring it back.
                                            adapter.removeItem(notification);
                                            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                                            writableDatabase.delete("disputenotification", "id = ?", new String[]{String.valueOf(notification.getId())});
                                            writableDatabase.close();

                                            // Only an unread row lowers the shared count, floored
                                            // at 0, and only then is the tab badge recounted.
                                            if (notification.readStatus.equals("0")) {
                                                int count = PreferenceStore.getNotificationCount();
                                                if (count != 0) {
                                                    count = count - 1;
                                                    PreferenceStore.setNotificationCount(count);
                                                } else {
                                                    PreferenceStore.setNotificationCount(count);
                                                }

                                                if (HomeFragment.instance != null) {
                                                    HomeFragment.instance.observeCounts();
                                                }

                                                updateTabBadge();
                                            }

                                            // Deleting the last row switches to the empty state
                                            // without a reload.
                                            if (adapter.getItemCount() == 0) {
                                                showEmptyState(false, getResources().getString(R.string.no_notification_found));
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    layoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    adapter.clear();

                    if (dbHelper.getDisputeNotifications().size() != 0) {
                        List<DisputeNotification> notifications = dbHelper.getDisputeNotifications();
                        // Reverses the database order for display: rows A, B, C show as C, B, A.
                        Collections.reverse(notifications);

                        adapter.addItems(notifications);

                        recyclerView.setVisibility(View.VISIBLE);
                        shimmerView.setVisibility(View.INVISIBLE);
                        shimmerView.stopShimmer();

                        refreshLayout.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                    } else {
                        showEmptyState(false, getResources().getString(R.string.no_notification_found));
                    }

                    // Ends the refresh spinner on both the list path and the empty path.
                    refreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message with the empty image. old=true uses the older image and shows the retry
     * card; false hides the card.
     */
    public void showEmptyState(boolean old, String message) {
        try {
            // Made visible here because onCreateView hides it until the first load ends.
            refreshLayout.setVisibility(View.VISIBLE);
            if (old) {
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata_old));
                retryCard.setVisibility(View.VISIBLE);
            } else {
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_nodata));
                retryCard.setVisibility(View.GONE);
            }
            shimmerView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            refreshLayout.setRefreshing(false);
            errorText.setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
