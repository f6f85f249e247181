/*
 * Screen for voice input. While the button is held, the platform SpeechRecognizer listens. When it
 * is released, recognition stops and the best result is appended to an editable text field. The
 * right title button returns the text to the caller. The activity itself is the
 * RecognitionListener, so results and errors come back through its callbacks. The recognizer is
 * created on the first press, reused for later ones and released in onDestroy. The MVP factory
 * methods return null because this screen has no model, presenter or view layer.
 */
package com.ralrevia.salesmanagement.tencent;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;
import com.ralrevia.salesmanagement.utils.ToastUtils;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 语音转文字：按住按钮说话，松开后识别结果追加到文本框（可修改），“确定”以 "planContent" 返回文字
 */
public class RealTimeActivity extends BaseActiviy implements RecognitionListener {
    private EditText et_content;
    private TextView tv_talk;
    /**
     * Null until the first press that has the audio permission.
     */
    private SpeechRecognizer recognizer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_realtime;
    }

    @Override
    public void initView() {
        setTitle("语音输入");
        setRigthText("确定");
        et_content = findViewById(R.id.et_content);
        tv_talk = findViewById(R.id.tv_talk);
        // A touch listener rather than a click listener, so that press and release can be told
        // apart.
        tv_talk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startListening();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    tv_talk.setText("按住说话");
                    if (recognizer != null) recognizer.stopListening();
                }
                // Consuming ACTION_DOWN is what lets this listener receive the later UP or CANCEL.
                return true;
            }
        });
    }

    private void startListening() {
        // Without the permission, this press only asks for it (request code 1) and returns; the
        // user has to press again after granting.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(this, "语音输入需要录音权限", 1, Manifest.permission.RECORD_AUDIO);
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(this);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
        // The label changes only once listening has really started, not on a press that went to
        // the permission request.
        tv_talk.setText("松开结束");
    }

    @Override
    public void onResults(Bundle results) {
        // Candidates come ranked, with the most likely first, so only index 0 is used.
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty()) {
            // Appended rather than replacing, so several presses build up one text that the user
            // can still edit.
            et_content.append(texts.get(0));
            // Moves the cursor to the end so the next result and any typing follow the new text.
            et_content.setSelection(et_content.length());
        }
    }

    @Override
    public void onError(int error) {
        // Puts back the idle label, since no UP event may follow to reset it.
        tv_talk.setText("按住说话");
        ToastUtils.showShort("语音识别失败，请重试");
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the right title button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.tv_rightText) {
            Intent data = new Intent();
            data.putExtra("planContent", et_content.getText().toString());
            // The caller reads the text from the extra "planContent" in its result handler.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recognizer's connection; it is null if no press ever started listening.
        if (recognizer != null) recognizer.destroy();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }
}
