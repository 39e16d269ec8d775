/*
 * Checks two timing helpers under Robolectric, whose main looper only runs queued work when the
 * test idles it. The first test shows that BackgroundTask runs its three steps in order, with the
 * first done before execute returns, the middle off the main thread and the last on it. The second
 * test shows that TypeWriter reveals text gradually as looper time passes.
 */
package com.belralix.iq.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void backgroundTaskRunsItsStepsInOrderOnTheirThreads() throws Exception {
        final List<String> calls = new ArrayList<>();
        // Index 0, 1 and 2 record the thread that ran pre, background and post.
        final Thread[] threads = new Thread[3];
        new BackgroundTask() {
            @Override
            public void onPreExecute() {
                calls.add("pre");
                threads[0] = Thread.currentThread();
            }

            @Override
            public void doInBackground() {
                calls.add("background");
                threads[1] = Thread.currentThread();
            }

            @Override
            public void onPostExecute() {
                calls.add("post");
                threads[2] = Thread.currentThread();
            }
        }.execute();
        // onPreExecute must already have run on the calling thread before execute returns.
        assertEquals("pre", calls.get(0));
        // Waits up to 250 × 20 ms = 5 s, idling the main looper on each pass so a posted
        // onPostExecute can run.
        for (int i = 0; i < 250 && calls.size() < 3; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("pre", "background", "post"), calls);
        assertSame(Thread.currentThread(), threads[0]);
        assertNotSame(Looper.getMainLooper().getThread(), threads[1]);
        assertSame(Looper.getMainLooper().getThread(), threads[2]);
    }

    @Test
    public void typeWriterTypesOneCharacterPerDelay() {
        TypeWriter tv = new TypeWriter(RuntimeEnvironment.getApplication());
        tv.setCharacterDelay(100);
        tv.animateText("Hello");
        assertEquals("", tv.getText().toString());
        // Just 300 ms of looper time shows only two characters, not the whole word.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("He", tv.getText().toString());
        // A further second is ample for all five characters of "Hello".
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Hello", tv.getText().toString());
    }
}
