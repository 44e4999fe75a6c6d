// Stand-in for org.solovyev.android.views.llm.LinearLayoutManager (linear-layout-manager library, not served): a LinearLayoutManager that sizes a wrap_content RecyclerView to its items.
package org.solovyev.android.views.llm;

import android.content.Context;

/**
 * The support library's LinearLayoutManager measures wrap_content RecyclerViews by their items
 * itself (auto-measure), which is the one thing this library added; it is kept switched on here.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }
}
