/*
 * A web page titled with the privacy policy heading and loaded from a fixed address.
 */
package com.welvalio.door.ctrl.app;

import com.welvalio.door.ctrl.WebViewController;

public class PrivacyController extends WebViewController {

    public PrivacyController() {
        setTitle("隐私政策");
        setUrl("https://terms.example/static/privacyPolicy20201207/");
    }

}
