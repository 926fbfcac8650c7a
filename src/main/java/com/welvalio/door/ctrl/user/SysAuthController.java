/*
 * Shows an authorization-management screen whose body is only a static empty-state image and
 * message; it makes no request and holds no data.
 */
package com.welvalio.door.ctrl.user;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AnvilHelper;

/**
 * 授权管理
 */
public class SysAuthController extends SubController {
    @Override
    protected void content() {
        super.content();
        AnvilHelper.emptyView(R.drawable.empty_auths, "目前暂无第三方授权产品", true);
    }

    @Override
    protected CharSequence getTitle() {
        return "授权管理";
    }
}
