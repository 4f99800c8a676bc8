/*
 * Shows one image file with its name, both read from the intent extras that start() puts in.
 * onCreate sets the layout, binds the annotated fields, and only then fills them, so the views
 * exist when initViews runs. The back control finishes the activity.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.util.ImageLoader;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class PhotoViewActivity extends BaseActivity {
    /**
     * The extra keys are private, so callers go through start(), which sets both the name and the
     * path.
     */
    private static final String EXTRA_PHOTO_PATH = "photopath";
    private static final String EXTRA_PHOTO_NAME = "photoname";

    @BindView(R.id.photo_view)
    PhotoView photoView;
    @BindView(R.id.text_name)
    TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoview);
        // Binding has to follow setContentView because the fields are looked up in the window's
        // inflated views.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        String name = getIntent().getStringExtra(EXTRA_PHOTO_NAME);
        tvName.setText(name);
        String path = getIntent().getStringExtra(EXTRA_PHOTO_PATH);
        File photoFile = new File(path);
        // Loads the file into the PhotoView, which lets the user zoom it. The path comes straight
        // from the extra.
        ImageLoader.getInstance().loadImage(this, photoFile, 0, photoView);
    }

    @OnClick(R.id.goback)
    public void back() {
        finish();
    }

    /**
     * Builds the intent with both extras and launches it from the given context.
     */
    public static void start(Context context, String photoName, String photoPath) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(EXTRA_PHOTO_NAME, photoName);
        intent.putExtra(EXTRA_PHOTO_PATH, photoPath);
        context.startActivity(intent);
    }
}
