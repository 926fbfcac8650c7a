/*
 * Builds LengthFilter instances that cap an EditText at a fixed limit and carry the shared
 * over-limit message from R.string.error_exceed_length_limit. Every factory passes 2000 as the
 * last argument. textLengthFilter is the only one that takes the limit as a parameter, and it also
 * adds that limit to the message.
 */
package com.welvalio.door.app;

import android.widget.EditText;

import androidx.content.res.ResUtils;
import androidx.text.LengthFilter;
import androidx.util.StringUtils;

import com.welvalio.door.R;

public class LengthFilters {
    public static LengthFilter areaCodeLengthFilter(EditText editText) {
        // Fixed limits across these factories: area code 4, captcha 6, mobile 11, name, password
        // and phone 16, real name 20, keyword 30, problems 200.
        return new LengthFilter(editText, 4, ResUtils.getString(R.string.error_exceed_length_limit), 2000);
    }

    public static LengthFilter captchaLengthFilter(EditText editText) {
        return new LengthFilter(editText, 6, ResUtils.getString(R.string.error_exceed_length_limit), 2000);
    }

    public static LengthFilter keywordLengthFilter(EditText editText) {
        return new LengthFilter(editText, 30, ResUtils.getString(R.string.error_exceed_length_limit), 2000);
    }

    public static LengthFilter mobileLengthFilter(EditText editText) {
        return new LengthFilter(editText, 11, ResUtils.getString(R.string.error_exceed_length_limit), 2000);
    }

    public static LengthFilter nameLengthFilter(EditText editText) {
        return new LengthFilter(editText, 16, ResUtils.getString(R.string.error_exceed_length_limit), 2000);
    }

    public static LengthFilter realNameLengthFilter(EditText editText) {
        return new LengthFilter(editText, 20, ResUtils.getString(R.string.error_exceed_length_limit), 2000);
    }

    public static LengthFilter passwordLengthFilter(EditText editText) {
        return new LengthFilter(editText, 16, ResUtils.getString(R.string.error_exceed_length_limit), 2000);
    }

    public static LengthFilter phoneLengthFilter(EditText editText) {
        return new LengthFilter(editText, 16, ResUtils.getString(R.string.error_exceed_length_limit), 2000);
    }

    public static LengthFilter problemsLengthFilter(EditText editText){
        return new LengthFilter(editText,200,ResUtils.getString(R.string.error_exceed_length_limit),2000);
    }

    public static LengthFilter textLengthFilter(EditText editText,int length){
        // The message is the shared text followed by the limit and 字. For example, a length of 50
        // gives the shared text then 50字.
        return new LengthFilter(editText,length,StringUtils.format("%s%d字",ResUtils.getString(R.string.error_exceed_length_limit),length),2000);
    }
}
