/*
 * Common reply fields; FragmentTSRRequestList treats status "error", in any case, as a failure and
 * shows message.
 */
package com.dalteza.fusionapplication.data.model.response;

public class ResponseModel {
    public String status;
    public String message;
}
