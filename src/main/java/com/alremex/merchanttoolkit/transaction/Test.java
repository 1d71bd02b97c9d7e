/*
 * Runs three calls on one order through AWLMEAPI in a fixed order: a status query, then a cancel,
 * then a refund. Each call prints its response's status code and description, with a separator
 * line between calls. All three requests share the merchant id, encryption key and order id. Each
 * builds its endpoint by adding a method name to one gateway base URL.
 */
package com.alremex.merchanttoolkit.transaction;

import com.alremex.merchanttoolkit.builder.CancelReqDTO;
import com.alremex.merchanttoolkit.builder.RefundReqDTO;
import com.alremex.merchanttoolkit.builder.StatusReqDTO;
import com.alremex.merchanttoolkit.dto.ResMsgDTO;

public class Test {
    /**
     * Any exception from a call is not caught, so it ends the run and skips the later requests.
     */
    public static void main(String[] args) throws Exception {
        AWLMEAPI awlmeapi = new AWLMEAPI();

        String mid = "YOUR_MERCHANT_ID";
        String orderId = "1437541303392100";
        String pgMeTrn = "10000629";
        String encKey = "YOUR_ENCRYPTION_KEY" ;
        // -Dgateway.url=http://localhost:8080/ipg/ points the three requests at this machine.
        String gatewayUrl = System.getProperty("gateway.url", "https://cgt.in.worldline.com/ipg/");

        // The status request sets the gateway reference to an empty string, while cancel and
        // refund pass pgMeTrn.
        StatusReqDTO reqDTO = StatusReqDTO.builder()
                .mid(mid)
                .encKey(encKey)
                .orderId(orderId)
                .url(gatewayUrl + "getTransactionStatus")
                .pgMeTrnRefNo("")
                .build();

        ResMsgDTO resMsgDTO = awlmeapi
                .getTransactionStatus(reqDTO);

        System.out.println(resMsgDTO.getStatusCode());
        System.out.println(resMsgDTO.getStatusDesc());

        System.out.println(
                "-------------------------------------------------------------------");

        CancelReqDTO cancelReqDTO = CancelReqDTO.builder()
                .mid(mid)
                .encKey(encKey)
                .orderId(orderId)
                .pgMeTrnRefNo(pgMeTrn)
                .url(gatewayUrl + "doCancelRequest")
                .build();
        // The same variable is reused, so each pair of prints shows only the latest response.
        resMsgDTO = awlmeapi
                .cancelTransaction(cancelReqDTO);
        System.out.println(resMsgDTO.getStatusCode());
        System.out.println(resMsgDTO.getStatusDesc());

        System.out.println(
                "-------------------------------------------------------------------");

        // Only the refund request carries an amount, here 100 as a long.
        RefundReqDTO refundReqDTO = RefundReqDTO.builder()
                .mid(mid)
                .encKey(encKey)
                .orderId(orderId)
                .pgMeTrnRefNo(pgMeTrn)
                .url(gatewayUrl + "doRefundRequest")
                .amount(100L)
                .build();
        resMsgDTO = awlmeapi
                .refundTransaction(refundReqDTO);
        System.out.println(resMsgDTO.getStatusCode());
        System.out.println(resMsgDTO.getStatusDesc());
    }
}
