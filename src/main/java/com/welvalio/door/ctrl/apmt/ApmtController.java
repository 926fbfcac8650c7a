/*
 * Shows the details of one selected appointment and offers invitation and deletion. The
 * appointment is read from ApmtUtils once, when the controller is constructed, so the caller must
 * select it before creating the controller, as ApmtsController does. content() builds labelled
 * rows with the shared itemView helper, plus an SMS button and an invite link. title() adds a
 * delete action whose confirmation request 18 reaches onConfirmResult, which calls delete(). A
 * successful delete closes the screen and posts message 38 carrying the appointment so the list
 * can drop it.
 */
package com.welvalio.door.ctrl.apmt;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.content.res.ResUtils;
import androidx.os.WeakHandlerUtils;
import androidx.util.DateUtils;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Appointment;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.ApmtUtils;
import com.welvalio.door.util.AppHelper;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class ApmtController extends SubController
{
    /**
     * This field keeps the appointment for the controller's lifetime; a later change to the
     * selection does not replace it.
     */
    private final Appointment _apmt = ApmtUtils.getSelectedAppointment();

    @Override
    protected void content()
    {
        DSL.linearLayout( () ->
        {
            BaseDSL.size( -1, -2 );
            DSL.orientation( LinearLayout.VERTICAL );

            // The top margin equal to the title bar height offsets the rows so they begin below
            // the bar.
            DSLEx.marginTop( Dimens.TitleBarHeight );

            itemView( ResUtils.getString( R.string.visitor_name ),
                    () ->
                    {
                        DSL.textColor( 0xff32333b );
                        // An empty or null name shows placeholder text instead; the mobile row
                        // below does the same.
                        DSL.text( TextUtils.isEmpty( _apmt.getName() ) ? "未记录姓名" : _apmt.getName() );
                    },
                    () ->
                    {
                        // This renderable runs inside the row's frame, so the 5dp top margin
                        // applies to the whole first row, not to its text.
                        DSLEx.marginTop( androidx.content.res.Dimens.dp( 5 ) );
                        AnvilHelper.lineMargin( () -> BaseDSL.layoutGravity( Gravity.BOTTOM ) );
                    } );

            itemView( ResUtils.getString( R.string.visitor_mobile ),
                    () ->
                    {
                        DSL.textColor( 0xff32333b );
                        DSL.text( TextUtils.isEmpty( _apmt.getMobile() ) ? "未记录号码" : _apmt.getMobile() );
                    },
                    () -> AnvilHelper.lineMargin( () -> BaseDSL.layoutGravity( Gravity.BOTTOM ) )  );

            itemView( "访问地点",
                    () ->
                    {
                        DSL.textColor( 0xff32333b );
                        DSL.text( _apmt.getAddress() );
                    },
                    () -> AnvilHelper.lineMargin( () -> BaseDSL.layoutGravity( Gravity.BOTTOM ) )  );

            itemView( ResUtils.getString( R.string.visit_date ),
                    () ->
                    {
                        DSL.textColor( 0xff32333b );
                        // Only the date part of the time is shown, in year-month-day order.
                        DSL.text( DateUtils.format( "yyyy-MM-dd", _apmt.getTime() ) );
                    },
                    () -> AnvilHelper.lineMargin( () -> BaseDSL.layoutGravity( Gravity.BOTTOM ) ) );

            itemView( ResUtils.getString( R.string.appointment ),
                    () ->
                    {
                        DSL.textColor( 0xff32333b );
                        DSL.text( _apmt.getPassword() );
                        DSLEx.textStyle( Typeface.BOLD );
                    },
                    null );

            DSL.textView( () ->
            {
                BaseDSL.size( -2, -2 );
                BaseDSL.margin( androidx.content.res.Dimens.dp( 20 ), androidx.content.res.Dimens.dp( 10 ) );
                DSL.textColor( 0xff9a9fa5 );
                BaseDSL.textSize( androidx.content.res.Dimens.sp( 14 ) );
                DSL.text( R.string.apmt_password_expire_time );
            } );
        } );

        AnvilHelper.blueButton( () ->
        {
            BaseDSL.layoutGravity( Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM );
            DSLEx.marginBottom( androidx.content.res.Dimens.dp( 100 ) );
            DSL.text( "短信邀请" );

            AnvilHelper.singleClick( v ->
            {
                // The share text is built from the appointment and sent through an SMS intent to
                // the visitor's stored mobile number.
                final CharSequence content = AppHelper.buildApmtShareContent( _apmt );
                final Intent intent = IntentUtils.sendShortMessage( _apmt.getMobile(), content.toString() );
                ContextUtils.startActivity( intent );
            } );
        } );

        DSL.textView( () ->
        {
            BaseDSL.size( -2, -2 );
            BaseDSL.layoutGravity( Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM );
            DSLEx.marginBottom( androidx.content.res.Dimens.dp( 60 ) );
            DSL.textColor( 0xff5370e4 );
            BaseDSL.textSize( androidx.content.res.Dimens.sp( 17 ) );
            DSL.text( R.string.send_invatation );

            // Opens a chooser for the same appointment, using the current activity.
            AnvilHelper.singleClick( v -> AppHelper.startAppointmentChooser( getActivity(), _apmt ) );
        } );
    }

    /**
     * The lambda hands the future to WebClient2 and returns true. Only the success callback is
     * overridden, so failures get AsyncHandler's default handling.
     */
    private void delete()
    {
        AsyncRunner.submit(
                future ->
                {
                    WebClient2.removeVisit( _apmt.getId(), future );
                    return true;
                },
                new AsyncHandler()
                {
                    @Override
                    protected boolean success( final String msg, final JSONObject content )
                    {
                        // finish() runs before the message is sent. ApmtsController.handle()
                        // reacts to code 38 by removing the matching item and re-rendering.
                        finish();

                        // tell the list controller to drop this appointment
                        WeakHandlerUtils.sendNewMessage( 38, _apmt );
                        return true;
                    }
                } );
    }

    @Override
    protected int getTitleResId()
    {
        return R.string.apmt_dtl;
    }

    /**
     * Builds one 60dp white row: a grey label on the left, then a second text view that render
     * styles and fills. outer runs in the row frame for extras such as the bottom line. Either
     * renderable may be null and is then skipped.
     */
    private void itemView( final String left, final Anvil.Renderable render, final Anvil.Renderable outer )
    {
        DSL.frameLayout( () ->
        {
            BaseDSL.size( -1, androidx.content.res.Dimens.dp( 60 ) );
            DSL.backgroundColor( Color.WHITE );

            DSL.linearLayout( () ->
            {
                BaseDSL.size( -1, -2 );
                BaseDSL.layoutGravity( Gravity.CENTER_VERTICAL );
                DSL.orientation( LinearLayout.HORIZONTAL );

                DSLEx.marginLeft( androidx.content.res.Dimens.dp( 20 ) );

                DSL.textView( () ->
                {
                    BaseDSL.size( -2, -2 );
                    BaseDSL.layoutGravity( Gravity.CENTER_VERTICAL );
                    DSL.textColor( 0xff6e6e79 );
                    BaseDSL.textSize( androidx.content.res.Dimens.sp( 15 ) );
                    DSL.text( left );
                } );

                DSL.textView( () ->
                {
                    BaseDSL.size( -1, -2 );
                    BaseDSL.layoutGravity( Gravity.CENTER_VERTICAL );
                    DSL.orientation( LinearLayout.HORIZONTAL );
                    DSLEx.marginLeft( androidx.content.res.Dimens.dp( 20 ) );
                    if ( render != null )
                        render.view();
                } );
            } );

            if ( outer != null )
                outer.view();
        } );
    }

    @Override
    protected boolean onConfirmResult( final int request, final Object obj )
    {
        switch ( request )
        {
            // 18 is the request set on the delete confirmation in title(); other requests go to
            // the base, which returns false.
            case 18:
                delete();
                return true;
        }

        return super.onConfirmResult( request, obj );
    }

    @Override
    protected void title()
    {
        super.title();

        // The delete action is added after the base title bar is built, so the back button and
        // title stay.
        AnvilHelper.actionMenuItem( () ->
        {
            DSL.text( R.string.delete_ampt );
            DSL.textColor( 0xfff54240 );
            BaseDSL.textSize( androidx.content.res.Dimens.sp( 17 ) );
            DSLEx.textStyle( Typeface.BOLD );
            DSLEx.marginRight( androidx.content.res.Dimens.dp( 20 ) );

            AnvilHelper.singleClick( v ->
            {
                // The dialog only asks; deletion happens later, when onConfirmResult receives
                // request 18. setCancellable(true) lets the user dismiss it.
                AppHelper.confirm( builder ->
                        builder.setRequest( 18 )
                                .setIconId( R.drawable.dialog_apmt )
                                .setTitle( "确认要删除预约？" )
                                .setCancellable( true ) );
            } );
        } );
    }
}
