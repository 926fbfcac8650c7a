/*
 * Base for the app's controllers. It turns handler messages 16, 17 and 18 into the overridable
 * onCancel, onChooseResult and onConfirmResult hooks. On back it calls cleanUp and pops itself
 * from the router, and it gives each controller an empty PercentFrameLayout as its root view.
 * Subclasses override the hooks they need; the defaults report the message as not handled.
 */
package com.welvalio.door.ctrl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.app.ctrl.RenderableController;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.util.AppHelper;

public abstract class RejiaController extends RenderableController
{
    /**
     * Returns null when the controller is not attached to a FragmentActivity, including when
     * getActivity() is null, since instanceof is false for null.
     */
    protected FragmentManager getSupportFragmentManager()
    {
        final Activity activity = getActivity();

        if ( activity instanceof FragmentActivity )
        {
            final FragmentActivity fragmentActivity = (FragmentActivity) activity;
            return fragmentActivity.getSupportFragmentManager();
        }

        return null;
    }

    @Override
    protected boolean handle( final Message msg )
    {
        // Codes 16 and 18 report the hook's own result, 17 is always consumed, and any other code
        // returns false so subclasses can try their own handling.
        switch ( msg.what )
        {
            case 16:
                return onCancel( msg.arg1, msg.arg2, msg.obj );
            case 17:
                onChooseResult( msg.arg1, msg.arg2, msg.obj );
                return true;
            case 18:
                return onConfirmResult( msg.arg1, msg.obj );
        }
        return false;
    }

    @Override
    public boolean handleBack()
    {
        // cleanUp runs first; whether back was consumed is whatever popController reports for
        // removing this controller.
        cleanUp();
        return RouterUtils.popController( getRouter(), this );
    }

    protected boolean onCancel( final int request, final int code, final Object obj )
    {
        return false;
    }

    protected void onChooseResult( final int request, final int itemId, final Object obj )
    {
    }

    protected boolean onConfirmResult( final int request, final Object obj )
    {
        return false;
    }

    @Override
    protected View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedViewState )
    {
        return new PercentFrameLayout( container.getContext() );
    }

    @Override
    protected void onPermissionsRefused( final int requestCode )
    {
        AppHelper.confirm2permissions();
    }

    @Override
    protected void onPermissionsRefused( final int requestCode, final String[] permissions )
    {
    }
}
