/*
 * Holds the values of a cancel request as an immutable object and turns them into a pipe-separated
 * request message. builder() hands out a Builder seen only as Mid, and each mandatory setter
 * returns the next stage interface, so the caller must supply mid, encKey, orderId, pgMeTrnRefNo
 * and url in that order before build() is reachable. Each mandatory setter rejects null or blank
 * input with IllegalArgumentException before storing it. build() copies the builder's current
 * values into the private constructor, and getReqMsg() joins selected fields with "|".
 */
package com.alremex.merchanttoolkit.builder;

public class CancelReqDTO {

    // Mandatory parameters
    private final String mid;
    /**
     * encKey, url and timeout are carried for the caller through getters but never enter
     * getReqMsg().
     */
    private final String encKey;
    private final String orderId;
    private final String pgMeTrnRefNo;
    private final String url;

    // Optional parameters - initialized
    private final int timeout;
    /**
     * The builder has no amount setter, so this keeps the builder's initial 0, and getReqMsg()
     * writes 0 in the fourth field.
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
    private CancelReqDTO(Builder builder) {
        // The builder's values are copied here at build time, so later setter calls on the same
        // builder do not change an instance that was already built.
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
        // The concrete Builder is returned as Mid, so the only call the caller can make first is
        // mid().
        return new Builder();
    }

    /**
     * Each stage interface exposes one setter whose return type is the next stage: Mid to EncKey
     * to OrderId to PgMeTrnRefNo to Url to Build. Skipping or reordering a mandatory field
     * therefore does not compile.
     */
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

    public interface Url {
        Build url(String url);
    }

    /**
     * Build exposes only build(); timeout() and the addField methods exist on Builder alone, so
     * they can be called only through a reference typed as Builder.
     */
    public interface Build {
        CancelReqDTO build();
    }

    public String getReqMsg() {
        // Produces 14 fields: mid, orderId, pgMeTrnRefNo, amount, then addField1 to addField10.
        // With mid "M1", orderId "O1", reference "R1" and default extras the result is
        // M1|O1|R1|0|||||||||NA|NA. new StringBuilder(String) throws NullPointerException on a
        // null mid, and a null addField is appended as the text "null".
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


    // Concrete builder class
    public static class Builder implements Mid, EncKey, OrderId, PgMeTrnRefNo, Url, Build {

        // Mandatory fields
        private String mid;
        private String encKey;
        private String orderId;
        private String pgMeTrnRefNo;
        private String url;

        // Optional fields - initialized
        private int timeout = 0;
        /**
         * The only assignment to amount in this builder is this initializer.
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
         * "NA", which shows up as the last two message fields when they are not set.
         */
        private String addField9 = "NA";
        private String addField10 = "NA";

        @Override
        public CancelReqDTO build() {
            // No further checks run here; whatever the fields hold at this moment is copied into
            // the new instance.
            return new CancelReqDTO(this);
        }

        @Override
        public Url pgMeTrnRefNo(String pgMeTrnRefNo) {
            // Blank means null or only whitespace once trimmed, so "  " is rejected, but a value
            // like " R1 " is stored with its spaces.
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
        public Build url(String url) {
            if (isEmpty(url)) {
                throw new IllegalArgumentException("url is mandatory");
            }
            this.url = url;
            return this;
        }

        /**
         * No range check: zero or negative timeouts are stored as given.
         */
        public Build timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        // Additional fields builder methods
        public Build addField1(String addField1) {
            // The addField setters store any value, including null or empty text, without
            // validation.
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
            // Null is tested first so trim() is never called on a null reference.
            return value == null || value.trim().isEmpty();
        }
    }
}
