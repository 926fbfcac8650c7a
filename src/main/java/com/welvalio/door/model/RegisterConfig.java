/*
 * Holds registration requirements read by fastjson from the JSON keys named in each @JSONField:
 * whether an ID card, property certificate, OCR or contract is needed, and a limit on contract
 * photos. Every setter returns this, so the flags can be set in one chain.
 */
package com.welvalio.door.model;

import com.alibaba.fastjson.annotation.JSONField;

public class RegisterConfig {

    /**
     * 注册是否需要身份证
     */
    @JSONField(name = "isIdcard")
    private boolean needIdCard;

    /**
     * 注册是否需要房产证
     */
    @JSONField(name = "isCertificate")
    private boolean needLicense;

    /**
     * 注册是否需要ocr
     */
    @JSONField(name = "allowAppOcr")
    private boolean needOcr;

    /**
     * 注册是否需要合同
     */
    @JSONField(name = "registerContract")
    private boolean needContract;

    /**
     * 需要合同的时候这个值才有效
     */
    @JSONField(name = "maxContractPhotos")
    private int contracts;

    /**
     * contracts starts at 3, so a config built here still reports 3 even when maxContractPhotos
     * was never set. The four boolean flags start false.
     */
    public RegisterConfig() {
        contracts = 3;
    }

    public boolean isNeedLicense() {
        return needLicense;
    }

    public RegisterConfig setNeedLicense(final boolean needLicense) {
        this.needLicense = needLicense;
        return this;
    }

    public boolean isNeedOcr() {
        return needOcr;
    }

    public RegisterConfig setNeedOcr(final boolean needOcr) {
        this.needOcr = needOcr;
        return this;
    }

    public boolean isNeedContract() {
        return needContract;
    }

    public RegisterConfig setNeedContract(final boolean needContract) {
        this.needContract = needContract;
        return this;
    }

    /**
     * Returns the stored limit, which is 3 by default. A value set through setContracts is used as
     * given, with no range check, so 0 or a negative number is kept.
     */
    public int getContracts() {
        return contracts;
    }

    public RegisterConfig setContracts(final int contracts) {
        this.contracts = contracts;
        return this;
    }

    public boolean isNeedIdCard() {
        return needIdCard;
    }

    public RegisterConfig setNeedIdCard(final boolean needIdCard) {
        this.needIdCard = needIdCard;
        return this;
    }
}
