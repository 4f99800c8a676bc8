/*
 * Browses the local file system as a list, starting from a folder path passed in the launching
 * Intent and never going above it. loadDirectory is the single place that sets currentPath,
 * refills fileItems and rebuilds the adapter. Tapping a folder row calls it with that folder. The
 * back label and the back key both call loadParentDirectory, which trims currentPath to its
 * parent. Tapping a file hands it to FileUtil, whose callbacks drive the loading dialog with a
 * percentage.
 */
package cn.aldenix.taxtongapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldenix.taxtongapp.R;
import cn.aldenix.taxtongapp.adapter.FileAdapter;
import cn.aldenix.taxtongapp.titlebar.TitleBar;
import cn.aldenix.taxtongapp.model.FileItemModel;
import cn.aldenix.taxtongapp.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListActivity
        extends BaseActivity
        implements AdapterView.OnItemClickListener, TitleBar
{
    /**
     * Key shared by start(), which writes the path, and loadRootDirectory(), which reads it.
     */
    private static final String EXTRA_FILEPATH = "filepath";

    @BindView(R.id.text_path)
    TextView textPath;
    @BindView(R.id.text_back)
    TextView textBack;
    @BindView(R.id.listview)
    ListView listView;

    private String rootPath;
    private String currentPath;

    /**
     * Backing list for the adapter; it is emptied and refilled on each folder change, and
     * onItemClick indexes into it by row position.
     */
    private List<FileItemModel> fileItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        ButterKnife.bind(this);

        setupTitleBar(this);

        loadRootDirectory();
    }

    private void loadRootDirectory() {
        // The starting folder doubles as the upper limit for navigation: both the back label and
        // the back key compare currentPath against it.
        this.rootPath = getIntent().getStringExtra(EXTRA_FILEPATH);

        listView.setOnItemClickListener(this);

        loadDirectory(rootPath);
    }

    private void loadDirectory(String path) {
        // currentPath is set before any listing so the back key and the back label work from the
        // folder now shown.
        currentPath = path;

        textPath.setText(currentPath);

        fileItems.clear();

        File dir = new File(path);
        File[] files = dir.listFiles();

        // The back label shows only below the root folder.
        if (!rootPath.equals(path)) {
            textBack.setVisibility(View.VISIBLE);
        } else {
            textBack.setVisibility(View.GONE);
        }

        // listFiles returns null for an unreadable path or one that is not a folder; the list is
        // then cleared and shown empty.
        if (files == null) {
            listView.setAdapter(new FileAdapter(this, fileItems));
            return;
        }

        // Rows keep the order listFiles returns; no sorting is applied.
        for (File file : files) {
            FileItemModel fileItemModel = new FileItemModel(file.getName(), file.isDirectory(),
                    getFileIcon(file), file.getAbsolutePath());

            fileItems.add(fileItemModel);
        }

        listView.setAdapter(new FileAdapter(this, fileItems));
    }

    /**
     * Folders get a fixed folder icon; files get one chosen by FileUtil from the file name.
     */
    private int getFileIcon(File file) {
        if (file.isDirectory()) {
            return R.drawable.icon_fs_folder;
        } else {
            return FileUtil.getFileIconSmall(file.getName());
        }
    }

    public static void start(Context context, String path) {
        Intent it = new Intent(context, FileListActivity.class);
        it.putExtra(EXTRA_FILEPATH, path);
        context.startActivity(it);
    }

    @Override
    public void setTitle(TextView view) {
        view.setText("文件列表");
    }

    @Override
    public void setLeft(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setRight(View view) {}

    @Override
    public void setRight1(View view) {}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While FileUtil reports a download in progress, back is consumed, so the screen
            // neither moves up nor closes.
            if (FileUtil.isDownloading()) return true;

            // Below the root, back moves up one level; at the root it falls through to the default
            // handling.
            if (!rootPath.equals(currentPath)) {
                loadParentDirectory();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 返回上一级目录
    private void loadParentDirectory() {
        // Drops the last character, then keeps everything up to and including the last separator,
        // e.g. "/sd/docs/x" becomes "/sd/docs/" and "/sd/docs/" becomes "/sd/".
        String path = currentPath.substring(0, currentPath.length() - 1);
        String prevPath = path.substring(0, path.lastIndexOf(File.separator) + 1);

        loadDirectory(prevPath);
    }

    @OnClick(R.id.text_back)
    public void backUpperDir() {
        loadParentDirectory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileItemModel fileItemModel = fileItems.get(position);

        if (fileItemModel.isDir()) {
            loadDirectory(fileItemModel.getFilePath());
        } else {
            // Non-folder rows are opened through FileUtil; its callbacks open the loading dialog
            // on start and close it on finish or error.
            FileUtil.openFile(this, fileItemModel.getFileName(),
                    fileItemModel.getFilePath(), new FileUtil.DownloadCallback() {
                        @Override
                        public void onStart() {
                            showLoading("解压中...");
                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            dismissLoading();
                        }

                        @Override
                        public void onProgress(int progress) {
                            // The progress value is shown as a percentage, e.g. 42 becomes "42%".
                            modifyLoadingText(progress + "%");
                        }
                    });
        }
    }
}
