/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.constant;

public class WebConstant {

    public enum ContentTypeEnum {
        APPLICATION_JSON("application/json"),
        APPLICATION_URLENCODED("application/x-www-form-urlencoded");

        private final String value;

        ContentTypeEnum(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    public enum CharsetEnum {
        UTF8_ENCODING("UTF-8");

        private final String value;

        CharsetEnum(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }
}
