/*
 * Exception whose message is always Constant.Message.NOT_INIT, with an error code chosen by the
 * caller.
 */
package com.telralia.library.exception;

import com.telralia.library.common.Constant;

public class NotInitException extends DoogosException {

    public NotInitException(int errorCode) {
        super(errorCode, Constant.Message.NOT_INIT);
    }

}
