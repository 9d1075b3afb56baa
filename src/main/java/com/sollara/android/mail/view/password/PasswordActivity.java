/*
 * Collects a four-digit PIN from a custom keypad and handles it by the mode passed in the intent:
 * setting a new PIN (entered twice, then stored), changing it (check the old PIN, then switch to
 * new-PIN entry) or confirming it (check, then optionally clear the lock). Typed digits live in
 * inputBuffer and inputCount, mirrored by the filled dots. After feedback, delayed handler
 * messages run handleResult to clear the input. The lock state is kept in shared data under
 * app_lock_password, app_lock_is_pass and app_lock_mode, which the other methods and the lifecycle
 * callbacks read and write.
 */
package com.sollara.android.mail.view.password;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sollara.android.mail.R;
import com.sollara.android.mail.data.type.PasswordInputType;
import com.sollara.android.mail.util.SecurityUtil;
import com.sollara.android.mail.util.Util;

public class PasswordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * updateTitles and handleResult compare editMode against these local values, so whatever
     * integer the intent carries selects the titles shown.
     */
    private final int modeNew = 0;
    private final int modeConfirm = 1;
    private final int modeRetype = 2;
    private final int modeClear = 3;

    private TextView titleText = null;
    private TextView subtitleText = null;
    private final int pinLength = 4;
    private final int buttonCount = 11;

    /**
     * One indicator per digit; they are filled from index 0 as digits arrive and blanked again in
     * reverse by deleteDigit.
     */
    private ImageView[] dotViews = new ImageView[pinLength];

    /**
     * Falls back to CONFIRM when the intent has no password_edit_mode extra.
     */
    @PasswordInputType.Type
    private int editMode = PasswordInputType.CONFIRM;
    private boolean releaseLock = false;
    private boolean cancelable = false;

    /**
     * True between the first and second entry of a new PIN; firstPassword holds the first entry
     * for comparison.
     */
    private boolean awaitingConfirm = false;
    private String firstPassword = "";
    private int inputCount = 0;
    private StringBuilder inputBuffer = new StringBuilder();
    /**
     * Counts mismatches in change and confirm modes; onResume resets it to zero.
     */
    private int failCount = 0;

    /**
     * Runs on the main thread and hands msg.what to handleResult after a delay, so feedback text
     * stays visible before the input is cleared: 1 follows a mismatch, 2 a successful change
     * check, 3 the first new-PIN entry.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleResult(msg.what);
        }
    };

    /**
     * The stored value is SHA-256 applied to hashPassword's result, so it is hashed twice;
     * isPasswordMatch recomputes exactly this, and the two must change together.
     */
    private void saveAndUnlock() {
        Util.setNoneReqIDSharedData(this, "app_lock_password", SecurityUtil.encryptionSHA256(hashPassword(inputBuffer.toString())));
        Util.setNoneReqIDSharedData(this, "app_lock_is_pass", true);
        Util.setNoneReqIDSharedData(this, "app_lock_mode", true);
        finish();
    }

    private void initData() {
        editMode = getIntent().getIntExtra("password_edit_mode", PasswordInputType.CONFIRM);
        releaseLock = getIntent().getBooleanExtra("password_lock_release", false);
        cancelable = getIntent().getBooleanExtra("password_lock_cancelable", false);
    }

    private void initView() {
        setContentView(R.layout.setting_password);

        titleText = findViewById(R.id.setting_password_input_text01);
        subtitleText = findViewById(R.id.setting_password_input_text02);
        updateTitles();

        Resources resources = getResources();
        String packageName = getPackageName();
        // Dot views are looked up by name, pwdNumImg0 to pwdNumImg3, so the layout must define
        // those ids.
        for (int i = 0; i < pinLength; i++) {
            int dotId = resources.getIdentifier("pwdNumImg" + i, "id", packageName);
            ImageView dotView = findViewById(dotId);
            dotViews[i] = dotView;
        }

        TextView[] buttonViews = new TextView[buttonCount];
        // Buttons btnNum0 to btnNum10 get their labels here: indexes 0 to 8 show 1 to 9, index 9
        // shows the cancel label and index 10 shows 0. appendDigit appends the label text, so the
        // labels define the entered values; for example, btnNum4 shows and enters "5".
        for (int i = 0; i < buttonCount; i++) {
            int buttonId = resources.getIdentifier("btnNum" + i, "id", packageName);
            TextView buttonView = findViewById(buttonId);
            buttonViews[i] = buttonView;
            if (i == 9) {
                buttonView.setText("취소");
            } else if (i == 10) {
                buttonView.setText(String.valueOf(0));
            } else {
                buttonView.setText(String.valueOf(i + 1));
            }
            buttonViews[i].setOnClickListener(this);
        }
        // btnNum11 is outside the loop and keeps its layout appearance; onClick treats it as
        // delete.
        findViewById(R.id.btnNum11).setOnClickListener(this);
    }

    /**
     * When not cancelable, sends the local close broadcast so registered PasswordReceiver
     * instances finish their activities. When cancelable, it turns lock mode off if no password is
     * stored, or marks the lock as passed otherwise, and reports RESULT_CANCELED. This activity
     * finishes either way.
     */
    private void cancelInput() {
        if (!cancelable) {
            Intent localIntent = new Intent("com.sollara.android.CLOSE_ACTIVITY");
            LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
            bm.sendBroadcast(localIntent);
        } else {
            String storedPassword = Util.getNoneReqIDSharedData(this, "app_lock_password", "");
            if (storedPassword.equals("")) {
                Util.setNoneReqIDSharedData(this, "app_lock_mode", false);
            } else {
                Util.setNoneReqIDSharedData(this, "app_lock_is_pass", true);
            }
            setResult(Activity.RESULT_CANCELED);
        }

        finish();
    }

    /**
     * Removes the last digit and blanks its dot. If that throws, handleResult(0) clears
     * everything, since 0 matches no case. With nothing typed, it just makes sure the buffer is
     * empty.
     */
    private void deleteDigit() {
        if (inputCount > 0) {
            inputCount--;
            try {
                dotViews[inputCount].setBackgroundResource(R.drawable.pw_input_blank);
                inputBuffer.deleteCharAt(inputCount);
            } catch (Exception e) {
                Util.debugError(e);
                handleResult(0);
            }
        } else {
            inputCount = 0;
            inputBuffer.delete(0, inputBuffer.length());
        }
    }

    /**
     * Always blanks every dot and empties the buffer before acting on the result code.
     */
    private void handleResult(int result) {
        inputCount = 0;
        for (int i = 0; i < pinLength; i++) {
            dotViews[i].setBackgroundResource(R.drawable.pw_input_blank);
        }
        inputBuffer.delete(0, inputBuffer.length());
        // While waiting for the re-typed PIN, the prompt set in appendDigit must stay on screen,
        // so message 3 and any other code only clear the input here.
        if (awaitingConfirm) return;

        switch (result) {
            case 1:
                // Restores the normal prompt only below five failures, so the fifth-failure hint
                // from onPasswordMismatch stays visible.
                if (failCount < 5) {
                    subtitleText.setText("네이트메일앱 암호를 입력해 주세요");
                    subtitleText.setTextColor(getResources().getColor(R.color.password_sub_title_text));
                }
                break;
            case 2:
                // After the old PIN checks out, the screen switches to new-PIN titles and the next
                // four digits are read in that mode.
                editMode = modeNew;
                updateTitles();
                break;
        }
    }

    /**
     * Sets title and prompt for the current editMode; retype uses the number text colour to stand
     * out. A value matching no case leaves the texts unchanged.
     */
    private void updateTitles() {
        switch (editMode) {
            case modeNew:
                titleText.setText(R.string.title_password);
                subtitleText.setText(R.string.new_password);
                subtitleText.setTextColor(getResources().getColor(R.color.password_sub_title_text));
                break;
            case modeConfirm:
                titleText.setText(R.string.title_password);
                subtitleText.setText(R.string.confirm_password);
                subtitleText.setTextColor(getResources().getColor(R.color.password_sub_title_text));
                break;
            case modeRetype:
                titleText.setText(R.string.title_password);
                subtitleText.setText(R.string.retype_password);
                subtitleText.setTextColor(getResources().getColor(R.color.password_number_text));
                break;
            case modeClear:
                titleText.setText(R.string.title_password_clear);
                subtitleText.setText(R.string.confirm_password);
                subtitleText.setTextColor(getResources().getColor(R.color.password_sub_title_text));
                break;
        }
    }

    /**
     * Ignores presses once four digits are held; the digit comes from the pressed view's text. The
     * count only advances if filling the dot and appending succeeded.
     */
    private void appendDigit(View v) {
        if (inputCount > 3) return;
        try {
            TextView digitView = (TextView) v;
            dotViews[inputCount].setBackgroundResource(R.drawable.pw_input_fill);
            CharSequence digit = digitView.getText();
            inputBuffer.append(digit);
        } catch (Exception e) {
            Util.debugError(e);
            return;
        }

        inputCount++;
        // Returns until the fourth digit: after the third, inputCount is 3 and 3 <= 3 returns; the
        // fourth makes it 4 and evaluation runs.
        if (inputCount <= pinLength - 1) return;

        if (PasswordInputType.isNewType(editMode)) {
            // Second entry of a new PIN: a match saves it; a mismatch discards the first entry and
            // restarts after one second.
            if (awaitingConfirm) {
                if (firstPassword.equals(inputBuffer.toString())) {
                    saveAndUnlock();
                } else {
                    subtitleText.setText("암호가 일치하지 않습니다");
                    subtitleText.setTextColor(getResources().getColor(R.color.password_number_text));
                    firstPassword = "";
                    awaitingConfirm = false;
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            } else {
                // First entry of a new PIN: keeps it in firstPassword and asks for it again;
                // message 3 then only clears the dots, because awaitingConfirm is already true.
                titleText.setText("암호 재입력");
                subtitleText.setText("확인을 위해 한번 더 입력해 주세요");
                subtitleText.setTextColor(getResources().getColor(R.color.password_number_text));
                firstPassword = inputBuffer.toString();
                awaitingConfirm = true;
                handler.sendEmptyMessageDelayed(3, 300);
            }
        } else if (PasswordInputType.isChangeType(editMode)) {
            // Change mode: a match sends message 2 after 300 ms to switch to new-PIN entry; a
            // mismatch counts as a failure.
            if (isPasswordMatch()) {
                handler.sendEmptyMessageDelayed(2, 300);
            } else {
                onPasswordMismatch();
            }
        } else if (PasswordInputType.isConfirmType(editMode)) {
            if (isPasswordMatch()) {
                onPasswordConfirmed();
            } else {
                onPasswordMismatch();
            }
        }
    }

    /**
     * Below five failures it shows the mismatch text, at exactly five the reinstall hint, and
     * beyond five it leaves the text as it is; the input is cleared after one second in every
     * case.
     */
    private void onPasswordMismatch() {
        failCount++;
        if (failCount < 5) {
            subtitleText.setText("암호가 일치하지 않습니다");
            subtitleText.setTextColor(getResources().getColor(R.color.password_number_text));
        } else if (failCount == 5) {
            subtitleText.setText("암호를 잊은 경우, 앱을 삭제 후 재설치 해 주세요");
            subtitleText.setTextColor(getResources().getColor(R.color.password_number_text));
        }
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Hashes the typed digits the same way saveAndUnlock does and compares the result with the
     * stored value; the stored value defaults to an empty string when none is saved.
     */
    private boolean isPasswordMatch() {
        String hashedInput = SecurityUtil.encryptionSHA256(hashPassword(inputBuffer.toString()));
        String storedPw = Util.getNoneReqIDSharedData(this, "app_lock_password", "");
        return hashedInput.equals(storedPw);
    }

    /**
     * Appends a fixed suffix before hashing, so the same digits always give the same digest.
     */
    private String hashPassword(String password) {
        String suffix = "SALT_PLACEHOLDER";
        return SecurityUtil.encryptionSHA256(password.concat(suffix));
    }

    /**
     * Marks the lock as passed. When the intent asked for release, it also turns lock mode off and
     * empties the stored password, then returns RESULT_OK.
     */
    private void onPasswordConfirmed() {
        Util.setNoneReqIDSharedData(this, "app_lock_is_pass", true);
        if (releaseLock) {
            Util.setNoneReqIDSharedData(this, "app_lock_mode", false);
            Util.setNoneReqIDSharedData(this, "app_lock_password", "");
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Back behaves exactly like the cancel key.
     */
    @Override
    public void onBackPressed() {
        cancelInput();
    }

    @Override
    public void onClick(View v) {
        // Routes keypad presses: btnNum11 deletes, btnNum9 cancels, and every other registered
        // view enters a digit.
        int id = v.getId();
        if (id == R.id.btnNum11) {
            deleteDigit();
        } else if (id == R.id.btnNum9) {
            cancelInput();
        } else {
            appendDigit(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(8192, 8192);
        Util.setStatusBarColor(this);
        initData();
        initView();
    }

    /**
     * If lock mode is on but no password was ever stored, for example because new-PIN setup was
     * abandoned, lock mode is switched off.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Util.getNoneReqIDSharedData(this, "app_lock_mode", false)) {
            if (Util.getNoneReqIDSharedData(this, "app_lock_password", "").equals("")) {
                Util.setNoneReqIDSharedData(this, "app_lock_mode", false);
            }
        }
    }

    /**
     * In confirm mode, a lock already marked as passed makes this screen close at once; the
     * failure count restarts on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PasswordInputType.isConfirmType(editMode)
                && Util.getNoneReqIDSharedData(this, "app_lock_is_pass", false)) {
            finish();
        }
        failCount = 0;
    }
}
