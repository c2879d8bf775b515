/*
 * Plain data holder for one quiz entry parsed by Gson: the lyric text, the correct song title, and
 * the answer options whose text is matched against that title.
 */
package com.raldator.song_english.bean;

import java.util.List;

public class DataBean {

    public String content;
    /**
     * This is the correct title. An answer counts as right only when its tm equals this string
     * exactly.
     */
    public String song;
    public List<AnswerBean> answer;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSong() {
        return song;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public List<AnswerBean> getAnswer() {
        return answer;
    }

    public void setAnswer(List<AnswerBean> answer) {
        this.answer = answer;
    }

    public class AnswerBean {

        public String tm;

        public String getTm() {
            return tm;
        }

        public void setTm(String tm) {
            this.tm = tm;
        }
    }
}
