/*
 * Appends text lines to per-trip files in SOLDETIA_PATH and reads them back as monitoring
 * packages, and also clears a folder and reads text bundled in the app's assets. writeData names
 * each file from today's date and the trip number joined by '-'. ReadMonitoringData recovers the
 * trip number as everything after the last '-' of each file name, so the two methods depend on
 * that naming. I/O failures are logged and turned into a false, partial or null result rather than
 * thrown.
 */
package ir.soldetia.soldetiaMech.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import ir.soldetia.soldetiaMech.communication.dto.MonitoringPackageDto;
import ir.soldetia.soldetiaMech.translator.MonitoringTranslator;
import ir.soldetia.soldetiaMech.util.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers for per-trip monitoring files under SOLDETIA_PATH and for reading text assets bundled
 * with the app.
 */
public final class FileUtil {
    private static final String TAG = FileUtil.class.getName();
    public static final String SOLDETIA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soldetia/";

    public static boolean writeData(int tripNo, String line){
        try {
            File file = new File(SOLDETIA_PATH);
            // mkdir creates only the last path level and its result is ignored; if the folder is
            // still missing, the file steps below throw and the method returns false.
            if(!file.exists() || !file.isDirectory())
                file.mkdir();

            // One file per trip per calendar day, so every write for the same trip on the same day
            // lands in the same file.
            File monitoringFile = new File(SOLDETIA_PATH + getFileName(tripNo));
            if(!monitoringFile.exists())
                monitoringFile.createNewFile();

            // The second argument opens the file in append mode, so each call adds its line after
            // the earlier ones.
            FileOutputStream nameStream = new FileOutputStream(monitoringFile, true);
            try {
                // Bytes use the platform default charset, and the line ends with the system
                // separator, which readLine on the reading side accepts.
                nameStream.write((line + System.getProperty("line.separator")).getBytes());
            } finally {
                nameStream.close();
            }
            return true;
        }catch (FileNotFoundException ex){
            Log.d(TAG, ex.getMessage());
        }catch(IOException ex){
            Log.d(TAG, ex.getMessage());
        }

        return false;
    }

    private static String extractDate(String fileName) {
        if (fileName == null) {
            return "";
        }
        int i = fileName.lastIndexOf('-');
        if ((i >= 0) && (i <= fileName.length())) {
            return fileName.substring(0, i);
        }
        return "";
    }


    /**
     * Reads every file in SOLDETIA_PATH and tags each parsed package with the trip number taken
     * from that file's name. A missing or unreadable folder gives an empty list. A count of zero
     * or less reads every line.
     */
    public static List<MonitoringPackageDto> ReadMonitoringData(int count) {
        List<MonitoringPackageDto> monitoringPackages = new ArrayList<>();

        try{
            File folder = new File(SOLDETIA_PATH);
            File[] children = folder.listFiles();
            if (children == null) {
                return monitoringPackages;
            }

            InputStream inputStream = null;
            // Any exception while handling one entry ends the whole loop; a subdirectory, for
            // example, fails to open with FileNotFoundException, and packages from earlier files
            // are still returned.
            for (int i = 0; i < children.length; i++) {
                String fileName = children[i].getName();
                String tripNo = extractTripNo(fileName);

                inputStream = new FileInputStream(new File(SOLDETIA_PATH + fileName));
                InputStreamReader inputreader = new InputStreamReader(inputStream);
                // Closing buffreader in the finally also closes this file's stream, so each file
                // is released before the next one opens.
                BufferedReader buffreader = new BufferedReader(inputreader);
                try {
                List<String> output = new ArrayList<>();
                String data;
                // empty lines are skipped and not counted
                int index = 0;
                while ((data = buffreader.readLine()) != null) {
                    if ((data != null) && (data.compareTo("") != 0)) {
                        output.add(data);
                        index++;
                        // The limit applies to each file separately because index restarts per
                        // file: a count of 5 over three files reads up to 5 non-empty lines from
                        // each.
                        if (count > 0) {
                            if (index == count) {
                                break;
                            }
                        }
                    }
                }

                List<MonitoringPackageDto> tempPackage = MonitoringTranslator.Companion.fromStringArray(output);
                // Integer.parseInt throws NumberFormatException for a name with no '-' or a
                // non-numeric tail, and neither catch clause handles it.
                for (MonitoringPackageDto item :tempPackage)
                    item.setTripNo(Integer.parseInt(tripNo));

                monitoringPackages.addAll(tempPackage);

                } finally {
                    buffreader.close();
                }
            }

            if (inputStream != null) {
                inputStream.close();
            }
        }catch (FileNotFoundException ex){
            Log.d(TAG, ex.getMessage());
        }catch(IOException ex){
            Log.d(TAG, ex.getMessage());
        }

        return monitoringPackages;
    }

    /**
     * Returns the text after the last '-', so a name ending in '-12' gives '12'; with no '-',
     * lastIndexOf returns -1 and the result is an empty string.
     */
    private static String extractTripNo(String fileName) {
        if (fileName == null) {
            return "";
        }
        int i = fileName.lastIndexOf('-');
        if ((i >= 0) && (i <= fileName.length())) {
            i += 1;
            return fileName.substring(i);
        }
        return "";
    }

    private static String getFileName(int tripNo) {
        // Formats today's date with the default locale, which LocaleUtil.init changes, then
        // appends '-' and the trip number, so trip 7 gives a name ending in '-7'.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = dateFormat.format(new Date());
        return currentDate.concat("-")
                .concat(String.valueOf(tripNo));
    }

    /**
     * Deletes only the entries directly inside pathStr and keeps the folder itself; File.delete
     * does not remove a non-empty subdirectory, and a missing path or a plain file does nothing.
     */
    public static void remove(String pathStr) {
        File path = new File(pathStr);
        if (path.exists() && path.isDirectory()) {
            String[] children = path.list();
            for (int i = 0; i < children.length; i++) {
                new File(path, children[i]).delete();
            }
        }
    }

    public static String readDataFile(Context context, String strFile){
        return readDataFile(context, strFile, true);
    }

    public static String readDataFile(Context context, String strFile, boolean newLineOnEachRow) {
        try {
            // strFile is a path relative to the assets folder; any failure, such as a missing
            // asset, is logged and gives null rather than an empty string.
            InputStream inputStream = context.getAssets().open(strFile);
            String data = getStringFromInputStream(inputStream, newLineOnEachRow);
            inputStream.close();
            return data;
        }
        catch (Exception e) {
            Logger.getInstance().error("Error while reading string from stream.", e);
            return null;
        }
    }

    /**
     * Reads line by line, so the original terminators are dropped: lines 'a' and 'b' give 'ab'
     * when newLineOnEachRow is false and 'a\nb\n' when it is true. An IOException during the read
     * returns what was gathered so far.
     */
    public static String getStringFromInputStream(InputStream is, boolean newLineOnEachRow) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
                if (newLineOnEachRow)
                    sb.append("\n");
            }
        }
        catch (IOException e) {
            Logger.getInstance().error("Error while reading string from stream.", e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                }
                catch (IOException e) {
                    Logger.getInstance().error("Error while reading string from stream.", e);
                }
            }
        }

        return sb.toString();
    }

}
