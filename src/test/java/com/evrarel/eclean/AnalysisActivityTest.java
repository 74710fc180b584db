/*
 * Drives the type analysis screen on Robolectric's external storage. The test writes files of
 * known sizes, types an ending, submits, and waits until the count and size labels show the
 * expected totals. The search_hidden preference, loaded through AppUtils.loadSettings, decides
 * whether files with a leading dot, and files inside folders named that way, are counted. The test
 * ends by checking that destroying the activity shuts down the frame's executor.
 */
package com.evrarel.eclean;

import static com.evrarel.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.Formatter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalysisActivityTest {
    final Context context = RuntimeEnvironment.getApplication();

    void search(TypeAnalysis analysis, String ending, int count, long size) throws Exception {
        analysis.suffixEdit.setText(ending);
        analysis.submitButton.performClick();
        // Both labels put a space before the number and before the formatted size.
        String countText = " " + count;
        String sizeText = " " + Formatter.formatFileSize(context, size);
        // The scan runs off the main thread, so the looper is run until both labels match.
        idleUntil(() -> analysis.filesCountView.getText().toString().equals(countText)
                && analysis.filesSizeView.getText().toString().equals(sizeText));
    }

    @Test
    public void countsFilesByEndingWithHiddenOnlyWhenSet() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        // x.JPG counts for "jpg", so the ending is matched without regard to case.
        file(sd, "a/b/c/x.JPG", 100);
        file(sd, "y.jpg", 200);
        // z.jpgx is not counted, because the ending must close the name.
        file(sd, "a/z.jpgx", 400);
        file(sd, "a/song.mp3", 800);
        file(sd, ".hidden.jpg", 50);
        file(sd, ".dir/w.jpg", 70);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("search_hidden", false).commit();
        AppUtils.loadSettings(context);
        ActivityController<AnalysisActivity> controller = Robolectric.buildActivity(AnalysisActivity.class).setup();
        TypeAnalysis analysis = (TypeAnalysis) controller.get().frame;

        // Without hidden files: x.JPG 100 plus y.jpg 200 gives 2 files and 300 bytes.
        search(analysis, "jpg", 2, 300);
        // A leading dot and upper case still match song.mp3: 1 file and 800 bytes.
        search(analysis, ".MP3", 1, 800);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("search_hidden", true).commit();
        AppUtils.loadSettings(context);
        // With hidden files, .hidden.jpg 50 and .dir/w.jpg 70 are added: 4 files and 300 + 50 + 70
        // = 420 bytes.
        search(analysis, "jpg", 4, 420);

        // An empty ending, or no mounted storage, starts no scan.
        analysis.suffixEdit.setText("");
        analysis.submitButton.performClick();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        analysis.suffixEdit.setText("mp3");
        analysis.submitButton.performClick();
        idleFor(200);
        // After 200 ms the labels still show the last result.
        assertEquals(" 4", analysis.filesCountView.getText().toString());

        controller.pause().stop().destroy();
        assertTrue(analysis.taskExecutor.executor.isShutdown());
    }
}
