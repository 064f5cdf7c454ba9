/*
 * Continuation that copies the local recording file into the OutputStream from d() on the previous
 * task's result. It then passes that same result, the chosen folder and a change set to a(...) on
 * the owner's drive client. It runs after the task from h() in openDriveFile, and the task it
 * returns is the one that the create listeners watch. The change set carries the file's own name,
 * the fixed string video/mp4 and the app_name string.
 */
package com.garvabex.secretsoundrecorderhd.drive;

import com.garvabex.secretsoundrecorderhd.free.R;
import com.google.android.gms.drive.m;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

class FileUploadTask implements Continuation<com.google.android.gms.drive.e, Task<com.google.android.gms.drive.f>> {
    final com.google.android.gms.drive.g folder;
    final DriveUploader owner;

    FileUploadTask(DriveUploader uploader, com.google.android.gms.drive.g folder) {
        owner = uploader;
        this.folder = folder;
    }

    @Override
    public Task<com.google.android.gms.drive.f> then(Task<com.google.android.gms.drive.e> task) {
        // getResult throws if the previous task failed, which in turn fails the task this
        // continuation returns.
        com.google.android.gms.drive.e driveContents = task.getResult();
        OutputStream outputStream = driveContents.d();
        File file = new File(owner.recording.getFilePath());

        FileInputStream fileInputStream = null;
        // If the local file is missing, the trace is printed and the upload fails, so no Drive file
        // is created.
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return Tasks.forException(e);
        }

        // Copy the local recording into the new Drive contents
        byte[] buf = new byte[1024];
        int bytesRead;
        try {
            // read returns -1 at end of file, which the > 0 test also stops on. For example, a
            // 2500-byte file is copied in writes of 1024, 1024 and 452 bytes.
            while ((bytesRead = fileInputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed copy fails the upload rather than committing partial contents.
            return Tasks.forException(e);
        } finally {
            try {
                // fileInputStream cannot be null here, because the FileNotFoundException path has
                // already returned.
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The name is the last path segment only, so /sdcard/rec1.m4a gives rec1.m4a.
        m.a_2 changeSetBuilder = new m.a_2()
                .b("video/mp4")
                .c(file.getName())
                .a(owner.context.getString(R.string.app_name));

        m changeSet = changeSetBuilder.a();
        return owner.getDriveClient().a(folder, changeSet, driveContents);
    }
}
