/*
 * Runs AWLMEAPI end to end against an HTTP server from Gateway.start, listening on a port the
 * system picks. The server holds three orders of merchant M1, written to a temporary file. All
 * tests share the server and its order state, so each test that changes state uses its own order:
 * O2 for cancel and O3 for refund. O1 stays paid for the read-only checks.
 */
package com.alremex.merchanttoolkit.transaction;

import com.alremex.merchanttoolkit.builder.CancelReqDTO;
import com.alremex.merchanttoolkit.builder.RefundReqDTO;
import com.alremex.merchanttoolkit.builder.StatusReqDTO;
import com.alremex.merchanttoolkit.dto.ResMsgDTO;
import com.sun.net.httpserver.HttpServer;
import gateway.Gateway;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** The three gateway calls through AWLMEAPI, against the gateway stand-in on a free port. */
class AWLMEAPITest {

    private static final AWLMEAPI API = new AWLMEAPI();
    private static HttpServer gateway;
    private static String url;

    @BeforeAll
    static void startGateway(@TempDir Path dir) throws IOException {
        Path orders = Files.writeString(dir.resolve("orders.txt"), String.join("\n",
                "M1|K1|O1|R1|1000", "M1|K1|O2|R2|1000", "M1|K1|O3|R3|1000"));
        // Port 0 lets the system choose a free port, and the url then reads the bound port back
        // from the server's address.
        gateway = Gateway.start(0, orders);
        url = "http://localhost:" + gateway.getAddress().getPort() + "/ipg/";
    }

    @AfterAll
    static void stopGateway() {
        gateway.stop(0);
    }

    private static ResMsgDTO status(String encKey, String orderId, String pgMeTrnRefNo)
            throws Exception {
        return API.getTransactionStatus(StatusReqDTO.builder().mid("M1").encKey(encKey)
                .orderId(orderId).url(url + "getTransactionStatus").pgMeTrnRefNo(pgMeTrnRefNo)
                .build());
    }

    private static ResMsgDTO refund(String orderId, String pgMeTrnRefNo, long amount)
            throws Exception {
        return API.refundTransaction(RefundReqDTO.builder().mid("M1").encKey("K1")
                .orderId(orderId).pgMeTrnRefNo(pgMeTrnRefNo).url(url + "doRefundRequest")
                .amount(amount).build());
    }

    private static void assertRes(String code, String desc, ResMsgDTO res) {
        assertEquals(code, res.getStatusCode());
        assertEquals(desc, res.getStatusDesc());
    }

    @Test
    void statusOfAPaidOrder() throws Exception {
        assertRes("PAID", "1000 paid", status("K1", "O1", "R1"));
    }

    @Test
    void statusWithoutReferenceFindsTheOrderByOrderId() throws Exception {
        StatusReqDTO reqDTO = StatusReqDTO.builder().mid("M1").encKey("K1").orderId("O1")
                .url(url + "getTransactionStatus").build();
        // With no reference, every field after O1 is empty. The limit of -1 keeps those trailing
        // empty fields; without it, split would drop them and index 2 would be out of range.
        assertEquals("", reqDTO.getReqMsg().split("\\|", -1)[2]);
        assertRes("PAID", "1000 paid", API.getTransactionStatus(reqDTO));
    }

    @Test
    void cancelThenStatusShowsTheOrderCancelled() throws Exception {
        CancelReqDTO cancel = CancelReqDTO.builder().mid("M1").encKey("K1").orderId("O2")
                .pgMeTrnRefNo("R2").url(url + "doCancelRequest").build();
        // These steps must run in this order: the first cancel changes O2, so the status shows it
        // cancelled. A second cancel then fails, and a refund is refused because the order is
        // cancelled.
        assertRes("CANCELLED", "Order O2 is cancelled", API.cancelTransaction(cancel));
        assertRes("CANCELLED", "Order O2 is cancelled", status("K1", "O2", "R2"));
        assertRes("FAILED", "Order O2 is already cancelled or refunded",
                API.cancelTransaction(cancel));
        assertRes("FAILED", "Order O2 is cancelled", refund("O2", "R2", 100));
    }

    @Test
    void refundPartThenMoreThanIsLeft() throws Exception {
        assertRes("REFUNDED", "400 of 1000 refunded", refund("O3", "R3", 400));
        // After 400 of 1000 is refunded, 600 remains, so 601 is refused and the refunded total
        // stays 400, as the status below shows.
        assertRes("FAILED", "Only 600 is left to refund", refund("O3", "R3", 601));
        assertRes("REFUNDED", "400 of 1000 refunded", status("K1", "O3", ""));
    }

    @Test
    void unknownOrderAndWrongKey() throws Exception {
        assertRes("FAILED", "No order O9 with reference R1", status("K1", "O9", "R1"));
        assertRes("FAILED", "No order O1 with reference R9", status("K1", "O1", "R9"));
        // The server cannot decrypt a message sealed under a wrong key and answers with an HTTP
        // error. That error reaches the caller as IOException, not as a FAILED answer.
        assertThrows(IOException.class, () -> status("WRONG", "O1", "R1"));
    }

    @Test
    void sampleRunsTheThreeCallsAgainstTheShippedOrders() throws Exception {
        // A separate server with its own orders leaves the shared server untouched. The relative
        // path resolves against the working directory, so this test expects to run from the
        // project root.
        HttpServer sampleGateway = Gateway.start(0, Path.of("stubs/orders.txt"));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The finally block restores System.out, clears gateway.url and stops the server even if
        // the sample throws.
        System.setOut(new PrintStream(printed, true));
        System.setProperty("gateway.url",
                "http://localhost:" + sampleGateway.getAddress().getPort() + "/ipg/");
        try {
            com.alremex.merchanttoolkit.transaction.Test.main(new String[0]);
        } finally {
            System.setOut(out);
            System.clearProperty("gateway.url");
            sampleGateway.stop(0);
        }
        String rule = "-------------------------------------------------------------------";
        // The pattern \\R splits on any line break, so the comparison holds whatever line
        // separator the platform prints.
        assertArrayEquals(new String[] {"PAID", "10000 paid", rule,
                "CANCELLED", "Order 1437541303392100 is cancelled", rule,
                "FAILED", "Order 1437541303392100 is cancelled"},
                printed.toString().split("\\R"));
    }
}
