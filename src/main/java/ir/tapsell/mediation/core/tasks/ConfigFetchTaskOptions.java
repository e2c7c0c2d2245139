/*
 * Gives WorkManager its settings for a one-time ConfigFetchTask job. The job has a fixed unique
 * name and replaces any queued job under that name. It retries with exponential backoff from 30
 * seconds, needs a connected network and allows at most two attempts.
 */
package ir.tapsell.mediation.core.tasks;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;

import ir.tapsell.mediation.core.internal.task.OneTimeTaskOptions;
import ir.tapsell.mediation.core.utils.common.Time;
import ir.tapsell.mediation.core.utils.common.TimeKt;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class ConfigFetchTaskOptions extends OneTimeTaskOptions {
    public static final ConfigFetchTaskOptions INSTANCE = new ConfigFetchTaskOptions();

    @Override
    public KClass task() {
        return Reflection.getOrCreateKotlinClass(ConfigFetchTask.class);
    }

    @Override
    public String taskId() {
        // Unique work name; with REPLACE, scheduling again under this name supersedes the earlier
        // request instead of queueing a second one.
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
        // Under EXPONENTIAL backoff WorkManager doubles this base on later retries, for example 30
        // s, then 60 s.
        return TimeKt.seconds(30L);
    }

    @Override
    public NetworkType networkType() {
        return NetworkType.CONNECTED;
    }

    @Override
    public int maxAttemptsCount() {
        return 2;
    }
}
