// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7, not served): a scrolling
// container that creates and binds a holder for every item, in one column or a grid, and reports
// scrolls to its listeners.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    private final LinearLayout content;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.recyclerView = this;
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        content.removeAllViews();
        holders.clear();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int span = layoutManager.getSpanCount();
        LinearLayout row = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int viewType = adapter.getItemViewType(i);
            // In a grid, any item whose view type is not 0 gets a row of its own here, whereas the
            // library's GridLayoutManager gives every item one span unless a SpanSizeLookup says
            // otherwise.
            if (row == null || row.getChildCount() == span || (span > 1 && viewType != 0)) {
                row = new LinearLayout(getContext());
                content.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ViewHolder holder = adapter.onCreateViewHolder(row, viewType);
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            boolean fullRow = span == 1 || viewType != 0;
            // The item layout's own size stays; a grid cell takes its span's share of the width.
            ViewGroup.LayoutParams own = holder.itemView.getLayoutParams();
            int width = own != null ? own.width : LayoutParams.MATCH_PARENT;
            int height = own != null ? own.height : LayoutParams.WRAP_CONTENT;
            row.addView(holder.itemView, fullRow
                    ? new LinearLayout.LayoutParams(width, height)
                    : new LinearLayout.LayoutParams(0, height, 1f));
            if (fullRow && span > 1) {
                row = null;
            }
            holders.add(holder);
        }
        if (row != null && span > 1) {
            row.setWeightSum(span);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                // Rebuilds every holder at once, where the library only marks the data changed and
                // rebinds on its next layout pass.
                recyclerView.rebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        int getSpanCount() {
            return 1;
        }

        public View findViewByPosition(int position) {
            if (recyclerView == null || position < 0 || position >= recyclerView.holders.size()) {
                return null;
            }
            // Any bound position gives its view here, visible or not, where the library's layout
            // manager gives null for positions it has not laid out.
            return recyclerView.holders.get(position).itemView;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
