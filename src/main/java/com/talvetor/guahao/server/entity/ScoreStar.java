/*
 * Star ratings from none to five; each constant overrides getValue with its star count, and
 * getScore converts a count back into a constant.
 */
package com.talvetor.guahao.server.entity;

public enum ScoreStar {
    STAR_NONE {
        @Override
        public int getValue() {
            return 0;
        }
    },
    STAR_1 {
        @Override
        public int getValue() {
            return 1;
        }
    },
    STAR_2 {
        @Override
        public int getValue() {
            return 2;
        }
    },
    STAR_3 {
        @Override
        public int getValue() {
            return 3;
        }
    },
    STAR_4 {
        @Override
        public int getValue() {
            return 4;
        }
    },
    STAR_5 {
        @Override
        public int getValue() {
            return 5;
        }
    };

    public abstract int getValue();

    /**
     * Linear search over values() for a matching count. Anything outside 0 to 5, such as 6 or -1,
     * falls back to STAR_NONE, and 0 matches STAR_NONE directly.
     */
    public static ScoreStar getScore(int score) {

        ScoreStar[] stars = ScoreStar.values();
        for (ScoreStar star : stars) {
            if (score == star.getValue()) {
                return star;
            }
        }
        return STAR_NONE;
    }
}
