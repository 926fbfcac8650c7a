package androidx.view;

import android.os.Build;
import android.view.View;

import androidx.content.pm.AppPackageInfo;

public class MeasureSpecCompat {
    /**
     * Returns 0 for UNSPECIFIED when the app targets below API 23, dropping the size.
     */
    public static int makeSafeMeasureSpec(final int size, final int mode) {
        // For apps targeting below API 23, an UNSPECIFIED (0) spec carries no size.
        if (AppPackageInfo.getTargetSdkVersion() < Build.VERSION_CODES.M && mode == 0)
            return 0;
        else
            return View.MeasureSpec.makeMeasureSpec(size, mode);
    }
}
