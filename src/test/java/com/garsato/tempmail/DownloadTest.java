/*
 * Drives the download of an attachment from the mail detail screen. Each test signs in, delivers
 * the two mails, opens Ada's mail at row 1 and taps its single attachment row. It then checks the
 * file, the toast or the dialog. The expected file lies in the app's external Documents folder,
 * inside a directory named after the app, as the attachment name joined to its type.
 */
package com.garsato.tempmail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;

import com.garsato.tempmail.activity.EmailDetailActivity;
import com.garsato.tempmail.util.DownloadDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTest {

    private EmailDetailActivity detail;
    private File file;

    private void openMailWithAttachment(boolean permitted) throws Exception {
        signIn("ada");
        deliverTwo();
        detail = openMail(1);
        if (permitted)
            shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The name "notes" and the type "txt" come from deliverTwo, which gives notes.txt.
        file = new File(detail.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), detail.getString(R.string.app_name) + "/notes.txt");
    }

    private void tapAttachment() {
        row(detail.findViewById(R.id.rvAttachements), 0).performClick();
    }

    @Test
    public void downloadsTheAttachment() throws Exception {
        openMailWithAttachment(true);
        tapAttachment();
        // The "Downloaded" toast marks the end of the write, so the file is read only after it.
        waitFor(() -> "Downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(ATTACHMENT, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void secondTapSaysAlreadyDownloaded() throws Exception {
        openMailWithAttachment(true);
        // A one-byte file placed beforehand shows that an existing file is kept as it is and no
        // download starts.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        tapAttachment();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedDownloadClosesTheDialog() throws Exception {
        openMailWithAttachment(true);
        // Deleting the mail through the service before the tap makes the download request fail,
        // and the test expects the dialog to close and something_wrong to show.
        call("delete-one-mail?uid[]=" + EmailDetailActivity.mailData.getId(), null);
        tapAttachment();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        assertEquals(detail.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
    }

    @Test
    public void withoutPermissionAsksAndDownloadsNothing() throws Exception {
        openMailWithAttachment(false);
        tapAttachment();
        // Without the grant, the tap requests WRITE_EXTERNAL_STORAGE and no DownloadDialog
        // appears.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
    }
}
