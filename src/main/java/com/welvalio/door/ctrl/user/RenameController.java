/*
 * Lets the user change the display name. content builds one name input and a confirm button.
 * commit validates the form, sends the name to the server and, only after success, saves it
 * locally and pops back.
 */
package com.welvalio.door.ctrl.user;

import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.content.res.Dimens;
import androidx.util.InputForm;
import androidx.widget.TextViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.UserUtils;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class RenameController extends SubController {

    /**
     * View id of the name field, and also the key commit uses to read its value from _form.
     */
    private static final int ID_NAME = 1;

    private final InputForm _form = new InputForm();

    private void commit() {
        // Nothing is sent when validation fails. The form's own rules decide what counts as valid.
        if (!_form.validate()) {
            return;
        }

        final String name = _form.getValue(ID_NAME);

        AsyncRunner.submit(
                result -> {
                    WebClient.renameUser(name, result);
                    return true;
                },
                new AsyncHandler() {
                    @Override
                    protected boolean success(final String path, final JSONObject strParams) {
                        // The local name changes only after the server accepts it, so a failed
                        // request leaves the stored name as it was.
                        UserUtils.setUserName(name);
                        RouterUtils.popCurrentController(getRouter());
                        return true;
                    }
                }
        );
    }

    @Override
    protected void content() {
        AnvilHelper.inputView(
                () -> {
                    DSL.id(ID_NAME);
                    DSL.hint(R.string.hint_user_name);
                    DSL.inputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_CLASS_TEXT);
                    DSL.imeOptions(EditorInfo.IME_ACTION_DONE);
                    // Runs once when the field is created, so the current name is filled in
                    // without overwriting later typing. AppHelper.filterName receives both the
                    // field and _form, the only link shown from this input to the form that commit
                    // reads.
                    BaseDSL.init(() -> {
                        final EditText input = (EditText) Anvil.currentView();
                        TextViewUtils.updateText(input, UserUtils.getUserName());
                        AppHelper.filterName(_form, input, false);
                    });
                },
                () -> DSLEx.marginTop(Dimens.dp(70))
        );
        AnvilHelper.blueButton(
                () -> {
                    DSL.text(R.string.confirm);
                    BaseDSL.layoutGravity(Gravity.CENTER);
                    AnvilHelper.singleClick(v -> commit());
                }
        );
    }

    @Override
    protected int getTitleResId() {
        return R.string.rename;
    }
}
