package com.gartanix.helpers;

import android.content.Context;

import java.util.Objects;

/**
 * @file MessageStatusCode.java : handles status codes returned to the user.
 */
public class MessageStatusCode {

    /**
     * Only checks that a status code is given; no message is shown
     */
    public static void showErrorMessageByStatusCode(String statusCode, Context context) {
        Objects.requireNonNull(statusCode);
    }
}
