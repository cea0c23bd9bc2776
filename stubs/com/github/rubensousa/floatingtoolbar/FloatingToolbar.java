// Stand-in for com.github.rubensousa.floatingtoolbar.FloatingToolbar (FloatingToolbar, not served
// here): a horizontal bar with one button per visible menu item. With a FloatingActionButton
// attached, a tap on the FAB shows the bar in the FAB's place and hide() brings the FAB back.
package com.github.rubensousa.floatingtoolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FloatingToolbar extends LinearLayoutCompat {

    public interface ItemClickListener {
        void onItemClick(MenuItem item);

        void onItemLongClick(MenuItem item);
    }

    private ItemClickListener clickListener;
    private FloatingActionButton fab;
    private boolean showing;

    public FloatingToolbar(Context context) {
        this(context, null);
    }

    public FloatingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setVisibility(INVISIBLE);
    }

    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    /** Replaces the buttons with one per visible item of the menu, in menu order. */
    public void setMenu(Menu menu) {
        removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            AppCompatImageButton button = new AppCompatImageButton(getContext());
            button.setId(item.getItemId());
            button.setImageDrawable(item.getIcon());
            button.setContentDescription(item.getTitle());
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(item);
                    }
                }
            });
            button.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemLongClick(item);
                    }
                    return true;
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** A tap on the FAB shows this toolbar instead of the FAB. */
    public void attachFab(FloatingActionButton fab) {
        if (fab == null) {
            return;
        }
        this.fab = fab;
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
    }

    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        setVisibility(VISIBLE);
        if (fab != null) {
            fab.hide();
        }
    }

    public void hide() {
        if (!showing) {
            return;
        }
        showing = false;
        setVisibility(INVISIBLE);
        if (fab != null) {
            fab.show();
        }
    }
}
