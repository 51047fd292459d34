// Stand-in for DropDownMenu baiiu (not served / can't run on a JVM): only the members this app calls.
package com.baiiu.filter.typeview;

import android.content.Context;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baiiu.filter.interfaces.OnFilterItemClickListener;

/** A one-column list panel; a tap hands the row's item to the listener. */
public class SingleListView<D> extends ListView {

    private OnFilterItemClickListener<D> onItemClickListener;

    public SingleListView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener((parent, view, position, id) -> {
            if (onItemClickListener != null) {
                @SuppressWarnings("unchecked")
                D item = (D) getAdapter().getItem(position);
                onItemClickListener.onItemClick(item);
            }
        });
    }

    public SingleListView<D> adapter(BaseAdapter adapter) {
        setAdapter(adapter);
        return this;
    }

    public SingleListView<D> onItemClick(OnFilterItemClickListener<D> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }
}
