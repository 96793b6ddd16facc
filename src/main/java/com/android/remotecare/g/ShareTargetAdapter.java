/*
 * Adapts a list of ShareTarget entries to the share grid, inflating one item layout per cell to
 * show each label and icon.
 */
package com.android.remotecare.g;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.remotecare.qiku.R;

import java.util.List;

public final class ShareTargetAdapter extends BaseAdapter
{

    public ShareTargetAdapter(Context context, List list)
    {
        // The list is kept as given rather than copied, and getCount reads its size at each call.
        items = list;
        layoutRes = R.layout.item_share_dialog;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return items.get(i);
    }

    /**
     * Item ids are just the positions.
     */
    public final long getItemId(int i)
    {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // Recycled views are reused, so a null entry leaves such a view showing whatever it last
        // displayed.
        if(view == null)
            view = inflater.inflate(layoutRes, viewgroup, false);
        ShareTarget sharetarget = (ShareTarget)items.get(i);
        if(sharetarget != null)
        {
            ((TextView)view.findViewById(android.R.id.title)).setText(sharetarget.getLabel());
            ((ImageView)view.findViewById(android.R.id.icon)).setImageDrawable(sharetarget.getIcon());
        }
        return view;
    }

    private List items;
    private int layoutRes;
    private LayoutInflater inflater;
}
