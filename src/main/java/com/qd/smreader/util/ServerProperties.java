/*
 * Loads server settings into one Properties object and returns values for the current network
 * environment, intranet or outernet. The constructor reads the backup copy under the storage root
 * when it exists, otherwise an asset inside a folder named after the package, then the plain
 * asset. Each getter builds its key from the INTRANET_ or OUTERNET_ prefix chosen by the INTRANET
 * flag. setIntranet changes that flag and, unless the environment is locked, deletes account files
 * and rewrites the backup copy, which later constructions read first.
 */
package com.qd.smreader.util;

import android.os.Environment;
import android.util.Log;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.settings.ZoneSettings;
import com.qd.smreaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ServerProperties {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile ServerProperties instance;

    private Properties properties;

    private final String configFileName = "server.properties";

    private final String outernetPrefix = "OUTERNET_";
    private final String intranetPrefix = "INTRANET_";

    private final String outernetPandaHead = outernetPrefix + "PANDA3G_HEAD";
    private final String intranetPandaHead = intranetPrefix + "PANDA3G_HEAD";

    private final String outernetRechargeUrlHead = outernetPrefix + "RECHARGE_URL_HEAD";
    private final String intranetRechargeUrlHead = intranetPrefix + "RECHARGE_URL_HEAD";

    private final String outernetHost = outernetPrefix + "HOST";
    private final String intranetHost = intranetPrefix + "HOST";

    private final String outernetPayApi = outernetPrefix + "PAYAPI";
    private final String intranetPayApi = intranetPrefix + "PAYAPI";

    /**
     * String concatenation turns a missing value into the text "null", so the two backup paths
     * below always end in some name.
     */
    private final String sessionDbName = "" + AppConfig.getInstance().getValue("SessionDBName") + "";

    private final String backupDbPath = StoragePaths.getRootDir() + File.separator + "backup" + File.separator
            + sessionDbName;

    private final String sdBackupPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + ".system" + File.separator + "backup" + File.separator + sessionDbName;

    private ServerProperties() {
        properties = new Properties();
        // This is the same path setIntranet writes, so a saved environment choice wins over the
        // bundled assets.
        File file = new File(StoragePaths.getRootDir() + File.separator + "backup" + File.separator + configFileName);
        InputStream in = null;
        if (!file.exists()) {
            try {
                in = ApplicationInit.appContext.getAssets().open(
                        ApplicationInit.packageName + File.separator + configFileName);
            } catch (IOException e) {
                Log.e("ServerProperties", e.getMessage());
            }
            try {
                // Falls back to the asset root only when the package-specific asset could not be
                // opened.
                if (null == in) {
                    in = ApplicationInit.appContext.getAssets().open(configFileName);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                in = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                in = null;
            }
        }

        try {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static ServerProperties getInstance() {
        if (null == instance) {
            synchronized (ServerProperties.class) {
                if (null == instance) {
                    instance = new ServerProperties();
                }
            }
        }

        return instance;
    }

    /**
     * @return 充值页网址时用到的网址头
     */
    public final String getRechargeUrlHead() {
        return getEnvProperty("RECHARGE_URL_HEAD");
    }

    /**
     * @return 当前环境前缀本身对应的配置值
     */
    public final String getEnvRoot() {
        return getEnvProperty("");
    }

    /**
     * @return 主机头
     */
    public final String getHost() {
        return getEnvProperty("HOST");
    }

    /**
     * @return 购买页网址时用到的网址头
     */
    public final String getPayApi() {
        return getEnvProperty("PAYAPI");
    }

    private String getEnvProperty(String name) {
        // For example, with INTRANET=true and name "HOST" the key is INTRANET_HOST; an empty name
        // gives the bare prefix, which is what getEnvRoot reads.
        String key = isIntranet() ? intranetPrefix + name : outernetPrefix + name;
        // Returns null when the key is absent from the loaded settings.
        return properties.getProperty(key.toUpperCase());
    }

    private byte[] buildSaveContent() {
        StringBuilder content = new StringBuilder();
        // Only these eleven keys are written, in this order, so any other loaded key is dropped
        // from the saved copy.
        String[] keyArray =
                new String[] {"INTRANET", intranetPrefix, outernetPrefix, intranetPandaHead, intranetRechargeUrlHead, intranetHost, intranetPayApi,
                        outernetPandaHead, outernetRechargeUrlHead, outernetHost, outernetPayApi};

        for (String key : keyArray) {
            String value = properties.getProperty(key);
            // Absent keys are skipped rather than written as empty values.
            if (value == null) {
                continue;
            }
            content.append(key).append("=").append(value).append("\n");
        }
        // Lines use key=value form so Properties.load can read the file back; the bytes use the
        // platform default charset.
        return content.toString().getBytes();
    }

    /**
     * @return 是否是内网环境
     */
    public final boolean isIntranet() {
        // parseBoolean is true only for "true" in any letter case, so a missing or other value
        // selects outernet.
        return Boolean.parseBoolean(properties.getProperty("INTRANET"));
    }

    /**
     * @param isIntranet true--内网 false--外网
     */
    public final void setIntranet(boolean isIntranet) {
        // The flag changes in memory first; when the environment is locked nothing below runs and
        // the choice is not persisted.
        properties.setProperty("INTRANET", Boolean.toString(isIntranet));

        /*
         * 切换环境时，把登录账户及相应对账户操作的文件删除。
         */
        if (!ZoneSettings.getInstance().isEnvironmentLocked()) {
            File file = new File(StoragePaths.getFilePath("download/__zone.cfg"));
            if (file.exists()) {
                file.delete();
            }

            // 删除会话数据库的备份文件
            file = new File(backupDbPath);
            if (file.exists()) {
                file.delete();
            }

            file = new File(sdBackupPath);
            if (file.exists()) {
                file.delete();
            }

            // 创建一个备份的 server.properties 配置文件
            file = new File(StoragePaths.getRootDir() + File.separator + "backup" + File.separator + configFileName);
            if (!file.exists()) {
                try {
                    // Creating the parent directories first lets createNewFile succeed when the
                    // backup folder is missing.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            FileOutputStream fos;
            try {
                // Overwrites the whole file with the current flag and the eleven keys, so the next
                // getInstance in a new process loads this choice.
                fos = new FileOutputStream(file);
                fos.write(buildSaveContent());
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
