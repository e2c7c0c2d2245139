/*
 * Fixed scheduling settings for the one-time work that runs ConfigFetchTask. It needs a network
 * connection, replaces an earlier copy and backs off exponentially from 30 seconds, like the
 * user-id task, but allows only two attempts.
 */
package ir.tapsell.mediation.core.internal;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;

import ir.tapsell.mediation.core.internal.task.OneTimeTaskOptions;
import ir.tapsell.mediation.core.tasks.ConfigFetchTask;
import ir.tapsell.mediation.core.utils.common.Time;
import ir.tapsell.mediation.core.utils.common.TimeKt;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class ConfigFetchTaskOptions extends OneTimeTaskOptions {
    public static final ConfigFetchTaskOptions INSTANCE = new ConfigFetchTaskOptions();

    @Override
    public NetworkType networkType() {
        return NetworkType.CONNECTED;
    }

    @Override
    public KClass task() {
        return Reflection.getOrCreateKotlinClass(ConfigFetchTask.class);
    }

    @Override
    public String taskId() {
        // This id differs from the user-id task's, so enqueueing one with REPLACE never cancels
        // the other.
        return "tapsell_one_time_config_fetch_task";
    }

    @Override
    public ExistingWorkPolicy existingWorkPolicy() {
        return ExistingWorkPolicy.REPLACE;
    }

    @Override
    public BackoffPolicy backoffPolicy() {
        return BackoffPolicy.EXPONENTIAL;
    }

    @Override
    public Time backoffDelay() {
        return TimeKt.seconds(30L);
    }

    @Override
    public int maxAttemptsCount() {
        // Two attempts here, against six for the user-id fetch.
        return 2;
    }
}
