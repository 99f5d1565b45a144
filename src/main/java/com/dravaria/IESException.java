/*
 * An Exception that carries one ErrorCode value, which callers read back with getErrorCode.
 */
package com.dravaria;

import java.io.Serializable;

/**
 * <p>
 * 异常信息，抛出的异常根据具体的错误码，也可以表明出错的错误信息
 * </p>
 */

public class IESException extends Exception implements Serializable {

    private  int errorCode = 0;

    public IESException(int errorCode){
        // Without a message, the text embeds the code; for example, 5102 gives "ErrorCode is
        // 5102".
        super("ErrorCode is " + errorCode);
        this.errorCode = errorCode;
    }

    public IESException(int errorCode, String string) {
        super(string);
        this.errorCode = errorCode;
    }

    /**
     * 获取异常码
     * @return 异常码
     */
    public int getErrorCode() {
        return this.errorCode;
    }

}
