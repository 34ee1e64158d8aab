/*
 * Checked exception built from a message, a cause or both; the private no-argument constructor
 * rules out an instance with neither.
 */
package com.dortefen.lego.utils;

/**
 *
 * 错误类，封装了基本的错误的信息
 */

public class LegoError extends Exception {


    private LegoError() {
    }

    public LegoError(String detailMessage) {
        super(detailMessage);
    }

    public LegoError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public LegoError(Throwable throwable) {
        super(throwable);
    }
}
