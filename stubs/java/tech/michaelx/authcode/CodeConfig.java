// Stand-in for tech.michaelx.authcode.CodeConfig: which incoming SMS carries the code, and how long the code is.
package tech.michaelx.authcode;

public class CodeConfig {

    final int codeLength;
    final int smsFromStart;
    final String smsBodyStartWith;
    final String smsBodyContains;

    private CodeConfig(Builder builder) {
        this.codeLength = builder.codeLength;
        this.smsFromStart = builder.smsFromStart;
        this.smsBodyStartWith = builder.smsBodyStartWith;
        this.smsBodyContains = builder.smsBodyContains;
    }

    public static class Builder {
        private int codeLength;
        private int smsFromStart;
        private String smsBodyStartWith;
        private String smsBodyContains;

        public Builder codeLength(int codeLength) {
            this.codeLength = codeLength;
            return this;
        }

        /** The sender number must start with these digits. */
        public Builder smsFromStart(int smsFromStart) {
            this.smsFromStart = smsFromStart;
            return this;
        }

        public Builder smsBodyStartWith(String smsBodyStartWith) {
            this.smsBodyStartWith = smsBodyStartWith;
            return this;
        }

        public Builder smsBodyContains(String smsBodyContains) {
            this.smsBodyContains = smsBodyContains;
            return this;
        }

        public CodeConfig build() {
            return new CodeConfig(this);
        }
    }
}
