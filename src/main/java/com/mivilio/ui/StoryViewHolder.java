/*
 * View holder for one story card. It finds its three text views once and forwards taps and long
 * presses on the whole card to listeners that the adapter sets on each bind. Both listeners
 * receive the holder's adapter position at click time, so they must be set before the card can be
 * clicked.
 */
package com.mivilio.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivilio.R;

public class StoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    TextView titleView;
    TextView textView;
    TextView createdView;

    private MainActivity.OnItemClickListener clickListener;
    private MainActivity.OnItemLongClickListener longClickListener;

    StoryViewHolder(View v) {
        super(v);
        titleView = (TextView) v.findViewById(R.id.card_title);
        textView = (TextView) v.findViewById(R.id.card_text);
        createdView = (TextView) v.findViewById(R.id.card_created);

        // The holder is its own click handler and passes each event on to the current listeners.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
    }

    void setOnItemClickListener(MainActivity.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    void setOnItemLongClickListener(MainActivity.OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(View view) {
        // The position is read when the click happens, so it reflects any moves since the last
        // bind.
        this.clickListener.onItemClick(view, this.getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View view) {
        this.longClickListener.onItemLongClick(view, this.getAdapterPosition());
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
