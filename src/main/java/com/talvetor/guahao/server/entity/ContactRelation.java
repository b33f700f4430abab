/*
 * Lists contact relations. Each constant overrides getName with its Chinese label and getId with a
 * fixed code from 1 to 5, and getRelation turns a code back into a constant.
 */
package com.talvetor.guahao.server.entity;

public enum ContactRelation {
  SELF {
    @Override
    public String getName() {
      return "本人";
    }

    @Override
    public int getId() {
      return 1;
    }
  },
  FAMILY {
    @Override
    public String getName() {
      return "家人";
    }

    @Override
    public int getId() {
      return 2;

    }
  },
  FRIEND {
    @Override
    public String getName() {
      return "朋友";
    }

    @Override
    public int getId() {
      return 3;
    }
  },
  RELATIVES {
    @Override
    public String getName() {
      return "亲属";
    }

    @Override
    public int getId() {
      return 4;
    }
  },
  OTHER {
    @Override
    public String getName() {
      return "其他";
    }

    @Override
    public int getId() {
      return 5;
    }
  };

  public abstract String getName();

  public abstract int getId();

  /**
   * Maps codes 1 to 5 to the matching constant. Any other code, such as 0 or 9, falls to OTHER, so
   * the result is never null. An unknown code cannot be told apart from 5.
   */
  public static ContactRelation getRelation(int code) {
    ContactRelation result = null;
    switch (code) {
      case 1:
        result = SELF;
        break;
      case 2:
        result = FAMILY;
        break;
      case 3:
        result = FRIEND;
        break;
      case 4:
        result = RELATIVES;
        break;
      case 5:
        result = OTHER;
        break;
      default:
        result = OTHER;
    }
    return result;
  }
}
