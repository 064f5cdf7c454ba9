package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for the Drive client (not served here): new contents are a file under the Drive's
 * folder; creating a file moves them into the chosen folder under the title, with the metadata
 * beside it in "title.metadata".
 */
public class j {
    private final File root;

    j(File root) {
        this.root = root;
    }

    public Task<e> h() {
        try {
            File pending = new File(root, ".contents");
            pending.mkdirs();
            return Tasks.forResult(new e(File.createTempFile("contents", null, pending)));
        } catch (IOException ex) {
            return Tasks.forException(ex);
        }
    }

    public Task<f> a(g folder, m changes, e contents) {
        try {
            contents.close();
            File dir = new File(root, folder.id.resourceId);
            dir.mkdirs();
            File file = new File(dir, changes.title);
            if (!contents.file.renameTo(file)) throw new IOException("Cannot create " + file);
            Properties metadata = new Properties();
            metadata.setProperty("mimeType", changes.mimeType);
            metadata.setProperty("description", changes.description);
            try (FileOutputStream out = new FileOutputStream(file.getPath() + ".metadata")) {
                metadata.store(out, null);
            }
            return Tasks.forResult(new f(new DriveId(folder.id.resourceId + "/" + changes.title)));
        } catch (IOException ex) {
            return Tasks.forException(ex);
        }
    }
}
