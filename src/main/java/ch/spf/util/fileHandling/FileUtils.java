package ch.spf.util.fileHandling;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
    private FileUtils() {
    }


    /**
     * Copies a file from pSource to pDest.
     * If the copied length differs from the source length, pDest is deleted.
     *
     * @return true if the copy succeeded, false otherwise
     */
    public final static boolean copy(File pSource, File pDest) {
        try {
            FileInputStream fis = new FileInputStream(pSource);
            FileOutputStream fos = new FileOutputStream(pDest);
            BufferedInputStream bis = new BufferedInputStream(fis);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            for (int read; (read = bis.read()) > -1; ) bos.write(read);
            bos.flush();
            bos.close();
            fos.close();
            bis.close();
            fis.close();
            if (pSource.length() == pDest.length()) return true;
            pDest.delete();
            return false;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Moves a file from pSource to pDest.
     * Falls back to copy and delete if renaming fails.
     *
     * @return true if the move succeeded, false otherwise
     */
    public final static boolean move(File pSource, File pDest) {
        if (pSource.renameTo(pDest)) return true;
        if (copy(pSource, pDest)) return pSource.delete();
        return false;
    }

}
