/*
 * Public-field data holder for a comment: disease name, attitude and effect texts, plus an
 * original and an appended InterComment. toString joins every field into one line.
 */
package com.talvetor.guahao.server.entity;

import java.util.Date;

public class Comment {

    public String diseaseName;
    public String doctorAttitude;
    public String treatmentEffect;
    public InterComment comment;
    public InterComment appendComment;

    @Override
    public String toString() {
        return "Comment [diseaseName=" + diseaseName + ", doctorAttitude="
                + doctorAttitude + ", treatmentEffect=" + treatmentEffect
                + ", comment=" + comment + ", appendComment=" + appendComment
                + "]";
    }

    


    /**
     * This is a non-static inner class, so each instance needs an enclosing Comment and is created
     * as outer.new InterComment(). Its toString prints date through Date.toString.
     */
    public class InterComment {

        public String nickName;

        public Date date;

        public String afterDay;
        public String content;

        @Override
        public String toString() {
            return "InterComment [nickName=" + nickName + ", date=" + date
                    + ", afterDay=" + afterDay + ", content=" + content + "]";
        }
    }
}
