/*
 * Checks that the builders reject blank, null and zero values at the setter that receives them. It
 * also pins the exact pipe-delimited message each of the three DTOs produces.
 */
package com.alremex.merchanttoolkit.builder;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** The builders' rules and the 14-field messages they make. */
class ReqDTOTest {

    @Test
    void blankMandatoryValuesAreRejected() {
        // No build() is called here, so each exception must come from the setter itself: a
        // space-only mid, an empty reference and a null url.
        assertThrows(IllegalArgumentException.class, () -> StatusReqDTO.builder().mid(" "));
        assertThrows(IllegalArgumentException.class,
                () -> CancelReqDTO.builder().mid("M1").encKey("K1").orderId("O1").pgMeTrnRefNo(""));
        assertThrows(IllegalArgumentException.class,
                () -> RefundReqDTO.builder().mid("M1").encKey("K1").orderId("O1").pgMeTrnRefNo("R1")
                        .url(null));
    }

    @Test
    void refundAmountOfZeroIsRejected() {
        assertThrows(IllegalArgumentException.class,
                () -> RefundReqDTO.builder().mid("M1").encKey("K1").orderId("O1").pgMeTrnRefNo("R1")
                        .url("u").amount(0));
    }

    @Test
    void eachRequestMakesItsFourteenFieldMessage() {
        // Each message has 13 pipes and so 14 fields. The fourth field is empty for status, 0 for
        // cancel and the amount for refund, and cancel and refund end with two NA fields.
        assertEquals("M1|O1|R1|||||||||||", StatusReqDTO.builder().mid("M1").encKey("K1")
                .orderId("O1").url("u").pgMeTrnRefNo("R1").build().getReqMsg());
        assertEquals("M1|O1|R1|0|||||||||NA|NA", CancelReqDTO.builder().mid("M1").encKey("K1")
                .orderId("O1").pgMeTrnRefNo("R1").url("u").build().getReqMsg());
        assertEquals("M1|O1|R1|1500|||||||||NA|NA", RefundReqDTO.builder().mid("M1")
                .encKey("K1").orderId("O1").pgMeTrnRefNo("R1").url("u").amount(1500).build()
                .getReqMsg());
    }
}
