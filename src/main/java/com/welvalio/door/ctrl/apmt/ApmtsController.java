/*
 * Lists the user's visitor appointments in a swipeable, pull-to-refresh list that pages through
 * the server ten at a time. _apmts is the single backing list shared by the adapter, the refresh
 * callbacks, swipe deletion and message 38 from the detail screen; each change to it is followed
 * by notifyDataSetChanged and render(). Tapping a row stores it with ApmtUtils and pushes
 * ApmtController. The swipe action removes the item on the server before dropping it locally. An
 * empty list shows a placeholder above the refresh layout.
 */
package com.welvalio.door.ctrl.apmt;

import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.recyclerview.widget.RecyclerView;
import androidx.text.SpannableUtils;
import androidx.util.CollectionUtils;
import androidx.util.DateUtils;
import androidx.util.SmartRefreshLayoutUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterUtils;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Appointment;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncListHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.ApmtUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.RenderableRecyclerViewAdapter;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

public class ApmtsController extends SubController
{
    /**
     * Page size used both for the request and to turn a list offset into a page number.
     */
    private static final int _limit = 10;

    final List<Appointment> _apmts = new ArrayList<>();

    /**
     * Tracks swipe state per row, keyed by the row index as a string; the constructor limits it to
     * one open row at a time.
     */
    final ViewBinderHelper _binder = new ViewBinderHelper();

    /**
     * Each item is a swipe layout. The front shows a two-line label with the name (or a
     * placeholder) and the visit date, plus a right arrow. The second callback deletes the item on
     * the server, and the last binds the swipe view to the binder under the row index.
     */
    private final RecyclerView.Adapter _adapter =  RenderableRecyclerViewAdapter.withItems( _apmts,
            ( index, apmt ) ->
                    AnvilHelper.swipeLayout( () -> AnvilHelper.itemView(
                            () ->
                            {
                                DSL.text( SpannableUtils.build( builder -> builder
                                        .append( TextUtils.isEmpty( apmt.getName() ) ? "未记录姓名" : apmt.getName() )
                                        .setAbsoluteSize( Dimens.sp( 16 ), false ).setForegroundColor( 0xff32333b )
                                        .append( "\n来访日期" + DateUtils.format( "yyyy-MM-dd", apmt.getTime() ) )
                                        .setAbsoluteSize( Dimens.sp( 14 ), false ).setForegroundColor( 0xff80808a ) ) );

                                DSLEx.marginLeft( Dimens.dp( 20 ) );
                            },
                            () ->
                            {
                                DSLEx.drawableRight( R.drawable.arrow_grey );
                                DSLEx.marginRight( Dimens.dp( 20 ) );
                            },
                            () ->
                            {
                                BaseDSL.size( -1, Dimens.dp( 84 ) );
                                AnvilHelper.lineMargin( () -> BaseDSL.layoutGravity( Gravity.BOTTOM ) );
                                DSLEx.paddingHorizontal( 0 );

                                AnvilHelper.singleClick( v ->
                                {
                                    // The selection must be stored before ApmtController is
                                    // constructed, because its field reads it at construction.
                                    ApmtUtils.setSelectedAppointment( apmt );
                                    final Controller controller = new ApmtController();
                                    RouterUtils.pushController( getRouter(), controller );
                                } );
                            } ),
                        delete ->
                                AsyncRunner.submit(
                                        future ->
                                        {
                                            WebClient2.removeVisit( apmt.getId(), future );

                                            return true;
                                        },
                                        new AsyncHandler()
                                        {

                                            @Override
                                            protected boolean success( final String msg, final JSONObject content )
                                            {
                                                // Closes this row's swipe state by its index key,
                                                // removes the item by equals, then redraws both the
                                                // adapter and the Anvil tree.
                                                _binder.closeLayout( Integer.toString( index ) );
                                                _apmts.remove( apmt );
                                                notifyDataSetChanged();

                                                render();
                                                return true;
                                            }
                                        } ),
                        swipe ->
                        {
                            // A null swipe view is treated as impossible and fails fast instead of
                            // being bound.
                            if ( null == swipe )
                                throw new AssertionError();

                            _binder.bind( swipe, Integer.toString( index ) );
                        } )
    );

    public ApmtsController()
    {
        super();
        _binder.setOpenOnlyOne( true );
    }

    @Override
    protected void content()
    {
        // The placeholder is drawn in addition to the refresh layout, not instead of it, so the
        // list can still be refreshed while empty.
        if ( CollectionUtils.isEmpty( _apmts ) )
        {
            AnvilHelper.emptyView( () ->
            {
                DSLEx.drawableTop( DrawableMaker.wrap( R.drawable.empty_members, Dimens.dp( 200 ),  Dimens.dp( 200 ) ) );
                DSL.text( "您暂无访客预约记录" );
            } );
        }

        AnvilHelper.smartRefreshLayout( () ->
        {
            DSLEx.marginTop( com.welvalio.door.app.Dimens.TitleBarHeight );

            // Inside this renderable the current view is the refresh layout itself, captured so
            // the recycler view can be set as its content.
            final SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();

            RecyclerViewv7DSL.recyclerView( () ->
            {
                BaseDSL.size( -1, -2 );

                DSLEx.paddingTop( Dimens.dp( 5 ) );
                DSL.clipToPadding( false );
                DSL.overScrollMode( View.OVER_SCROLL_NEVER );

                RecyclerViewv7DSL.linearLayoutManager();
                RecyclerViewv7DSL.adapter( _adapter );

                // init runs once when the recycler view is created, registering it as the refresh
                // layout's scrolling content.
                BaseDSL.init( () ->
                {
                    final RecyclerView rv = (RecyclerView) Anvil.currentView();

                    SmartRefreshLayoutUtils.setRefreshContent( srl, rv );
                } );
            } );
        }, new OnRefreshLoadMoreListener()
        {
            @Override
            public void onLoadMore( final RefreshLayout refreshLayout )
            {
                // Loading more passes the current item count as the offset, so both the page and
                // the skip follow from how many items are held.
                refresh( refreshLayout, _apmts.size() );
            }

            @Override
            public void onRefresh( final RefreshLayout refreshLayout )
            {
                refresh( refreshLayout, 0 );
            }
        } );
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.apmts;
    }

    @Override
    protected boolean handle( final Message msg )
    {
        switch ( msg.what )
        {
            case 38:
            {
                // Message 38 carries the appointment deleted on the detail screen. remove matches
                // by equals, so an object not in the list changes nothing but still triggers a
                // redraw.
                _apmts.remove( msg.obj );
                _adapter.notifyDataSetChanged();

                render();

                return true;
            }
        }

        // Other codes fall back to the base dispatch for 16, 17 and 18.
        return super.handle( msg );
    }

    final void notifyDataSetChanged()
    {
        _adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttach( final View view )
    {
        super.onAttach( view );

        AnvilHelper.autoRefresh( view );
    }

    private void refresh( final RefreshLayout srl, final int offset )
    {
        // Offsets map to pages numbered from 1: offset 0 gives page 1, and offset 13 gives page 2,
        // since 13 / 10 + 1 = 2.
        AsyncRunner.submit(
                future ->
                {
                    // page numbers start at 1
                    WebClient2.appointments( offset / _limit + 1, _limit, future );
                    return true;
                },
                new AsyncListHandler<Appointment>( Appointment.class )
                {
                    @Override
                    protected boolean error( final int err, final String msg, final JSONObject content )
                    {
                        // A failed first page ends the pull-to-refresh and a failed later page
                        // ends the load-more, both marked unsuccessful, before the default error
                        // handling runs.
                        if ( 0 == offset )
                            srl.finishRefresh( false );
                        else
                            srl.finishLoadMore( false );

                        return super.error( err, msg, content );
                    }

                    @Override
                    protected boolean success( final String msg, final List<Appointment> apmts )
                    {
                        // Items of the requested page that are already loaded are skipped.
                        final int skip = offset % _limit;
                        // Example: offset 13 requests page 2 and skips its first 3 items, the ones
                        // at positions 10 to 12 already held. If the result is null or has no more
                        // items than skip, page is null.
                        final List<Appointment> page = null == apmts || apmts.size() <= skip
                                ? null : apmts.subList( skip, apmts.size() );

                        final boolean isEmpty = CollectionUtils.isEmpty( page );

                        boolean isModified = !isEmpty;

                        // A refresh from offset 0 replaces the list, so clearing a nonempty list
                        // counts as a change even when the new page is empty.
                        if ( 0 == offset &&  !CollectionUtils.isEmpty( _apmts ) )
                        {
                            _apmts.clear();

                            isModified = true;
                        }

                        if  (!isEmpty )
                            _apmts.addAll( page );

                        if ( 0 == offset )
                            srl.finishRefresh( true );
                        else
                            srl.finishLoadMore( true );

                        // An empty page sets the layout's no-more-data flag; a nonempty page sets
                        // it to false.
                        srl.setNoMoreData( isEmpty );

                        // Redrawing is skipped when nothing was added or cleared, for example a
                        // load-more that returns an empty page.
                        if ( isModified )
                        {
                            notifyDataSetChanged();
                            render();
                        }

                        return true;
                    }
                } );
    }
}
