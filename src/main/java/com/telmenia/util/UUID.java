/*
 * Produces device and user identifiers. getUUID returns a per-install id cached in sID and
 * persisted in an INSTALLATION file under Util.getSavePath. On first run that id comes from
 * getUDID when usable, otherwise from a random UUID. Below Android Q, getUDID and getIDFA derive
 * values from the device ID and Android ID. From Q on, and on any version once the AppLog OAID
 * observer installed by initMiitSdk has fired, both return the OAID in gOaid. That field is null
 * until the callback arrives. The other helpers show toasts, read asset text and read the CPU
 * serial.
 */
package com.telmenia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IOaidObserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.RandomAccessFile;

public class UUID {

    private static final String INSTALLATION = "INSTALLATION";

    /**
     * Caches the id for the life of the process; once set, getUUID does no file I/O.
     */
    private static String sID = null;

    private static String gIdfa; // IDFA缓存
    private static String gOaid;

    private static boolean isCertInit = false;

    // 获取用户id
    public static String getUUID(Context context) {

        if (sID == null) {
            String savePath = Util.getSavePath(context);
            File installation = new File(savePath, INSTALLATION);
            try {
                if (!installation.exists()) {
                    String id = getUDID(context);
                    // The candidate is replaced by a random id when null, empty, shorter than 8
                    // characters or containing "00000000"; on Q and later, before the OAID arrives
                    // getUDID returns null, so a random id is stored and then reused on every
                    // later run because the file exists.
                    if (id == null || id.isEmpty() || id.length() < 8 || id.indexOf("00000000") >= 0) {
                        id = getRandomUUID();
                    }
                    sID = id;

                    // sID is set before the write, so if writing throws, the exception propagates
                    // but this process still keeps the id.
                    writeInstallationFile(installation, id);
                } else {
                    // The stored text is returned as read, without the checks applied on first
                    // run, so the file's content decides the id on all later runs.
                    sID = readInstallationFile(installation);
                }

            } catch (Exception e) {
                // Read or write failures escape as an unchecked RuntimeException from getUUID.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    public static String getUDID(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (gOaid != null) {
                return gOaid;
            }
            // 没有读取电话权限,返回为null
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            // readDeviceID returns "" rather than null on failure, so the isEmpty check below
            // skips the combination and null is returned.
            String imei = readDeviceID(context);
            String androidID = Util.getAndroidId(context);
            String uniqueId = null;

            if (!imei.isEmpty() && !androidID.isEmpty()) {
                int imeiHash = imei.hashCode();
                int androidIdHash = androidID.hashCode();

                // The two int hashes are summed and or-ed as ints, then widened with sign
                // extension: hashes 3 and 5 give most 8 and least 7, i.e.
                // "00000000-0000-0008-0000-000000000007"; a negative sum fills the first group
                // with f's instead.
                uniqueId = new java.util.UUID(imeiHash + androidIdHash, imeiHash | androidIdHash).toString();
                uniqueId = uniqueId.replace(" ", "");
            }

            return uniqueId;
        } else {
            return gOaid;
        }

    }

    public static String getIDFA(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (gOaid != null) {
                return gOaid;
            }

            // Computed once and cached in gIdfa, so later changes to the IMEI, Android ID or
            // channel are not picked up.
            if (gIdfa == null) {
                String imei = Util.getIMEI(context);
                String androidID = Util.getAndroidId(context);

                // 为空时分别以占位值代替
                String imeiResult = imei;
                String androidIDResult = androidID;

                // Each value gets two placeholders: the hashed form becomes "null", while the raw
                // form becomes "imei_null" or "androidid_null" for channel 25.
                if (imei == null || imei.isEmpty()) {
                    imeiResult = "null";
                    imei = "imei_null";
                } else {
                    imeiResult = Util.md5(imei);
                }
                if (androidID == null || androidID.isEmpty()) {
                    androidIDResult = "null";
                    androidID = "androidid_null";
                } else {
                    androidIDResult = Util.md5(androidID);
                }
                // 渠道25使用未加密的原值
                if(Util.getChannelID(context) == 25){
                    // Example: no IMEI and Android ID "abc" give "imei_null|abc" on channel 25,
                    // and "null|" followed by the MD5 of "abc" on other channels.
                    gIdfa = imei + "|" + androidID;
                }else {
                    gIdfa = imeiResult + "|" + androidIDResult;
                }
            }

            return gIdfa;
        } else {
            return gOaid;
        }
    }

    // oaid的回调接口
    public interface OaidRspListener {
        void onComplete(int code);
    }

    /**
     * Registers an OAID observer with AppLog; nothing is reported until AppLog delivers an OAID,
     * and from this code the listener only ever receives 200.
     */
    public static void initMiitSdk(final Context context, final OaidRspListener listener) {
        Util.getPackageInfoStringForKey(context, "GameCertData", "");
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                // Once set, gOaid takes precedence in getUDID and getIDFA on all versions because
                // they check it first below Q, so a gIdfa computed earlier is no longer returned.
                gOaid = oaid.id;
                NativeUtil.iLog("UUID", "appLog获取oaid gOaid=" + gOaid);
                listener.onComplete(200);
            }
        });
    }

    public static void showToast(final Activity activity, final String toast) {
        // Posting to the UI thread lets callers on worker threads, such as NetUtil listeners, show
        // a toast.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static String loadPemFromAssetFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName);
             BufferedReader bf = new BufferedReader(new InputStreamReader(in))) {
            StringBuilder builder = new StringBuilder();

            String line;
            // readLine strips line endings and '\n' is appended after every line, so the result
            // ends with a newline even if the file does not; a missing asset gives "".
            while ((line = bf.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }

            return builder.toString();
        } catch (IOException exception) {
            NativeUtil.eLog("UUID", "loadPemFromAssetFile failed");
        }
        return "";
    }

    private static String getRandomUUID() {
        // The result is 44 characters: 8 for "install-" and 36 for the UUID text.
        return "install-" + java.util.UUID.randomUUID().toString();
    }

    /*
        获取deviceID
     */
    public static String readDeviceID(Context context) {
        String deviceID = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Checked again here because readDeviceID is public and can be called without
            // getUDID's check; without the permission it returns "".
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                String tmDevice = tm.getDeviceId();
                if (tmDevice != null) {
                    deviceID = tmDevice;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException, is printed and leaves the result as "".
            e.printStackTrace();
        }

        return deviceID;
    }

    /*
        获取cpu序列号
     */
    private static final String CPU_CMD = "cat /proc/cpuinfo";
    private static final String KEY_WORD = "Serial";

    public static String readCPUSerial() {
        String cpuSerial = "";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(CPU_CMD);
            InputStreamReader isr = new InputStreamReader(process.getInputStream());
            LineNumberReader lnr = new LineNumberReader(isr);
            // Reads at most 999 lines and stops early at end of output or at the first line
            // containing "Serial", matched case-sensitively.
            for (int i = 1; i < 1000; i++) {
                String str = lnr.readLine();
                if (str == null) {
                    break;
                }

                if (str.contains(KEY_WORD)) {
                    // Takes the text after the first colon: "Serial\t: abc123" gives "abc123"; a
                    // line with no colon gives indexOf -1 + 1 = 0, so the whole trimmed line is
                    // kept.
                    cpuSerial = str.substring(str.indexOf(":") + 1, str.length());
                    cpuSerial = cpuSerial.trim();
                    break;
                }
            }
            lnr.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Ends cat and closes what is left of its streams.
            if (process != null) {
                // Runs in finally so the child process is ended even when reading throws.
                process.destroy();
            }
        }

        return cpuSerial;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file into one array sized by its length and decodes it with the platform
        // default charset, matching writeInstallationFile's getBytes.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation, String id) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        // getBytes uses the platform default charset, the same one readInstallationFile decodes
        // with.
        out.write(id.getBytes());
        out.close();
    }
}
