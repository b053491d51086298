/*
 * The constructor builds and shows the progress window, then resolves the target folder and either
 * starts the download or closes at once. download hands the transfer to PRDownloader, which
 * updates a percentage label and a progress bar as bytes arrive. On completion the file is
 * registered with the media scanner, then a toast is shown and the dialog cancels itself.
 */
package com.garsato.tempmail.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.garsato.tempmail.R;

import java.io.File;

/**
 * Full-screen, non-cancelable dialog that downloads url into an app-named folder under the app's
 * external documents directory, closing itself when done, when the download fails or when the
 * file already exists.
 */
public class DownloadDialog extends Dialog {

    TextView tvProgress;
    ProgressBar progressBar;
    Activity act;
    private File mediaStorageDir;
    Context mContext;
    String type, name, url;

    public DownloadDialog(Context context, String url, String name, String type, Activity act) {
        super(context);

        this.url = url;
        this.type = type;
        this.name = name;
        this.act = act;
        this.mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_download_video);
        // Because the dialog cannot be cancelled, back presses do not close it during the
        // transfer; only the download callbacks or the already-downloaded check close it.
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        tvProgress = findViewById(R.id.tvProgress);
        progressBar = findViewById(R.id.progress_bar);

        show();

        // act supplies the app-specific external documents directory, and the subfolder takes its
        // name from the app_name string.
        mediaStorageDir = new File(act.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), mContext.getResources().getString(R.string.app_name));

        // A folder that did not exist cannot hold the file yet, so the download starts as soon as
        // mkdirs creates it.
        if (!mediaStorageDir.exists()) {
            if (mediaStorageDir.mkdirs()) {
                download();
            }
        } else {
            // The target name is name.type; for example, name clip and type mp4 give clip.mp4
            // inside that folder.
            File filePath = new File(mediaStorageDir.getPath() + "/" + name+"."+type);

            if (filePath.exists()) {
                Toast toast = Toast.makeText(mContext, "Already downloaded", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                cancel();
            } else {
                download();
            }
        }
    }

    private void download() {

        // PRDownloader must be initialized before download is used, and every download call here
        // initializes it again.
        PRDownloader.initialize(mContext);

        PRDownloader.download(url, mediaStorageDir.getPath(), name+"."+type)
                .build()
                .setOnProgressListener((final Progress progress) -> {
                    // Multiplying by 100 before the division keeps the integer percentage exact
                    // enough; for example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                    long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                    tvProgress.setText(progressPercent + "%");
                    progressBar.setProgress((int) progressPercent);
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        try {
                            File file = new File(mediaStorageDir.getPath()+ File.separator + name+"."+ type);
                            // The MIME type is video/ plus the extension; scan errors are
                            // swallowed, so a failed scan does not prevent the success toast or
                            // the cancel.
                            MediaScannerConnection.scanFile(act, new String[]{file.getPath()}, new String[]{"video/" + type}, null);
                        }catch (Exception ignored) { }

                        Toast.makeText(mContext, "Downloaded", Toast.LENGTH_SHORT).show();
                        cancel();
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Toast.makeText(mContext, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                        cancel();
                    }
                });

    }
}
