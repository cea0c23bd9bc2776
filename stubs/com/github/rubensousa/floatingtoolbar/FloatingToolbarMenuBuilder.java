// Stand-in for com.github.rubensousa.floatingtoolbar.FloatingToolbarMenuBuilder (FloatingToolbar,
// not served here): builds the Menu whose items a FloatingToolbar shows as buttons.
package com.github.rubensousa.floatingtoolbar;

import android.content.Context;
import android.view.Menu;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.view.menu.MenuBuilder;

public class FloatingToolbarMenuBuilder {

    private final MenuBuilder menu;

    public FloatingToolbarMenuBuilder(Context context) {
        menu = new MenuBuilder(context);
    }

    public FloatingToolbarMenuBuilder addItem(int id, @DrawableRes int icon, @StringRes int title) {
        menu.add(Menu.NONE, id, Menu.NONE, title).setIcon(icon);
        return this;
    }

    public Menu build() {
        return menu;
    }
}
