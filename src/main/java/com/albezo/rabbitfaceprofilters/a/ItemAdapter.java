/*
 * Holds the item strings and the context for subclasses, and implements the RecyclerView adapter
 * around three hooks. onCreateViewHolder wraps whatever createView builds. onBindViewHolder calls
 * bind with the item at that position and installs a click listener that looks up the item at
 * click time.
 */
package com.albezo.rabbitfaceprofilters.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of items, each named by a string (an asset path or a colour), that reports taps on them.
 */
abstract class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder> {

    /**
     * The array is stored without copying, so the count and item lookups read the caller's array
     * directly.
     */
    final String[] items;
    final Context context;

    ItemAdapter(String[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    /** A new item view, with its layout params. */
    abstract View createView();

    /**
     * Sets the view's content for one item. It is called again each time a view is reused for
     * another position.
     */
    abstract void bind(View view, String item);

    abstract void onItemClick(View view, String item);

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(createView());
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        bind(holder.itemView, items[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time instead of using the captured one, because
                // the holder may have moved. NO_POSITION means the item is pending an update or
                // removal, so the click is dropped.
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION) {
                    onItemClick(view, items[at]);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
