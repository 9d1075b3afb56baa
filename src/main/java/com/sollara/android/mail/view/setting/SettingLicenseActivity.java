/*
 * Shows the bundled Apache 2.0 and MIT license texts on one screen. onCreate builds the title,
 * finds the text view and starts loadTask. The task's doInBackground reads both raw resources and
 * joins them with a separator line, and its onPostExecute puts the joined text into the text view.
 */
package com.sollara.android.mail.view.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollara.android.mail.R;
import com.sollara.android.mail.backgroundtask.CoroutinesAsyncTask;
import com.sollara.android.mail.util.AppData;
import com.sollara.android.mail.view.common.activity.BaseLockActivity;
import com.sollara.android.mail.view.title.TitleViewerBackTitle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class SettingLicenseActivity extends BaseLockActivity {

    private static final int LICENSE_APACHE20_RES = R.raw.license_apache20;
    private static final int LICENSE_MIT_RES = R.raw.license_mit;

    private LinearLayout licenseContainer;
    private LayoutInflater inflater;
    private LinearLayout titleLayout;
    private TitleViewerBackTitle titleView;
    private TextView licenseTextView = null;

    /**
     * Reads the whole resource in 1024-char chunks using the reader's default charset. Any
     * exception, whether opening or reading, ends in a null return, and try-with-resources closes
     * both streams either way.
     */
    private String readRawResource(int resId){
        try (InputStream inputStream = getResources().openRawResource(resId);
             Reader is = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuffer stringBuffer = new StringBuffer();
            char[] buf = new char[1024];
            int len;
            // read returns -1 at end of stream, which stops the loop. Each chunk appends only the
            // len chars actually read.
            while((len = is.read(buf)) >= 0){
                stringBuffer.append(buf, 0, len);
            }
            String loadedText = stringBuffer.toString();
            return loadedText;
        }catch (Exception e){

        }
        return null;
    }

    private final String taskName = "SettingLicense_RawFileLoad";
    /**
     * Created with the activity and started only by onCreate, after licenseTextView is set.
     */
    CoroutinesAsyncTask<Void,Void,String> loadTask = new CoroutinesAsyncTask<Void,Void,String>(taskName){
        @Override
        protected void onPostExecute(String loadedText) {
            super.onPostExecute(loadedText);
            // licenseTextView stays null when onCreate returned early, and loadedText is checked
            // as well before setting it.
            if(loadedText != null && licenseTextView != null){
                licenseTextView.setText(loadedText);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            StringBuffer allLicenses = new StringBuffer();
            String apacheLicense = readRawResource(LICENSE_APACHE20_RES);
            // Places a dashed separator, padded by blank lines, between the Apache text and the
            // MIT text.
            allLicenses.append(apacheLicense).append("\n\n-----------------\n\n");
            allLicenses.append(readRawResource(LICENSE_MIT_RES));
            return allLicenses.toString();
        }
    };

    private  void  setupTitleBar(){
        licenseContainer.removeView(titleLayout);
        titleLayout = (LinearLayout) inflater.inflate(R.layout.title_back_title_activity, null);
        licenseContainer.addView(titleLayout, 0);

        titleView = (TitleViewerBackTitle) licenseContainer.findViewById(R.id.title);
        titleView.setInfo(getString(R.string.setting_license));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_mail_license);

        // When not initialized, the task is never started and the screen stays empty.
        if(!AppData.INITIALIZED_APP){
            return;
        }

        inflater = LayoutInflater.from(this);
        licenseContainer = (LinearLayout) findViewById(R.id.lay_setting_license);
        setupTitleBar();
        licenseTextView = (TextView) findViewById(R.id.setting_license_textview);

        // Runs last, so the text view is already assigned when onPostExecute uses it.
        loadTask.execute();
    }

    public void onTitleClickFinish(View v) {
        finish();
    }
}
