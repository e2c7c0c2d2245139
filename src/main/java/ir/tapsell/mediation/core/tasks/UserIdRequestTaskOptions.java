/*
 * Gives WorkManager its settings for a one-time UserIdRequestTask job. The job has its own unique
 * name and replaces any queued job under that name. It retries with exponential backoff from 30
 * seconds and needs a connected network.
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

public final class UserIdRequestTaskOptions extends OneTimeTaskOptions {
    public static final UserIdRequestTaskOptions INSTANCE = new UserIdRequestTaskOptions();

    @Override
    public KClass task() {
        return Reflection.getOrCreateKotlinClass(UserIdRequestTask.class);
    }

    @Override
    public String taskId() {
        // Differs from the config fetch name, so the two jobs never replace each other.
        return "tapsell_user_id_fetch_one_time_task";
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
    public NetworkType networkType() {
        return NetworkType.CONNECTED;
    }

    @Override
    public int maxAttemptsCount() {
        // Allows six attempts, three times the two used for config fetch.
        return 6;
    }
}
