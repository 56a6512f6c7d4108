/*
 * Holds an event's outcome as a ResultStatus plus an optional error message. The protected
 * constructor leaves both null, so code outside the package and subclasses gets a Result through
 * Builder, whose success, pass and fail calls set the status fluently before build copies it over;
 * the instance methods of the same names change the status later.
 */
package com.garneno.dolog.core.event.structure;

import com.garneno.dolog.core.event.ResultStatus;

public class Result {

    private ResultStatus status;

    private String errMsg;

    public ResultStatus getStatus() {
        return status;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    protected Result() {
    }

    public void success() {
        this.status = ResultStatus.SUCCESS;
    }

    /**
     * Only fail writes errMsg; success and pass leave any earlier message in place.
     */
    public void fail(String errMsg) {
        this.status = ResultStatus.FAIL;
        this.errMsg = errMsg;
    }

    public void pass() {
        this.status = ResultStatus.PASS;
    }

    public static class Builder {

        private ResultStatus status;

        private String errMsg;

        public Builder() {
        }

        public Builder success() {
            this.status = ResultStatus.SUCCESS;
            return this;
        }

        public Builder fail(String errMsg) {
            this.status = ResultStatus.FAIL;
            this.errMsg = errMsg;
            return this;
        }

        public Builder pass() {
            this.status = ResultStatus.PASS;
            return this;
        }

        public Result build() {
            Result result = new Result();
            result.setStatus(status);
            result.setErrMsg(errMsg);
            return result;
        }
    }
}
