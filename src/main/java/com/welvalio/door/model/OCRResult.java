/*
 * Holds the outcome of one OCR request: an error message, the request id, the time taken in
 * milliseconds and the list of recognised Card entries. Each setter returns the same instance, so
 * a result can be filled in one chained expression.
 */
package com.welvalio.door.model;

import java.util.List;

public class OCRResult {


    /**
     * 当EC != 0 时， 对应的错误消息
     */
    private String errorMessage;


    /**
     * 当前请求的ocr id
     */
    private String requestId;


    /**
     * 花费的时间，单位毫秒
     */
    private int timeUsed;

    /**
     * getCards returns this list reference itself, so callers share the list and can change it. It
     * is null until setCards is called.
     */
    private List<Card> cards;

    public List<Card> getCards() {
        return cards;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public OCRResult setCards(final List<Card> cards) {
        this.cards = cards;
        return this;
    }

    public OCRResult setErrorMessage(final String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public OCRResult setRequestId(final String requestId) {
        this.requestId = requestId;
        return this;
    }

    public OCRResult setTimeUsed(final int timeUsed) {
        this.timeUsed = timeUsed;
        return this;
    }
}
