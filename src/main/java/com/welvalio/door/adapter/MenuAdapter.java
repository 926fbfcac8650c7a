/*
 * Binds a list of Menu items to a RecyclerView grid. onCreateViewHolder inflates grid_menu into a
 * MenuHolder that keeps the icon and text views. onBindViewHolder then fills those views from the
 * Menu at the given position. The list is stored by reference, so getItemCount reads its current
 * size on each call.
 */
package com.welvalio.door.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvalio.door.R;
import com.welvalio.door.model.Menu;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Menu> _menus;

    public MenuAdapter(final Context context, final List<Menu> menus) {
        this.context = context;
        this._menus = menus;
    }

    @Override
    public int getItemCount() {
        return _menus.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast cannot fail because onCreateViewHolder returns a MenuHolder for every view
        // type.
        final MenuHolder menuHolder = (MenuHolder) viewHolder;
        final Menu menu = _menus.get(position);
        // The icon is set as a background resource and the name as a string resource id. The Menu
        // itself goes into the row's tag, so code holding the row view can get it back with
        // getTag.
        menuHolder.icon.setBackgroundResource(menu.getIconId());
        menuHolder.content.setText(menu.getNameId());
        menuHolder.itemView.setTag(menu);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so that grid_menu's layout params are resolved against it.
        final View layout = LayoutInflater.from(context).inflate(R.layout.grid_menu,
                parent, false);
        return new MenuHolder(layout);
    }

    class MenuHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView content;

        public MenuHolder(final View view) {
            super(view);
            icon = view.findViewById(R.id.ic_icon);
            content = view.findViewById(R.id.tv_content);
        }

    }
}
