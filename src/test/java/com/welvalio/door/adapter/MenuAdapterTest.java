/*
 * Checks that MenuAdapter fills a cell inflated from the app's own layout with a Menu's string,
 * icon and tag, using the real compiled resources under Robolectric.
 */
package com.welvalio.door.adapter;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.home.MenuOpts;
import com.welvalio.door.model.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MenuAdapterTest {

    /**
     * The app's resources as aapt built them: a menu cell inflated from its layout shows the
     * menu's string and drawable.
     */
    @Test
    public void aMenuCellShowsItsNameAndIconFromTheAppsResources() {
        final Context context = RuntimeEnvironment.getApplication();
        // One menu is built from the post option with its string and drawable resources and the
        // flag set to false.
        final Menu menu = new Menu(MenuOpts.Post, R.string.post, R.drawable.home_menu_posters, false);
        final MenuAdapter adapter = new MenuAdapter(context, Collections.singletonList(menu));

        // A plain FrameLayout serves as the parent, and view type 0 is asked for.
        final RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);

        final TextView name = holder.itemView.findViewById(R.id.tv_content);
        assertEquals(context.getString(R.string.post), name.getText().toString());
        // Equality alone would pass if both texts were empty; this makes sure the string resource
        // resolved to real text.
        assertFalse(name.getText().toString().isEmpty());
        final ImageView icon = holder.itemView.findViewById(R.id.ic_icon);
        // The icon is set as the ImageView's background, so the background is what is checked.
        assertNotNull(icon.getBackground());
        // The bound Menu object itself is stored as the item view's tag.
        assertSame(menu, holder.itemView.getTag());
    }
}
