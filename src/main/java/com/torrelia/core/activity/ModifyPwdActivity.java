/*
 * Changes the user's password through three fields that unlock in order: the new field, then the
 * confirmation field, then the button, each once the previous field is longer than minPwdLenth.
 * Tapping the button checks that no field is blank and that both new entries match, then UpdatePwd
 * sends the change off the main thread along with the device IMEI. On success the MD5 of the new
 * password replaces the stored one, and the activity finishes with result 1.
 */
package com.torrelia.core.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torrelia.core.entity.UserIdAndPasswordInfo;
import com.torrelia.core.service.UserService;
import com.torrelia.core.utils.PhoneUtil;
import com.torrelia.core.utils.StringUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

public class ModifyPwdActivity extends BaseTitleActivity {
    /**
     * Fields need strictly more characters than this, so at least 6 with the value 5.
     */
    private int minPwdLenth = 5;//默认的最小密码长度
    private EditText pwdOldEditText = null;
    private EditText pwdNewEditText = null;
    private EditText pwdNewOkEditText = null;
    private Button okButton = null;
    private final TextWatcher oldTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Watchers only enable fields and never disable them, so deleting text after a field
            // unlocks leaves the next one enabled; the click handler's blank check is what rejects
            // emptied fields.
            if (pwdOldEditText.length() > minPwdLenth) {
                pwdNewEditText.setEnabled(true);
            }
        }
    };
    private final TextWatcher newOneTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (pwdNewEditText.length() > minPwdLenth) {
                pwdNewOkEditText.setEnabled(true);
            }
        }
    };
    private final TextWatcher newTwoTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (pwdNewOkEditText.length() > minPwdLenth) {
                okButton.setEnabled(true);
            }
        }
    };
    private final View.OnClickListener okOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String oldPwd = pwdOldEditText.getText().toString();
            String newPwd = pwdNewEditText.getText().toString();
            String okPwd = pwdNewOkEditText.getText().toString();
            if (StringUtils.isBlank(oldPwd) || StringUtils.isBlank(newPwd)
                    || StringUtils.isBlank(okPwd)) {
                base.toast("请输入密码");
                return;
            }
            // Matching is exact, including case and whitespace.
            if (!newPwd.equals(okPwd)) {
                base.toast(getString(R.string.modify_pwd_err_twice));
                return;
            }
            new UpdatePwd().execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConetntView(R.layout.activity_modify_pwd);
        setTitleShow(true, false);
        setTitleText(getString(R.string.modify_pwd));
        initFindView();
        pwdOldEditText.addTextChangedListener(oldTextWatcher);
        pwdNewEditText.addTextChangedListener(newOneTextWatcher);
        pwdNewOkEditText.addTextChangedListener(newTwoTextWatcher);
        okButton.setOnClickListener(okOnClickListener);
        // Disabled after the watchers are attached, so at first only the old-password field
        // accepts input.
        pwdNewEditText.setEnabled(false);
        pwdNewOkEditText.setEnabled(false);
        okButton.setEnabled(false);
    }

    private void initFindView() {
        pwdOldEditText = (EditText) findViewById(R.id.id_modifypwd_oldpwd);
        pwdNewEditText = (EditText) findViewById(R.id.id_modifypwd_newpwd);
        pwdNewOkEditText = (EditText) findViewById(R.id.id_modifypwd_newpwd_ok);
        okButton = (Button) findViewById(R.id.id_modifypwd_ok);
    }

    /**
     * The loading dialog opens in onPreExecute and closes in onPostExecute on either outcome. The
     * service receives the confirmation entry as the new password, plus the old entry.
     */
    private class UpdatePwd extends
            AsyncTask<String, String, com.torrelia.core.result.Result> {

        @Override
        protected com.torrelia.core.result.Result doInBackground(String... params) {
            UserService userService = new UserService(getApplication());
            return userService.updatePwd(pre.getUser().getUserid(),
                    PhoneUtil.getImei(getApplication()), pwdNewOkEditText.getText()
                            .toString(), pwdOldEditText.getText().toString(),
                    ModifyPwdActivity.this);
        }

        @Override
        protected void onPostExecute(
                com.torrelia.core.result.Result result) {
            base.hideLoadingDialog();
            if (result.isSuccess) {
                UserIdAndPasswordInfo info = pre.getUser();
                String password = pwdNewOkEditText.getText().toString();
                // Only the hash is saved, into the user info object that pre.setUserId writes
                // back.
                password = Utils.MD5_encode(password);
                info.setUserPassword(password);
                pre.setUserId(info);
                base.toast("修改密码成功");
                setResult(1);
                finish();
            } else {
                base.toast(result.describe);
            }
        }

        @Override
        protected void onPreExecute() {
            base.showLoadingDialog("请稍候,正在修改密码......");
        }

    }
}
