/*
 * Crop view that can be built from a Context alone, passing null attributes on.
 */
package com.welvalio.door.widget;

import android.content.Context;

import com.yalantis.ucrop.view.UCropView;

public class RJCropView extends UCropView {
    public RJCropView(final Context context) {
        super(context, null);
    }
}
