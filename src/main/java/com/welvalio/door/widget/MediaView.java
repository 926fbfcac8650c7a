/*
 * Shows a horizontal, page-snapping carousel of media images that advances on its own after a
 * delay and repeats without end when there is more than one item. Data comes from getMedias() on
 * the first render and whenever message 32 arrives. notifyDataSetChanged refills the list and
 * schedules message 52, whose handler scrolls one page forward. Scrolling by hand cancels the
 * pending advance and re-arms it once the list comes to rest. With no media, a single default
 * image is shown and nothing is scheduled.
 */
package com.welvalio.door.widget;

import static androidx.os.WeakHandlerUtils.addCallback;
import static androidx.os.WeakHandlerUtils.removeCallback;
import static androidx.os.WeakHandlerUtils.removeMessages;
import static androidx.os.WeakHandlerUtils.sendNewMessage;
import static androidx.util.CollectionUtils.isEmpty;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static com.welvalio.door.util.UserUtils.getMedias;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.DSL.adjustViewBounds;
import static trikita.anvil.FrescoDSL.actualImageScaleType;
import static trikita.anvil.FrescoDSL.imageURI;
import static trikita.anvil.FrescoDSL.simpleDraweeView;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.adapter;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.linearLayoutManager;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSLEx.onScroll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.Action;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.util.DisplayInfo;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welvalio.door.R;
import com.welvalio.door.model.Media;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.RenderableRecyclerViewAdapter;

public class MediaView extends RecyclerView implements Anvil.Renderable, Handler.Callback {
    private final List<Media> _medias = new ArrayList<>();
    private Action<Media> _onClick;
    /**
     * Delay in milliseconds before the next automatic advance; each refresh with data replaces it
     * with the first item's play time times 1000.
     */
    private long _internal = 30000;

    private final OnScrollListener _onScroll = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            // Any scroll state change drops a pending advance so it cannot fire mid-drag; only the
            // idle state schedules a new one.
            removeMessages(52);
            if (newState == SCROLL_STATE_IDLE) {
                sendNewMessage(52, _internal);
            }
        }
    };

    private final Adapter _adapter = new RenderableRecyclerViewAdapter() {
        @Override
        public int getItemCount() {
            // A huge count lets the carousel scroll forward without end, and view() wraps
            // positions back into the list. One item or an empty list yields a single page.
            return _medias.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        @Override
        public void view(final MountHolder holder, final int itemPosition) {
            if (isEmpty(_medias)) {
                simpleDraweeView(() -> {
                    size(-1, (int) (DisplayInfo.getWidth() * 0.26f));

                    actualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                    imageURI(R.drawable.media_default);
                });
            } else {
                // Maps the virtual position onto the list: for example, position 7 with 3 items
                // shows item 1.
                int position = holder.getAdapterPosition() % (_medias.size() > 1 ? _medias.size() : 1);
                final Media media = _medias.get(position);
                simpleDraweeView(() -> {
                    size(-1, -1);

                    adjustViewBounds(true);
                    actualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                    imageURI(media.getContext());

                    singleClick(__ -> {
                        // Taps do nothing unless the item has back links and a listener is set;
                        // listener exceptions are printed and swallowed.
                        if (media.getBackLinks() != null && _onClick != null) {
                            try {
                                _onClick.call(media);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                });
            }
        }
    };

    public MediaView(final Context context) {
        super(context);
    }

    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case 32:
                notifyDataSetChanged();
                return true;

            case 52:
                LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
                int position = llm.findFirstVisibleItemPosition();
                // Moves to the page after the first visible one, taken modulo the adapter count.
                smoothScrollToPosition((position + 1) % _adapter.getItemCount());
                return true;
        }
        return false;
    }

    private void notifyDataSetChanged() {
        // Cancels any pending advance before the delay is recomputed.
        removeMessages(52);
        List<Media> medias = getMedias();

        _medias.clear();
        if (!isEmpty(medias)) {
            _medias.addAll(medias);
            // The assignment also stores the delay so later idle scrolls reuse it; for example, a
            // play time of 5 gives 5000 ms.
            sendNewMessage(52, _internal = _medias.get(0).getPlayTime() * 1000L);
        }

        _adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Anvil.mount(this, this);
        addCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallback(this);
        Anvil.unmount(this, true);
        super.onDetachedFromWindow();
    }

    public void setOnClick(final Action<Media> onClick) {
        _onClick = onClick;
    }

    @Override
    public void view() {
        linearLayoutManager(RecyclerView.HORIZONTAL);

        onScroll(_onScroll);
        adapter(_adapter);

        // init runs once per view, so the snap helper is attached and the first data load happens
        // only on the first render.
        init(() -> {
            SnapHelper snappy = new PagerSnapHelper();
            snappy.attachToRecyclerView((RecyclerView) currentView());
            notifyDataSetChanged();
        });
    }
}
