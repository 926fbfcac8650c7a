/*
 * Repeatedly probes an HTTP URL configured in AppSdConfigs and writes timestamped lines to
 * smartdoor_net.txt on external storage. start loads the config, schedules a fixed-delay task and
 * keeps its Future in a static field. stop cancels that task and clears the field so start can
 * schedule again. Each run records when the request began, when reading began and ended, and when
 * it finished, along with the value HttpUtils.get returned.
 */
package com.welvalio.door.net;

import androidx.concurrent.TaskRunner;
import androidx.io.FileUtils;
import androidx.io.StreamUtils;
import androidx.net.HttpUtils;
import androidx.os.EnvUtils;
import androidx.util.StringUtils;

import com.welvalio.door.app.AppSdConfigs;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Future;

public final class HttpTester {
    /**
     * Millisecond-precision timestamps, so the read-begin and read-end lines show how long the
     * body took.
     */
    private static final SimpleDateFormat _fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    private static Future _future;

    private static String getTimeStamp() {
        return _fmt.format(new Date(System.currentTimeMillis()));
    }

    public static void start() {
        // While a schedule is active, start does nothing, which keeps repeated calls from stacking
        // tasks.
        if (null != _future && !_future.isCancelled()) {
            return;
        }

        // A failed config load or a missing URL leaves the tester unscheduled.
        if (!AppSdConfigs.load()) {
            return;
        }

        final URL url = AppSdConfigs.getHttpTestUrl();
        if (null == url) {
            return;
        }

        // The configured value is multiplied by 60 and used as both the initial delay and the gap
        // between runs. A setting of 5 gives 300.
        final long delay = 60L * AppSdConfigs.getHttpTestDelay();
        final int timeout = AppSdConfigs.getHttpTestTimeout();
        _future = TaskRunner.scheduleWithFixedDelay(() -> {
            FileUtils.write(EnvUtils.getExternalStorageFile("smartdoor_net.txt"), true, outstream -> StreamUtils.write(outstream, writer -> {
                writer.write(String.format("Begin Http Request:%s\n", getTimeStamp()));
                final int res = HttpUtils.get(url, value -> {
                    if (null == value) throw new AssertionError();
                    // Timeouts are configured in seconds and converted to the milliseconds these
                    // setters take, so 15 becomes 15000.
                    value.setConnectTimeout(timeout * 1000);
                    value.setReadTimeout(timeout * 1000);
                    value.setInstanceFollowRedirects(true);
                }, (len, instream) -> {
                    if (null == instream) throw new AssertionError();
                    writer.write(String.format("Begin Read:%s\n", getTimeStamp()));
                    // The body is read to the end only to time the transfer, and its content is
                    // discarded.
                    StringUtils.readToEnd(instream);
                    writer.write(String.format("Finish Read:%s\n", getTimeStamp()));
                });

                writer.write(String.format(Locale.CHINA, "Finish Http Request:%s %d\n", getTimeStamp(), res));
                return res;
            }, -1), -1);
        }, delay, delay);
    }

    public static void stop() {
        if (null == _future) {
            return;
        }

        // Passing true interrupts a run that is in progress. Clearing the field afterwards lets
        // the check at the top of start pass again.
        _future.cancel(true);
        _future = null;
    }
}
