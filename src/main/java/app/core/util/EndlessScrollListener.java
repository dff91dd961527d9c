package app.core.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Paging for the lists: when the last item comes into view and no page is loading and the last
 * page is not reached, loadMoreItems() is called. The screens override the scroll callbacks under
 * several names; all are hooks called from the RecyclerView callbacks.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        onStateChanged(recyclerView, newState);
        onScrollStateChange(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScrolledBy(recyclerView, dx, dy);
        onScroll(recyclerView, dx, dy);
        onScrollChanged(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!isLoading() && !isLastPage()) {
            if (firstVisibleItemPosition >= 0 && visibleItemCount + firstVisibleItemPosition >= totalItemCount) {
                loadMoreItems();
            }
        }
    }

    public void onStateChanged(RecyclerView recyclerView, int newState) {
    }

    public void onScrollStateChange(RecyclerView recyclerView, int newState) {
    }

    public void onScrolledBy(RecyclerView recyclerView, int dx, int dy) {
    }

    public void onScroll(RecyclerView recyclerView, int dx, int dy) {
    }

    public void onScrollChanged(RecyclerView recyclerView, int dx, int dy) {
    }

    /** The page count of the list; the screens name it getTotalPageCount, getLastPage or getCurrentPage. */
    public int getTotalPageCount() {
        return 0;
    }

    public int getLastPage() {
        return getTotalPageCount();
    }

    public int getCurrentPage() {
        return getTotalPageCount();
    }

    public abstract boolean isLoading();

    public abstract boolean isLastPage();

    public abstract void loadMoreItems();
}
