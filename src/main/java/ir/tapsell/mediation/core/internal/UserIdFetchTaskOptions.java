/*
 * Fixed scheduling settings for the one-time work that runs UserIdRequestTask. It waits for a
 * network connection, replaces any earlier copy and retries with exponential backoff from 30
 * seconds, allowing six attempts.
 */
package ir.tapsell.mediation.core.internal;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;

import ir.tapsell.mediation.core.internal.task.OneTimeTaskOptions;
import ir.tapsell.mediation.core.tasks.UserIdRequestTask;
import ir.tapsell.mediation.core.utils.common.Time;
import ir.tapsell.mediation.core.utils.common.TimeKt;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class UserIdFetchTaskOptions extends OneTimeTaskOptions {
    public static final UserIdFetchTaskOptions INSTANCE = new UserIdFetchTaskOptions();

    @Override
    public NetworkType networkType() {
        return NetworkType.CONNECTED;
    }

    @Override
    public KClass task() {
        return Reflection.getOrCreateKotlinClass(UserIdRequestTask.class);
    }

    @Override
    public String taskId() {
        return "tapsell_user_id_fetch_one_time_task";
    }

    @Override
    public ExistingWorkPolicy existingWorkPolicy() {
        // With REPLACE, enqueueing unique work under the same name cancels the pending copy, so
        // only the newest request runs.
        return ExistingWorkPolicy.REPLACE;
    }

    @Override
    public BackoffPolicy backoffPolicy() {
        return BackoffPolicy.EXPONENTIAL;
    }

    @Override
    public Time backoffDelay() {
        // WorkManager's exponential policy doubles the wait on each retry: 30 s, then 60 s, then
        // 120 s.
        return TimeKt.seconds(30L);
    }

    @Override
    public int maxAttemptsCount() {
        return 6;
    }
}
