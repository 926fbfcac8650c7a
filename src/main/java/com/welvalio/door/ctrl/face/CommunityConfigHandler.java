/*
 * Stores the community configuration that RoomController's add-face button loads. If the room's
 * face count has reached the configured limit, it shows a warning toast; otherwise it clears the
 * selected face and calls AppHelper.confirm2Face.
 */
package com.welvalio.door.ctrl.face;

import com.welvalio.door.model.CommunityConfig;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.Community2Utils;
import com.welvalio.door.util.FaceUtils;

class CommunityConfigHandler extends AsyncObjHandler<CommunityConfig> {
    final RoomController owner;

    CommunityConfigHandler(RoomController owner, Class clz) {
        super(clz);
        this.owner = owner;
    }

    @Override
    protected boolean success(String message, CommunityConfig content) {
        // The setting is stored before the limit check, so it is updated even when the add is
        // refused.
        Community2Utils.setCurrentSetting(content);
        // a positive limit caps the number of faces per room
        if (content.getFaces() > 0 && owner._room.getFaces().size() >= content.getFaces()) {
            AppHelper.warnToast("该房屋人脸数量已达上限");
            return true;
        }
        // The selection is cleared before the confirmation, so no face from an earlier tap stays
        // selected.
        FaceUtils.setSelectedFace(null);
        AppHelper.confirm2Face();
        return true;
    }
}
