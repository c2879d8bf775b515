/*
 * Robolectric tests of the song quiz, opened from the launcher's button: each round shows a lyric,
 * three song options and a running score. The tests read the activity's dataList, currentIndex and
 * correctCount to find the right option and check the score, and tap through Screens.tap, which
 * leaves a second between taps. The final rounds check the end dialog, its replay and its way
 * home.
 */
package com.raldator.song_english.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.raldator.song_english.R;
import com.raldator.song_english.bean.DataBean;
import com.raldator.tools.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongEnglishActivityTest {

    private SongEnglishActivity activity;

    @Before
    public void setUp() {
        activity = Screens.open(Screens.launcher(), com.raldator.tools.R.id.btn_song_english, SongEnglishActivity.class);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        Screens.tap(activity.findViewById(id));
    }

    /**
     * Returns the first option whose text equals the current item's song when right is true, or
     * the first that differs when false; with no match, the test fails with an AssertionError.
     */
    private int optionId(boolean right) {
        int[] ids = {R.id.tv_answer_one, R.id.tv_answer_two, R.id.tv_answer_three};
        String song = activity.dataList.get(activity.currentIndex).getSong();
        for (int id : ids) {
            if (text(id).equals(song) == right) return id;
        }
        throw new AssertionError("no such option");
    }

    @Test
    public void firstLyricShowsWithThreeOptionsScoreZeroAndSecurityNotice() {
        DataBean first = activity.dataList.get(0);
        // Numbers and scores are padded to two digits: the first lyric is 01 and no right answers
        // reads 00.
        assertEquals("第01首", text(R.id.tv_num));
        assertEquals("已猜对歌曲:  00首", text(R.id.tv_current));
        assertEquals(first.getContent(), text(R.id.tv_content));
        assertEquals(first.getAnswer().get(0).getTm(), text(R.id.tv_answer_one));
        assertEquals(first.getAnswer().get(1).getTm(), text(R.id.tv_answer_two));
        assertEquals(first.getAnswer().get(2).getTm(), text(R.id.tv_answer_three));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvSecurity).getVisibility());
    }

    @Test
    public void rightOptionSaysRightAndRaisesScore() {
        tap(optionId(true));
        assertEquals("回答正确!", text(R.id.tv_answer_result));
        assertEquals("已猜对歌曲:  01首", text(R.id.tv_current));
    }

    @Test
    public void wrongOptionSaysWrongAndKeepsScore() {
        tap(optionId(false));
        assertEquals("回答错误!", text(R.id.tv_answer_result));
        assertEquals("已猜对歌曲:  00首", text(R.id.tv_current));
    }

    @Test
    public void nextClosesTheDialogAndShowsTheFollowingLyric() {
        tap(optionId(true));
        tap(R.id.tv_next);
        // The answer result view is gone after next, so it can no longer be found from the
        // activity.
        assertNull(activity.findViewById(R.id.tv_answer_result));
        assertEquals("第02首", text(R.id.tv_num));
        assertEquals(activity.dataList.get(1).getContent(), text(R.id.tv_content));
    }

    @Test
    public void quickSecondTapScoresOnce() {
        tap(optionId(true));
        // Only 100 ms pass before the second tap, instead of Screens.tap's full second, and
        // performClick is called directly.
        Screens.idle(Duration.ofMillis(100));
        activity.findViewById(optionId(true)).performClick();
        // The quick second tap adds nothing, so the score stays at one.
        assertEquals(1, activity.correctCount);
    }

    private void answerAllRightButOne() {
        // Answers the first item wrong and every later one right, never pressing next on the last:
        // with 10 items that gives 9 right and leaves the over dialog showing.
        int last = activity.dataList.size() - 1;
        for (int i = 0; i < last; i++) {
            tap(optionId(i > 0));
            tap(R.id.tv_next);
        }
        tap(optionId(true));
    }

    @Test
    public void afterTheLastLyricTheOverDialogShowsTheFinalScoreAndAgainRestarts() {
        List<DataBean> items = new ArrayList<>(activity.dataList);
        answerAllRightButOne();
        assertEquals(activity.dataList.size() - 1, activity.currentIndex);
        // The over dialog shows every item but one as right, the first having been answered wrong.
        assertEquals("本轮共猜对 " + (items.size() - 1) + " 首", text(R.id.tv_over_score));

        tap(R.id.tv_again);
        assertNull(activity.findViewById(R.id.tv_over_score));
        assertEquals("第01首", text(R.id.tv_num));
        assertEquals("已猜对歌曲:  00首", text(R.id.tv_current));
        assertEquals(activity.dataList.get(0).getContent(), text(R.id.tv_content));
        // After a replay the list holds the same items, in whatever order.
        assertTrue(activity.dataList.containsAll(items));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void goHomeClosesTheQuiz() {
        answerAllRightButOne();
        tap(R.id.tv_go_home);
        assertTrue(activity.isFinishing());
    }
}
