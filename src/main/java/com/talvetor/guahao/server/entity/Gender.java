/*
 * Maps numeric gender ids to constants. Each constant overrides getId and getName to give its own
 * number and display text, and getGender converts a number back to a constant.
 */
package com.talvetor.guahao.server.entity;

public enum Gender {
    MALE {

        @Override
        public int getId() {
            return 1;
        }

        @Override
        public String getName() {
            return "男";
        }
    },
    FEMALE {

        @Override
        public int getId() {
            return 2;
        }

        @Override
        public String getName() {
            return "女";
        }
    },
    UNKNOWN {

        @Override
        public int getId() {
            return 3;
        }

        @Override
        public String getName() {
            return "";
        }
    };

    public abstract int getId();

    public abstract String getName();

    /**
     * Looks up id 3, which returns UNKNOWN.
     */
    public static Gender getDefaultGender() {
        return getGender(3);
    }
    
    public static Gender getGender(int id) {
        // Only 3 and 1 are matched explicitly. Every other id falls through to FEMALE, so
        // getGender(2), getGender(0) and getGender(7) all return FEMALE.
        return id == 3 ? UNKNOWN : id == 1 ? MALE : FEMALE;
    }

}
