/*
 * Lays out a sub-screen as a white title bar over a light grey body with Anvil. view() sets the
 * background and hands title() and content() to AnvilUtils.withActionbar. Subclasses fill
 * content() and either return a string resource from getTitleResId() or override getTitle().
 */
package com.welvalio.door.ctrl;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.content.res.ResUtils;

import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.util.AnvilHelper;

import trikita.anvil.AnvilUtils;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

public abstract class SubController extends RejiaController
{
    protected void content()
    {
    }

    protected CharSequence getTitle()
    {
        final int resId = getTitleResId();
        // A resource id of 0, the default, means no title, so the title text view gets null.
        return 0 == resId ? null : ResUtils.getString( resId );
    }

    protected int getTitleResId()
    {
        return 0;
    }

    protected void title()
    {
        // -1 is match_parent, so the bar spans the full width at the fixed title bar height.
        BaseDSL.size( -1, Dimens.TitleBarHeight );
        DSL.backgroundColor( Color.WHITE );

        FrescoDSL.simpleDraweeView( () ->
        {
            BaseDSL.size( androidx.content.res.Dimens.dp( 40 ), -1 );
            DSLEx.paddingVertical( androidx.content.res.Dimens.dp( 8 ) );
            FrescoDSL.imageURI( R.drawable.back_black );
            DSL.scaleType( ImageView.ScaleType.CENTER_INSIDE );

            // Tapping the 40dp back image finishes this screen.
            AnvilHelper.singleClick( v -> finish() );
        } );

        DSL.textView( () ->
        {
            BaseDSL.size( -2, -2 );
            BaseDSL.layoutGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
            // The 40dp left margin equals the back image width, so the title starts just after it.
            DSLEx.marginLeft( androidx.content.res.Dimens.dp( 40 ) );
            AnvilUtils.singleLine();
            BaseDSL.textSize( androidx.content.res.Dimens.sp( 17 ) );
            DSL.textColor( 0xff333333 );
            DSLEx.textStyle( Typeface.BOLD );
            DSL.text( getTitle() );
        } );
    }

    @Override
    public void view()
    {
        super.view();

        DSL.backgroundColor( 0xfff5f7fa );

        AnvilUtils.withActionbar( this::title, this::content );
    }
}
