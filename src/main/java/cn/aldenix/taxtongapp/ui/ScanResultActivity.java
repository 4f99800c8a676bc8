/*
 * Shows a scanned text that was not opened as a web page. start puts the text into the launch
 * Intent under EXTRA_SCAN_RESULT, and onCreate reads it back into the bound TextView. The title
 * bar gets a fixed title and a back action that closes the screen.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.titlebar.TitleBar;

public class ScanResultActivity extends BaseActivity implements TitleBar {

    private static final String EXTRA_SCAN_RESULT="scanresult";
    @BindView(R.id.text_result)
    TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        setupTitleBar(this);
        // Must run after setContentView, because binding looks up text_result in the inflated
        // layout.
        ButterKnife.bind(this);

        // The value is null when the activity is started without the extra, and the TextView then
        // shows nothing.
        String result=getIntent().getStringExtra(EXTRA_SCAN_RESULT);
        tvResult.setText(result);
    }

    @Override
    public void setTitle(TextView textView) {
        textView.setText("扫描结果");
    }

    @Override
    public void setLeft(View leftImage) {
        leftImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Left empty, so the right-hand title bar view gets no action.
     */
    @Override
    public void setRight(View rightImage) {

    }

    @Override
    public void setRight1(View rightImage1) {

    }


    public static void start(Context context,String scanresult){
        Intent intent=new Intent(context, ScanResultActivity.class);
        intent.putExtra(EXTRA_SCAN_RESULT,scanresult);
        context.startActivity(intent);
    }
}
