/*
 * A web page titled with the service agreement heading and loaded from a fixed address.
 */
package com.welvalio.door.ctrl.app;

import com.welvalio.door.ctrl.WebViewController;

public class PolicyController extends WebViewController {

    public PolicyController() {
        setTitle("服务协议");
        setUrl("https://terms.example/static/serviceAgreement20201207/");
    }

}
