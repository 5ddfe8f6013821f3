/*
 * Picks the splash banner and limits how often the splash is shown. On first use, loadSplash
 * extracts the bundled imageItem archive into the app data directory. It then reads the JSON
 * "splashscreen" array and returns the image path and url of the next banner in a rotation stored
 * in the "splash" preferences. shouldShowSplash allows a splash only when at least
 * minIntervalSeconds have passed since the last recorded time stamp, and records the new stamp
 * when it allows one. The static block clears the saved stamp when the class loads, so the first
 * check in each process compares against 0.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.talnoria.braccialettirossi.mobileapp.R;
import com.talnoria.braccialettirossi.mobileapp.model.entities.singletons.ApplicationSingleton;
import com.talnoria.helpers.archive.ArchiveUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class SplashManager extends BaseModel{

        /**
         * 300, compared directly with the difference of the time stamps passed in, so callers must
         * pass seconds.
         */
        private static int minIntervalSeconds = 5 * 60; //Intervallo minimo in secondi tra due banner dello splashScreen
        private static SharedPreferences splashPreferences;
        private Long lastShowTimeStamp = null;

        static
        {
            // Runs when the class loads, so the application singleton must already be set.
            splashPreferences = ApplicationSingleton.getApplication().
                    getSharedPreferences("splash", Context.MODE_PRIVATE);

            splashPreferences.edit().remove("lastShowTimeStamp").commit();

        }

        public SplashManager(){}

        /**
         * Carica la configurazione dello splash screen e restituisce un riferimento all'immagine
         *
         * @return un riferimento all'immagine dello splash screen e il suo url.
         */
        public Object[] loadSplash(Long timeStamp) {

            // Controlla se il file delle immagini è stato creato altrimenti lo estrae
            String rootDir = ApplicationSingleton.getApplication().getApplicationContext().getApplicationInfo().dataDir + "/";

            File imageItem = new File(rootDir
                    + ApplicationSingleton.getApplication().getString(R.string.imageItem));

            // Extraction happens only when the JSON file is missing. An IOException is only
            // logged, the read below then fails, and both returned values stay null.
            if (!imageItem.exists()) {
                try {
                    InputStream ins = ApplicationSingleton.getApplication().getResources().getAssets()
                            .open("imageItem.tgz");

                    OutputStream os = new FileOutputStream(ApplicationSingleton.getApplication().getApplicationContext().getApplicationInfo().dataDir
                            + "/imageItem.tgz");

                    byte[] buffer = new byte[4096];
                    int length;
                    while ((length = ins.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                    ins.close();
                    os.close();
                    // Unpacks into the data directory; banner images are later read from its
                    // loadingImages folder.
                    ArchiveUtils.extract(new File(ApplicationSingleton.getApplication().getApplicationContext().getApplicationInfo().dataDir
                            + "/imageItem.tgz"), new File(ApplicationSingleton.getApplication().getApplicationContext().getApplicationInfo().dataDir
                            + "/"));
                    imageItem = new File(rootDir
                            + ApplicationSingleton.getApplication().getString(R.string.imageItem));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String imageUrl = null;
            String imageName = null;
            JSONArray splashScreens;

            // Legge il file del JSON
            try {

                StringBuilder builder = new StringBuilder();
                BufferedReader reader = new BufferedReader(new FileReader(imageItem));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append('\n');
                }
                reader.close();

                JSONObject imageItemJson = new JSONObject(builder.toString());
                splashScreens = imageItemJson.getJSONArray("splashscreen");

                // Advances the stored rotation, so each call returns a different banner when there
                // is more than one.
                int bannerIndex = nextBannerIndex(splashScreens.length());
                JSONObject splashscreen = splashScreens.getJSONObject(bannerIndex);
                String image = splashscreen.getString("image");
                imageUrl = splashscreen.getString("url");
                imageName = rootDir + "/loadingImages/" + image;

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

             // A non-null stamp is saved as the last show; null just reloads the saved value,
             // which is 0 when none is stored.
             if (timeStamp != null) {
                lastShowTimeStamp = timeStamp;
                splashPreferences.edit()
                        .putLong("lastShowTimeStamp", timeStamp)
                        .commit();
            } else {
                lastShowTimeStamp = splashPreferences.getLong("lastShowTimeStamp", 0);
            }

            // The array order is fixed: image file path first, then the banner url.
            return new Object[]{imageName, imageUrl};
        }

        public boolean shouldShowSplash(Long timeStamp) {
            // Se il timeStamp non è settato, usa 0
            if (timeStamp == null) {
                // A null stamp becomes 0, so with the stored value also 0 the difference is 0 and
                // no splash is shown.
                timeStamp = 0l;
            }

            if (lastShowTimeStamp == null) {
                lastShowTimeStamp = splashPreferences.getLong("lastShowTimeStamp", 0);
            }

            // For example, with a last stamp of 1000, a stamp of 1300 passes (300 >= 300) and is
            // saved, while 1299 fails and leaves the last stamp unchanged.
            if (timeStamp - lastShowTimeStamp >= minIntervalSeconds) {
                lastShowTimeStamp = timeStamp;
                splashPreferences.edit()
                        .putLong("lastShowTimeStamp", timeStamp)
                        .commit();
                return true;
            }
            return false;
        }

        /**
         * Example with 3 banners: stored 0 returns 0 and saves 1, 1 returns 1 and saves 2, and 2
         * returns 2 and saves 0. A stored 5 after the list shrinks to 3 is reset and returns 0.
         * With 0 banners it returns 0, which makes getJSONObject throw a JSONException that the
         * caller catches.
         */
        private int nextBannerIndex(int totalBanners) {
            int bannerIndex = splashPreferences.getInt("bannerIndex", 0);
            bannerIndex = bannerIndex >= totalBanners ? 0 : bannerIndex;
            splashPreferences.edit()
                    .putInt("bannerIndex", (bannerIndex+1) == totalBanners ? 0 : (bannerIndex + 1))
                    .commit();
            return bannerIndex;
        }



}
