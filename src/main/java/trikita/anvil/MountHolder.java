/*
 * Adapter view holder that keeps an Anvil mount and re-renders it through AnvilUtils.
 */
package trikita.anvil;

import android.view.View;

import androidx.view.Adapter;

public class MountHolder extends Adapter.ViewHolder {
    Anvil.Mount mount;
    public MountHolder(View itemView) {
        super(itemView);
    }

    public void render() {
        AnvilUtils.render(mount);
    }
}
