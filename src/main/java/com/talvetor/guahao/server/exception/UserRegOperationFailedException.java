/*
 * Adds one query to OperationFailedException: isMobileComplaintForLoginId returns true only when
 * the flag given at construction equals 5.
 */
package com.talvetor.guahao.server.exception;

public class UserRegOperationFailedException extends OperationFailedException {

    private static final int COMPLAINT_FLAG_ID = 5;

    private static final long serialVersionUID = 5811163381954243913L;

    public UserRegOperationFailedException(String message, int code, int flag) {
        super(message, code, flag);
    }
    
    public boolean isMobileComplaintForLoginId() {
        return getFlag() == COMPLAINT_FLAG_ID;
    }

}
