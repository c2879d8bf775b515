/*
 * Runs a three-choice song quiz. initBaseView binds the views, loads and shuffles the question
 * list from a bundled JSON asset, then shows the first question and the score line. Each answer
 * tap goes through checkAnswer, which updates correctCount and opens a modal dialog. The answer
 * dialog's next button advances currentIndex and redraws the screen. After the last question, an
 * end dialog offers either a reshuffled restart or closing the activity. currentIndex and
 * correctCount are the state both text builders read. A notice view appears when the package check
 * on the passed security code fails.
 */
package com.raldator.song_english.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.raldator.security.SecurityVerify;
import com.raldator.song_english.R;
import com.raldator.song_english.bean.DataBean;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.modules.songenglish.support.AgainClickListener;
import app.modules.songenglish.support.AnswerDialogBinder;
import app.modules.songenglish.support.GoHomeClickListener;
import app.modules.songenglish.support.NextClickListener;
import app.modules.songenglish.support.OverDialogBinder;
import app.modules.songenglish.support.SongEnglishUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import per.goweii.anylayer.AnyLayer;

public class SongEnglishActivity extends BFYBaseActivity {

    /**
     * loadData replaces this list, and its order after shuffling is the play order. Each entry
     * needs at least three answers, because showQuestion reads indices 0 to 2.
     */
    public List<DataBean> dataList = new ArrayList<>();
    public TextView numView; // 第几首
    public TextView contentView; // 歌词
    public TextView answerOneView; // 答案1
    public TextView answerTwoView; // 答案2
    public TextView answerThreeView; // 答案3
    public TextView currentView; // 已猜对歌曲数
    public TextView securityView;

    /**
     * Zero-based position in dataList; it is shown to the user as currentIndex + 1.
     */
    public int currentIndex; //当前第几首
    public int correctCount; // 正确数量

    /**
     * The security string travels as an intent extra and is checked against the package name in
     * initBaseView.
     */
    public static void startActivity(Context mContext, String security) {
        Intent intent = new Intent(mContext, SongEnglishActivity.class);
        intent.putExtra("security", security);
        mContext.startActivity(intent);
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_song_english;
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SongEnglishUtil.adaptScreen(this, findViewById(R.id.iv_screen));
        securityView = findViewById(R.id.tvSecurity);
        String packageName = this.getPackageName();
        String securityCode = getIntent().getStringExtra("security");
        boolean securityPackageName = SecurityVerify.securityPackageName(packageName, securityCode);
        // If verification fails, only the notice view changes; the quiz still loads and runs.
        if (!securityPackageName) {
            securityView.setVisibility(View.VISIBLE);
        }
        setBarForBlack();
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClick);
        // Order matters here. Views must be bound before showQuestion and buildScoreText write
        // into them, and loadData must fill dataList before showQuestion reads it.
        bindViews();
        loadData();
        showQuestion();
        currentView.setText(buildScoreText());
    }

    @Override
    public void initAnylayerShow() {

    }

    /**
     * 绑定View
     */
    public final void bindViews() {
        numView = findViewById(R.id.tv_num);
        contentView = findViewById(R.id.tv_content);
        answerOneView = findViewById(R.id.tv_answer_one);
        answerTwoView = findViewById(R.id.tv_answer_two);
        answerThreeView = findViewById(R.id.tv_answer_three);
        currentView = findViewById(R.id.tv_current);
        SongEnglishUtil.setPressEffect(answerOneView);
        SongEnglishUtil.setPressEffect(answerTwoView);
        SongEnglishUtil.setPressEffect(answerThreeView);
        answerOneView.setOnClickListener(this::onAnswerOneClick);
        answerTwoView.setOnClickListener(this::onAnswerTwoClick);
        answerThreeView.setOnClickListener(this::onAnswerThreeClick);
    }

    /**
     * 加载数据
     */
    public final void loadData() {
        StringBuilder stringBuild = new StringBuilder();
        try (InputStream inputStream = getAssets().open("song_english_data.json");
             BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            // Lines are joined without separators; JSON does not depend on newlines, so parsing is
            // unaffected.
            while ((line = bf.readLine()) != null) {
                stringBuild.append(line);
            }
        } catch (IOException e) {
            // On a read failure the exception is only printed, and parsing goes on with whatever
            // text was read before it.
            e.printStackTrace();
        }

        String json = stringBuild.toString();
        Gson gson = new Gson();
        Type listType = new TypeToken<List<DataBean>>() {
        }.getType();
        dataList = gson.fromJson(json, listType);
        // Shuffling here sets a random order for the first round; the restart callback shuffles
        // again.
        Collections.shuffle(dataList);
        Log.e("sfafa", "总共" + dataList.size() + "题");
    }

    public final void showQuestion() {
        // An out-of-range index leaves the previous question on screen instead of throwing.
        if (currentIndex >= 0 && currentIndex < dataList.size()) {
            DataBean questionData = dataList.get(currentIndex);
            numView.setText(buildNumberText());
            contentView.setText(questionData.getContent());
            answerOneView.setText(questionData.getAnswer().get(0).getTm());
            answerTwoView.setText(questionData.getAnswer().get(1).getTm());
            answerThreeView.setText(questionData.getAnswer().get(2).getTm());
        }
    }

    /**
     * Builds a label such as "第05首". Index 4 gives "5", which is below 10 and becomes "05". Index
     * 11 gives "12", which is left as is.
     */
    public final SpannableStringBuilder buildNumberText() {
        String noteText = String.valueOf(currentIndex + 1);
        if (currentIndex + 1 < 10) noteText = "0" + noteText;
        SpannableString notSpanText = new SpannableString(noteText);
        // The span is used only for drawing: updateDrawState paints the number yellow with no
        // underline, and onClick does nothing.
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFFFFCE00);
                ds.setUnderlineText(false);
            }
        };
        notSpanText.setSpan(clickSpan, 0, notSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder content = new SpannableStringBuilder();
        content.append("第").append(notSpanText).append("首");
        return content;
    }

    /**
     * Same formatting as buildNumberText, but for correctCount; a score of 3 shows as "03". It is
     * redrawn after each correct answer and on restart.
     */
    public final SpannableStringBuilder buildScoreText() {
        String noteText = String.valueOf(correctCount);
        if (correctCount < 10) noteText = "0" + noteText;
        SpannableString notSpanText = new SpannableString(noteText);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xFFFFCE00);
                ds.setUnderlineText(false);
            }
        };
        notSpanText.setSpan(clickSpan, 0, notSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder content = new SpannableStringBuilder();
        content.append("已猜对歌曲:  ").append(notSpanText).append("首");
        return content;
    }

    /**
     * number is the tapped option index, 0 to 2, in the same order as the answer list.
     */
    public final void checkAnswer(int number) {
        // Rapid repeat taps are dropped before anything changes, so one tap cannot be scored
        // twice.
        if (SongEnglishUtil.isFastClick()) return;
        boolean isCheckResult = dataList.get(currentIndex).getSong()
                .equals(dataList.get(currentIndex)
                        .getAnswer()
                        .get(number)
                        .getTm());
        if (isCheckResult) {
            correctCount++;
            currentView.setText(buildScoreText());
        }
        // With 10 questions the last index is 9, so the end dialog follows the tenth answer and
        // every earlier answer gets the answer dialog. The last answer is already counted when
        // correctCount is passed to the end dialog.
        if (currentIndex >= dataList.size() - 1) {
            SongEnglishUtil.OverCallback overCallback = new SongEnglishUtil.OverCallback() {
                @Override
                public void onRefresh() {
                    // 重新开始
                    currentIndex = 0;
                    // Both counters are reset and the same list is reshuffled in place; the asset
                    // is not read again.
                    correctCount = 0;
                    Collections.shuffle(dataList);
                    currentView.setText(buildScoreText());
                    showQuestion();
                }

                @Override
                public void onDestroy() {
                    finish();
                }
            };
            // Both dialogs disable dismissal by outside touch and by the back key, so the only way
            // out is through the buttons wired to the callbacks.
            AnyLayer.with(this)
                    .contentView(R.layout.dialog_over_song_english)
                    .backgroundColorInt(ContextCompat.getColor(this, R.color.cl_80000000_song_english))
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .bindData(new OverDialogBinder(correctCount))
                    .onClick(R.id.tv_go_home, new GoHomeClickListener(overCallback))
                    .onClick(R.id.tv_again, new AgainClickListener(overCallback))
                    .show();
        } else {
            SongEnglishUtil.NextCallback nextCallback = new SongEnglishUtil.NextCallback() {
                @Override
                public void onNext() {
                    // currentIndex advances only when the answer dialog's next button fires, not
                    // when the answer is checked.
                    currentIndex++;
                    showQuestion();
                }
            };
            // 显示答案
            AnyLayer.with(this)
                    .contentView(R.layout.dialog_answer_song_english)
                    .backgroundColorInt(ContextCompat.getColor(this, R.color.cl_80000000_song_english))
                    .cancelableOnTouchOutside(false)
                    .cancelableOnClickKeyBack(false)
                    .bindData(new AnswerDialogBinder(isCheckResult))
                    .onClick(R.id.tv_next, new NextClickListener(nextCallback))
                    .show();
        }
    }

    /**
     * 点击事件 -------------------------------------------------------------------------------------
     */

    private void onBackClick(View view) {
        finish();
    }

    private void onAnswerOneClick(View view) {
        checkAnswer(0);
    }

    private void onAnswerTwoClick(View view) {
        checkAnswer(1);
    }

    private void onAnswerThreeClick(View view) {
        checkAnswer(2);
    }
}
