package com.alremex.merchanttoolkit.dto;

/**
 * Immutable gateway response: the status code and description of the decrypted, pipe-delimited
 * answer to a status, cancel or refund request.
 */
public class ResMsgDTO {

    private final String statusCode;
    private final String statusDesc;

    public ResMsgDTO(String statusCode, String statusDesc) {
        this.statusCode = statusCode;
        this.statusDesc = statusDesc;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
