/*
 * Holds the values of a status request as an immutable object and turns them into a pipe-separated
 * message. The staged chain requires mid, encKey, orderId and url in that order, each rejected
 * with IllegalArgumentException when null or blank. url() returns the concrete Builder, which then
 * offers pgMeTrnRefNo(), timeout() and build() in any order. pgMeTrnRefNo and timeout are optional
 * and unchecked.
 */
package com.alremex.merchanttoolkit.builder;

public class StatusReqDTO {

    // Mandatory parameters
    private final String mid;
    private final String encKey;
    private final String orderId;

    // pgMeTrnRefNo is optional, url is mandatory
    private final String pgMeTrnRefNo;
    /**
     * Mandatory in the builder chain, yet like encKey and timeout it never appears in getReqMsg().
     */
    private final String url;

    // Optional parameters - initialized
    private final int timeout;

    // private constructor
    private StatusReqDTO(Builder builder) {
        // The builder's values are copied here, so later calls on the same builder do not alter an
        // instance that was already built.
        this.mid = builder.mid;
        this.encKey = builder.encKey;
        this.orderId = builder.orderId;
        this.pgMeTrnRefNo = builder.pgMeTrnRefNo;
        this.url = builder.url;
        this.timeout = builder.timeout;
    }

    // Getters for all fields
    public String getMid() {
        return mid;
    }

    public String getEncKey() {
        return encKey;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPgMeTrnRefNo() {
        return pgMeTrnRefNo;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    // Entry point to start building
    public static Mid builder() {
        // Returned as Mid, so mid() is the only first step the caller can take.
        return new Builder();
    }

    public interface Mid {
        EncKey mid(String mid);
    }

    public interface EncKey {
        OrderId encKey(String encKey);
    }

    public interface OrderId {
        Url orderId(String orderId);
    }

    /**
     * The last stage returns the concrete Builder instead of a narrow interface, which is what
     * exposes pgMeTrnRefNo(), timeout() and build() after url().
     */
    public interface Url {
        Builder url(String url);
    }

    /**
     * Keeps the 14-field layout of the cancel and refund messages: mid, orderId, pgMeTrnRefNo,
     * then 11 empty fields. If pgMeTrnRefNo was never set, the third field is empty.
     * Example with "M1", "O1", "R1": M1|O1|R1|||||||||||
     */
    public String getReqMsg() {
        return new StringBuilder(mid)
                .append("|").append(orderId)
                .append("|").append(pgMeTrnRefNo == null ? "" : pgMeTrnRefNo)
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .append("|")
                .toString();
    }

    /**
     * There is no Build interface here: build() is an ordinary public method of this class.
     */
    public static class Builder implements Mid, EncKey, OrderId, Url {

        // Mandatory fields
        private String mid;
        private String encKey;
        private String orderId;

        // pgMeTrnRefNo is optional, url is mandatory
        private String pgMeTrnRefNo;
        private String url;

        // Optional fields - initialized
        private int timeout = 0;

        /**
         * No checks run here; a pgMeTrnRefNo that was never set stays null.
         */
        public StatusReqDTO build() {
            return new StatusReqDTO(this);
        }

        @Override
        public Url orderId(String orderId) {
            if (isEmpty(orderId)) {
                throw new IllegalArgumentException("orderId is mandatory");
            }
            this.orderId = orderId;
            return this;
        }

        @Override
        public OrderId encKey(String encKey) {
            if (isEmpty(encKey)) {
                throw new IllegalArgumentException("encKey is mandatory");
            }
            this.encKey = encKey;
            return this;
        }

        @Override
        public EncKey mid(String mid) {
            if (isEmpty(mid)) {
                throw new IllegalArgumentException("mid is mandatory");
            }
            this.mid = mid;
            return this;
        }

        @Override
        public Builder url(String url) {
            // Null or whitespace-only input is rejected; a padded value is stored untrimmed.
            if (isEmpty(url)) {
                throw new IllegalArgumentException("url is mandatory");
            }
            this.url = url;
            return this;
        }

        /**
         * Stored as given with no range check.
         */
        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder pgMeTrnRefNo(String pgMeTrnRefNo) {
            // No blank check, unlike the mandatory setters: null or empty text is stored, and
            // getReqMsg() writes an empty third field for null.
            this.pgMeTrnRefNo = pgMeTrnRefNo;
            return this;
        }

        private boolean isEmpty(String value) {
            // The null test runs first so trim() never runs on a null reference.
            return value == null || value.trim().isEmpty();
        }
    }

}
