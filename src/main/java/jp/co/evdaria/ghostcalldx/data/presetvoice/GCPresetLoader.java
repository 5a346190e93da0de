/*
 * Copies one named archive from the app's assets into internal storage and unpacks it with
 * UnZipFile. Callers share one instance and can register a listener for result codes.
 * copyCharacters2Local finds dir_characters/dir_pkmnid in the asset tree and writes the matching
 * file under the same relative path in getFilesDir(). It then removes any folder at the archive
 * path minus its extension and extracts. Errors are printed and swallowed.
 */
package jp.co.evdaria.ghostcalldx.data.presetvoice;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.evdaria.ghostcalldx.network.UnZipFile;

public class GCPresetLoader {
    public static final int RESULT_LOAD_SUCCEED = 0;
    public static final int RESULT_LOAD_ERROR_NETWORK = -1;
    public static final int RESULT_LOAD_ERROR_UNZIP = -2;
    public static final int RESULT_FILE_NOT_FOUND = -3;

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static GCPresetLoader sharedInstance = null;

    final String TAG = "GCPresetLoader";
    private OnPresetLoaderListener listener = null;

    public void setOnPresetLoaderListener(OnPresetLoaderListener l) {
        listener = l;
    }

    public static GCPresetLoader getInstance() {
        if (null == sharedInstance) {
            sharedInstance = new GCPresetLoader();
        }
        return sharedInstance;
    }

    public interface OnPresetLoaderListener {
        void onPresetLoaderFinish(int result);
    }

    private void delete(File file) throws IOException {

        if (file.isDirectory()) {

            //fileの直下データ分ループ
            for (File child : file.listFiles())
                delete(child);

        }

        file.delete();

    }

    /**
     * For outDirNo 1, returns external storage root + "/" + package name. It creates that
     * directory if absent and returns "" when mkdir fails. Any other value gives data directory +
     * "/data/" + package name, without checking that it exists.
     */
    public String getAppDataDirPath(int outDirNo, Context context) throws Exception {
        String outDirPath = "";
        String packageName = context.getPackageName();
        if (outDirNo == 1) {
            File dirs = Environment.getExternalStorageDirectory();
            outDirPath = dirs.getPath() + "/" + packageName;
            File file = new File(outDirPath);
            if (!file.exists()) {
                if (false == file.mkdir()) {
                    outDirPath = "";
                }
            }
        } else {
            File dirs = Environment.getDataDirectory();
            outDirPath = dirs.getPath() + "/data/" + packageName;
        }
        return outDirPath;
    }

    /**
     * A missing or empty dir_characters or dir_pkmnid asset folder ends the call with nothing
     * written. Only the entry whose name equals fileName, ignoring case, is copied. The asset is
     * then opened and saved under fileName exactly as passed.
     */
    public void copyCharacters2Local(Context context, String dir_characters, String dir_pkmnid, String fileName) {
        try {
            String[] files = context.getResources().getAssets().list(dir_characters);

            if (files == null || files.length == 0)
                return;

            File dir_characters_file = new File(context.getFilesDir(), dir_characters);

            // Created before the nested folder because mkdir makes only one level; the dir_pkmnid
            // folder below depends on this one existing.
            if (!dir_characters_file.exists()) {

                dir_characters_file.mkdir();
            }
            String filePath = "";
            AssetManager assetManager = context.getResources().getAssets();
            InputStream inputStream = null;
            OutputStream outputStream = null;
            UnZipFile unzip = new UnZipFile(context);
            for (String file : files) {

                // Matched ignoring case, but the asset path built below uses dir_pkmnid as passed.
                if (file.equalsIgnoreCase(dir_pkmnid)) {

                    String[] fules2 = context.getResources().getAssets().list(dir_characters + "/" + dir_pkmnid);

                    if (fules2 == null || fules2.length == 0)
                        return;

                    File dir_pkmnid_file = new File(context.getFilesDir(), dir_characters + "/" + dir_pkmnid);

                    if (!dir_pkmnid_file.exists()) {

                        dir_pkmnid_file.mkdir();
                    }

                    for (String fileCharacters : fules2) {
                        if (fileCharacters.equalsIgnoreCase(fileName)) {
                            Log.i(TAG, "fileCharacters : " + fileName);
                            File file_character = null;

                            inputStream = assetManager.open(dir_characters + "/" + dir_pkmnid + "/" + fileName);
                            file_character = new File(context.getFilesDir() + "/" + dir_characters + "/" + dir_pkmnid, fileName);
                            // FileOutputStream truncates an existing file, so copying again
                            // replaces the earlier archive.
                            outputStream = new FileOutputStream(file_character);

                            // Reads until end of stream and writes only the bytes actually read.
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, len);
                            }
                            inputStream.close();
                            outputStream.close();
                            if (file_character.exists()) {
                                Log.i(TAG, "ExtractCharacters >>> Path : " + file_character.getAbsolutePath());
                                filePath = file_character.getAbsolutePath();
                                // extraction directory: archive path without its 4-character extension
                                File dirFile = new File(filePath.substring(0, filePath.length() - 4));
                                // For example, a copied file ending in "/001/voice.zip" gives a
                                // folder path ending in "/001/voice". If a folder already sits
                                // there, it is removed recursively before unzip.extract runs.
                                if (dirFile.exists()) {
                                    deleteDataIfNotNeed(dirFile);
                                }

                                unzip.extract(filePath);

                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 現在不要のデータを削除
     */
    private void deleteDataIfNotNeed(File dir) {
        try {
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                for (File file : files) {
                    deleteDataIfNotNeed(file);
                }
            }
            dir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
