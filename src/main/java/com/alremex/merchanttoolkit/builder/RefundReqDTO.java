/*
 * Holds the values of a refund request as an immutable object and turns them into a pipe-separated
 * request message. builder() returns a Builder typed as Mid, and each stage interface returns the
 * next, so mid, encKey, orderId, pgMeTrnRefNo, url and then amount must be supplied in that order
 * before build() is reachable. The string setters reject null or blank input, and amount() rejects
 * values of zero or below, each with IllegalArgumentException. build() copies the builder's
 * current values through the private constructor, and getReqMsg() joins selected fields with "|".
 */
package com.alremex.merchanttoolkit.builder;

public class RefundReqDTO {

    // Mandatory parameters
    private final String mid;
    private final String encKey;
    private final String orderId;
    private final String pgMeTrnRefNo;
    private final String url;

    // timeout is optional, amount is mandatory
    private final int timeout;
    /**
     * Set only through the Amount stage, which rejects zero and negative values, so an instance
     * built through the staged chain carries a positive amount.
     */
    private final long amount;

    // Additional fields
    private final String addField1;
    private final String addField2;
    private final String addField3;
    private final String addField4;
    private final String addField5;
    private final String addField6;
    private final String addField7;
    private final String addField8;
    private final String addField9;
    private final String addField10;

    // private constructor
    private RefundReqDTO(Builder builder) {
        // The builder's values are copied here at build time, so later setter calls on the same
        // builder leave an instance that was already built unchanged.
        this.mid = builder.mid;
        this.encKey = builder.encKey;
        this.orderId = builder.orderId;
        this.pgMeTrnRefNo = builder.pgMeTrnRefNo;
        this.url = builder.url;
        this.timeout = builder.timeout;
        this.amount = builder.amount;

        this.addField1 = builder.addField1;
        this.addField2 = builder.addField2;
        this.addField3 = builder.addField3;
        this.addField4 = builder.addField4;
        this.addField5 = builder.addField5;
        this.addField6 = builder.addField6;
        this.addField7 = builder.addField7;
        this.addField8 = builder.addField8;
        this.addField9 = builder.addField9;
        this.addField10 = builder.addField10;
    }

    // Getters for additional fields
    public String getAddField1() {
        return addField1;
    }

    public String getAddField2() {
        return addField2;
    }

    public String getAddField3() {
        return addField3;
    }

    public String getAddField4() {
        return addField4;
    }

    public String getAddField5() {
        return addField5;
    }

    public String getAddField6() {
        return addField6;
    }

    public String getAddField7() {
        return addField7;
    }

    public String getAddField8() {
        return addField8;
    }

    public String getAddField9() {
        return addField9;
    }

    public String getAddField10() {
        return addField10;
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

    public long getAmount() {
        return amount;
    }

    // Entry point to start building
    public static Mid builder() {
        // The concrete Builder is returned as Mid, so mid() is the only first call the caller
        // sees.
        return new Builder();
    }

    public interface Mid {
        EncKey mid(String mid);
    }

    public interface EncKey {
        OrderId encKey(String encKey);
    }

    public interface OrderId {
        PgMeTrnRefNo orderId(String orderId);
    }

    public interface PgMeTrnRefNo {
        Url pgMeTrnRefNo(String pgMeTrnRefNo);
    }

    /**
     * Unlike the cancel request, url() leads to an Amount stage rather than to Build, which makes
     * amount a required step before build().
     */
    public interface Url {
        Amount url(String url);
    }

    /**
     * Amount takes a long, so a caller passes a whole number; amount() in Builder decides which
     * values are accepted.
     */
    public interface Amount {
        Build amount(long amount);
    }

    /**
     * Build exposes only build(); timeout() and the addField methods are declared on Builder alone
     * and are reachable only through a reference typed as Builder.
     */
    public interface Build {
        RefundReqDTO build();
    }

    /**
     * One mutable object implements every stage interface, and each setter returns this, so the
     * chain keeps working on the same instance while its visible type narrows.
     */
    public static class Builder implements Mid, EncKey, OrderId, PgMeTrnRefNo, Url, Amount, Build {

        // Mandatory fields
        private String mid;
        private String encKey;
        private String orderId;
        private String pgMeTrnRefNo;
        private String url;

        // timeout is optional, amount is mandatory
        private int timeout = 0;
        /**
         * Starts at 0 and is replaced only by amount(), which never accepts 0.
         */
        private long amount = 0;

        // Additional fields with default values
        private String addField1 = "";
        private String addField2 = "";
        private String addField3 = "";
        private String addField4 = "";
        private String addField5 = "";
        private String addField6 = "";
        private String addField7 = "";
        private String addField8 = "";
        /**
         * addField1 to addField8 default to empty text, while addField9 and addField10 default to
         * "NA", so unset extras still give the last two message fields a value.
         */
        private String addField9 = "NA";
        private String addField10 = "NA";

        @Override
        public RefundReqDTO build() {
            // No checks run here; the current field values are copied as they stand.
            return new RefundReqDTO(this);
        }

        @Override
        public Url pgMeTrnRefNo(String pgMeTrnRefNo) {
            if (isEmpty(pgMeTrnRefNo)) {
                throw new IllegalArgumentException("pgMeTrnRefNo is mandatory");
            }
            this.pgMeTrnRefNo = pgMeTrnRefNo;
            return this;
        }

        @Override
        public PgMeTrnRefNo orderId(String orderId) {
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
        public Amount url(String url) {
            if (isEmpty(url)) {
                throw new IllegalArgumentException("url is mandatory");
            }
            this.url = url;
            return this;
        }

        @Override
        public Build amount(long amount) {
            // Zero is rejected as well as negatives: amount(0) and amount(-5) both throw, while
            // amount(1) passes.
            if (amount <= 0) {
                throw new IllegalArgumentException("amount should be greater than 0");
            }
            this.amount = amount;
            return this;
        }

        /**
         * Stored without a range check, so zero or negative values are kept.
         */
        public Build timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        // Additional fields builder methods
        public Build addField1(String addField1) {
            // The addField setters accept any value without validation; a null is later appended
            // as the text "null" by getReqMsg().
            this.addField1 = addField1;
            return this;
        }

        public Build addField2(String addField2) {
            this.addField2 = addField2;
            return this;
        }

        public Build addField3(String addField3) {
            this.addField3 = addField3;
            return this;
        }

        public Build addField4(String addField4) {
            this.addField4 = addField4;
            return this;
        }

        public Build addField5(String addField5) {
            this.addField5 = addField5;
            return this;
        }

        public Build addField6(String addField6) {
            this.addField6 = addField6;
            return this;
        }

        public Build addField7(String addField7) {
            this.addField7 = addField7;
            return this;
        }

        public Build addField8(String addField8) {
            this.addField8 = addField8;
            return this;
        }

        public Build addField9(String addField9) {
            this.addField9 = addField9;
            return this;
        }

        public Build addField10(String addField10) {
            this.addField10 = addField10;
            return this;
        }

        private boolean isEmpty(String value) {
            // Null is checked before trim() so the trim call never runs on a null reference.
            return value == null || value.trim().isEmpty();
        }
    }

    public String getReqMsg() {
        // Produces 14 fields: mid, orderId, pgMeTrnRefNo, amount, then addField1 to addField10.
        // With "M1", "O1", "R1", amount 1500 and default extras the result is
        // M1|O1|R1|1500|||||||||NA|NA. encKey, url and timeout are not included.
        return new StringBuilder(mid)
                .append("|").append(orderId)
                .append("|").append(pgMeTrnRefNo)
                .append("|").append(amount)
                .append("|").append(addField1)
                .append("|").append(addField2)
                .append("|").append(addField3)
                .append("|").append(addField4)
                .append("|").append(addField5)
                .append("|").append(addField6)
                .append("|").append(addField7)
                .append("|").append(addField8)
                .append("|").append(addField9)
                .append("|").append(addField10)
                .toString();
    }

}
