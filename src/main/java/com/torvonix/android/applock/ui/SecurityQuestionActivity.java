/*
 * Records a security question and answer, or checks an entered answer, with the mode chosen by the
 * TARGET_KEY extra read in onStart. The setting modes show a question picked from a single-choice
 * dialog and an answer field, and save both through ConfigManager. The check modes hide that
 * section and show the stored question with an input field whose text is compared against the
 * saved answer. A correct answer either opens the password reset screen or starts this activity
 * again in modify mode. In first-time setup, leaving by skip, save or the back key launches
 * AppLockActivity.
 */
package com.torvonix.android.applock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvonix.android.applock.R;
import com.torvonix.android.applock.global.ConfigManager;
import com.torvonix.android.applock.utils.DialogUtils;
import com.torvonix.android.applock.utils.PasswordUtils;
import com.torvonix.android.applock.utils.ui.TitleUtils;
import com.torvonix.android.applock.utils.ui.ViewUtils;
import com.torvonix.android.common.IntentUtils;

public class SecurityQuestionActivity extends Activity implements View.OnClickListener {
    
    private LinearLayout mSecurityQuestionLL = null;
    private LinearLayout mResetPasswordLL = null;
   
    private EditText mAnswer = null;
    private TextView mQuestionTextView = null;
    
    private EditText mInputAnswer = null;
    private TextView mQuestion = null;
    
    private LinearLayout mBtnOk = null;
    private LinearLayout mBtnSkip = null;
    private LinearLayout mBtnFinish = null;
    
    private Dialog mQuestionListDialog = null;
    
    // 问题列表选择项
    private int mSpinnerSelectedItem = 0;
    
    private ConfigManager mConfig = null;
    /**
     * Set in onStart rather than onCreate, so the intent extra is read again each time the
     * activity becomes visible.
     */
    private int mTarget;

    private LinearLayout mSecurityBar;
    
    public static final String TARGET_KEY = "target_key";
    
    /**
     * 设置安全问题
     */
    public static final int SET_QUESTION_TARGET = 0;
    
    /**
     * 初次开锁设置安全问题
     */
    public static final int FIRST_SET_QUESTION_TARGET = 1;
    
    /**
     * 验证安全问题
     */
    public static final int CHECK_QUESTION_TARGET = 2;
    
    /**
     * 修改安全问题前验证安全问题
     */
    public static final int CHECK_QUESTION_FOR_MODIFY_TARGET = 3;
    
    /**
     * 修改安全问题
     */
    public static final int MODIFY_QUESTION_TARGET = 4;
    
    /**
     * The same array backs the dialog items, so the dialog's which index selects the matching text
     * here.
     */
    String[] mQuestionsString;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_question);
        
        // initData must run first because initView calls getQuestionByIndex, which reads mConfig
        // and mQuestionsString.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        mConfig = ConfigManager.getInstance(this);
        mQuestionsString = this.getResources()
                .getStringArray(R.array.applock_security_questions);
    }
    
    /**
     * 初始化视图
     */
    private void initView() {
        TitleUtils.backToUp(this, null, R.string.applock_security_title);
        mSecurityQuestionLL = (LinearLayout) findViewById(R.id.securityQuestionLL);
        mResetPasswordLL = (LinearLayout) findViewById(R.id.resetPasswordLL);
        mSecurityBar = (LinearLayout) findViewById(R.id.securityBar);
       
        mQuestionTextView = (TextView) findViewById(R.id.questionTextView);
        mAnswer = (EditText) findViewById(R.id.answer);
        
        mQuestion = (TextView) findViewById(R.id.questionText);
        mInputAnswer = (EditText) findViewById(R.id.inputAnswer);
        
        mBtnOk = (LinearLayout) findViewById(R.id.btnOk);
        mBtnSkip = (LinearLayout) findViewById(R.id.btnSkip);
        mBtnFinish = (LinearLayout) findViewById(R.id.btnFinish);

        // Fills the check section's question once, at creation, from the stored index.
        mQuestion.setText(getQuestionByIndex());
        initQuestionListDialog();
    }
    
    /**
     * 初始化问题列表选择框
     */
    private void initQuestionListDialog()
    {
        // Wraps this activity in the default dialog style so the question list uses that theme.
        Context context = new ContextThemeWrapper(this, DialogUtils.getDefaultStyle());
        mQuestionListDialog = new AlertDialog.Builder(context)
            .setTitle(getString(R.string.security_question_list_title))
            .setSingleChoiceItems(R.array.applock_security_questions, 
                    0, 
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // which indexes both the dialog items and mQuestionsString, so the selection
                    // and the shown text stay in step.
                    mSpinnerSelectedItem = which;
                    mQuestionListDialog.dismiss();
                    mQuestionTextView.setText(mQuestionsString[which]);
                }
            }).create();
    }

    private void initEvent() {
        mAnswer.addTextChangedListener(createTextWatcher(mAnswer, mBtnOk));
        mInputAnswer.addTextChangedListener(createTextWatcher(mInputAnswer, mBtnFinish));

        mQuestionTextView.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mBtnSkip.setOnClickListener(this);
        mBtnFinish.setOnClickListener(this);
    }

    /**
     * Turns Enter in a single field into a button press for that field.
     */
    private TextWatcher createTextWatcher(final EditText editText, final LinearLayout btn) {
        return new TextWatcher() {
            String beforeString;
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // On a newline, the text from before the edit is restored and the button clicked;
                // for example pressing Enter after "blue" leaves "blue" in the field and submits
                // it.
                if(editText.getText().toString().contains("\n")) {
                    editText.setText(beforeString);
                    btn.performClick();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                beforeString = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

    @Override
    protected void onStart() {
        // Without the extra, the screen defaults to plain question setting.
        mTarget = getIntent().getIntExtra(TARGET_KEY, SET_QUESTION_TARGET);
        refreshView();
        super.onStart();
    }

    /**
     * 验证安全问题视图
     */
    private void refreshCheckQuestionView() {
        mSecurityQuestionLL.setVisibility(View.GONE);
        mSecurityBar.setVisibility(View.GONE);
        mResetPasswordLL.setVisibility(View.VISIBLE);
        mBtnFinish.setVisibility(View.VISIBLE);

        TitleUtils.backToUp(this, null, R.string.confirm_security_question_text);
    }
    
    /**
     * 修改安全问题视图
     */
    private void refreshModifyQuestionView() {
        TitleUtils.backToUp(this, null, R.string.applock_security_question_modify_text);
        mBtnSkip.setVisibility(View.GONE);

        TextView hintView = (TextView) findViewById(R.id.hintText);
        hintView.setVisibility(View.GONE);
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        // A target outside the five constants leaves the layout and title from initView unchanged.
        if (mTarget == CHECK_QUESTION_FOR_MODIFY_TARGET || mTarget == CHECK_QUESTION_TARGET) {
            refreshCheckQuestionView();
        } else if (mTarget == FIRST_SET_QUESTION_TARGET || mTarget == SET_QUESTION_TARGET) {
            TitleUtils.backToUp(this, null, R.string.applock_security_question_title);
        } else if (mTarget == MODIFY_QUESTION_TARGET) {
            refreshModifyQuestionView();
        }
    }
    
    /**
     * 跳过安全问题设置
     */
    private void skipSettingSecurityQuestion() {
        // Only first-time setup goes on to AppLockActivity; other modes just close.
        if (FIRST_SET_QUESTION_TARGET == mTarget) {
            IntentUtils.callActivity(SecurityQuestionActivity.this,
                    AppLockActivity.class);
        }

        finish();
    }

    /**
     * 保存安全问题与答案
     */
    private void saveSecurityAnswer() {
        String securityAnswer = mAnswer.getText().toString();
        // Only an empty answer is refused; whitespace-only text is saved.
        if ("".equals(securityAnswer)) {// 提示输入安全问题答案
            ViewUtils.showToast(this,R.string.input_security_answer_hint,Toast.LENGTH_SHORT);
        } else {
            mConfig.setSecurityQuestionAnswer(securityAnswer);
            // Answer and question index are saved together, and first-time setup shows no toast
            // but opens AppLockActivity instead.
            mConfig.setSecurityQuestionIndex(mSpinnerSelectedItem);
            
            if (mTarget == SET_QUESTION_TARGET) {// 提示设置安全问题成功
                ViewUtils.showToast(this,R.string.set_security_question_success,Toast.LENGTH_SHORT);
            } else if (MODIFY_QUESTION_TARGET == mTarget) {// 提示成功修改安全问题成功
                ViewUtils.showToast(this, R.string.modify_security_question_success,Toast.LENGTH_SHORT);
            }

            if (FIRST_SET_QUESTION_TARGET == mTarget) {
                IntentUtils.callActivity(SecurityQuestionActivity.this, AppLockActivity.class);
            }

            finish();
        }
    }

    /**
     *  检测所输入的安全问题是否正确
     */
    private void resetSecurityQuestion() {
        String inputAnswer = mInputAnswer.getText().toString();
        if ("".equals(inputAnswer)) {// 提示输入安全问题答案
            ViewUtils.showToast(this,R.string.input_security_answer_hint,Toast.LENGTH_SHORT);
        } else {
            // Checked by exact, case-sensitive String.equals against the stored answer.
            String answer = mConfig.getSecurityQuestionAnswer();

            if (!answer.equals(inputAnswer)) {
                ViewUtils.showToast(this,R.string.wrong_security_answer_hint,Toast.LENGTH_SHORT);
                // A wrong answer clears the field so the user retypes it.
                mInputAnswer.setText("");
            } else {
                // 验证成功，结束安全问题并处理后续事情
                finish();
                // finish only marks the activity to close, so the follow-up screen launched here
                // still starts.
                finishSecurityQuestion();
            }
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.btnSkip) {// 跳过设置安全问题
            skipSettingSecurityQuestion();
        } else if (id == R.id.btnOk) {// 保存安全问题答案
            saveSecurityAnswer();
        } else if (id == R.id.btnFinish) {// 验证安全问题答案
            resetSecurityQuestion();
        } else if (id == R.id.questionTextView) {
            mQuestionListDialog.show();
        }
    }

    /**
     * 安全问题，验证成功，处理后续事宜
     */
    private void finishSecurityQuestion() {

        if (CHECK_QUESTION_TARGET == mTarget) {
            // The "package name" extra this activity received is passed on to the reset screen.
            PasswordUtils.startSetPasswordActivity(this,
                                    getIntent().getStringExtra("package name"), 
                                    PasswordUtils.APPLOCK_INTENT_RESET_PASSWORD);
           
        } else if (CHECK_QUESTION_FOR_MODIFY_TARGET == mTarget) {
            Bundle bundle = new Bundle();
            bundle.putInt(TARGET_KEY, MODIFY_QUESTION_TARGET);
            // Starts a fresh instance in modify mode; this instance has already been finished.
            IntentUtils.callActivity(this, SecurityQuestionActivity.class, bundle);
        }
    }

    /**
     * 捕获手机上返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First-time setup still opens AppLockActivity on back, then super handles the key as
            // usual.
            if(FIRST_SET_QUESTION_TARGET == mTarget){
                IntentUtils.callActivity(SecurityQuestionActivity.this,
                        AppLockActivity.class);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 通过索引获得安全问题
     * @param index 安全问题索引
     * @return
     */
    private String getQuestionByIndex() {
        int index = mConfig.getSecurityQuestionIndex();
        String question = "";
        // Only indices 0 to 6 are looked up; any other stored index shows an empty question.
        if (index >= 0 && 6 >= index) {
            question = mQuestionsString[index];
        }
        return question;
    }

    @Override
    protected void onStop() {
        // Adds nothing beyond the superclass call.
        super.onStop();
    }
}
