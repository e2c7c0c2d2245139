/*
 * Builds and hands out the mediation core's shared objects from one Context, acting as its
 * dependency container. The constructor wires a graph of providers. Accessors either return the
 * instance a provider has cached or build a fresh object on each call. The inject methods fill
 * fields of CoreInitializer, UserIdRequestTask, ConfigFetchTask and InitProvider from that graph,
 * so objects handed out by one component share the same cached instances.
 */
package ir.tapsell.mediation.core.internal;

import android.content.Context;

import ir.tapsell.mediation.core.CoreInitializer;
import ir.tapsell.mediation.core.WorkManagerInitChecker;
import ir.tapsell.mediation.core.di.CoreComponent;
import ir.tapsell.mediation.core.internal.init.InitProvider;
import ir.tapsell.mediation.core.internal.task.TaskScheduler;
import ir.tapsell.mediation.core.moshi.TapsellMoshi;
import ir.tapsell.mediation.core.network.ServiceGenerator;
import ir.tapsell.mediation.core.network.model.DeviceInfoModelProvider;
import ir.tapsell.mediation.core.tasks.ConfigFetchTask;
import ir.tapsell.mediation.core.tasks.UserIdRequestTask;
import ir.tapsell.mediation.core.user.UserIdHolder;
import ir.tapsell.mediation.core.user.UserIdProvider;
import ir.tapsell.mediation.core.utils.ApplicationInfoHelper;
import ir.tapsell.mediation.core.utils.DeviceIdHelper;
import ir.tapsell.mediation.core.utils.DeviceInfoHelper;
import ir.tapsell.mediation.core.utils.GoogleServicesHelper;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

import okhttp3.OkHttpClient;

public final class CoreComponentImpl implements CoreComponent {

    /**
     * Every per-call helper below is built from this context, and contextFactory hands out the
     * same object.
     */
    public final Context context;

    public final Provider coreLifecycleProvider;

    public final Provider moshiProvider;

    public final ApplicationInfoFactory applicationInfoFactory;

    public final Provider coreConfigProvider;

    /**
     * Not wrapped in a caching provider; it is passed as is to the userStore, taskScheduler and
     * coreConfig factories.
     */
    public final TapsellStorageFactory tapsellStorageFactory;

    public final Factory contextFactory;

    public final Provider userStoreProvider;

    public final Provider okHttpClientProvider;

    public final Provider taskSchedulerProvider;

    public final Provider googleServicesHelperProvider;

    public final Provider manifestConfigProvider;

    public final Provider logHandlerProvider;

    public final Provider workManagerInitCheckerProvider;

    public final Provider configUpdateSchedulerProvider;

    /**
     * Fields are assigned in dependency order. Reading a final field before its assignment in a
     * constructor yields null, so moving a line above the providers it uses would hand a null to a
     * factory and fail on the first get().
     */
    public CoreComponentImpl(Context context) {

        this.context = context;

        // As in Dagger, DoubleCheck locks so the wrapped factory builds exactly one instance that
        // every get() returns.
        this.coreLifecycleProvider = DoubleCheck.provider(CoreLifecycleFactory.INSTANCE);
        this.moshiProvider = DoubleCheck.provider(TapsellMoshiFactory.INSTANCE);

        this.contextFactory = InstanceFactory.create(context);
        this.tapsellStorageFactory = new TapsellStorageFactory(moshiProvider, contextFactory);
        // SingleCheck also caches its first result but without locking, so two threads racing on
        // the first get() may each build one.
        this.userStoreProvider = SingleCheck.provider(new UserIdHolderFactory(tapsellStorageFactory));

        // Depends on userStoreProvider, which is why that provider is created on the line above.
        this.okHttpClientProvider = DoubleCheck.provider(new OkHttpClientFactory(contextFactory, userStoreProvider));
        this.taskSchedulerProvider = SingleCheck.provider(new TaskSchedulerFactory(contextFactory, coreLifecycleProvider, tapsellStorageFactory));
        this.applicationInfoFactory = new ApplicationInfoFactory(contextFactory);
        this.googleServicesHelperProvider = SingleCheck.provider(new GoogleServicesHelperFactory(contextFactory, applicationInfoFactory));
        this.coreConfigProvider = DoubleCheck.provider(new TapsellConfigFactory(moshiProvider, tapsellStorageFactory));
        this.manifestConfigProvider = DoubleCheck.provider(new ManifestConfigFactory(applicationInfoFactory));
        this.logHandlerProvider = DoubleCheck.provider(new TapsellLogcatHandlerFactory(coreConfigProvider));
        this.workManagerInitCheckerProvider = SingleCheck.provider(new WorkerManagerInitCheckerFactory(coreLifecycleProvider, contextFactory));
        // The UserIdProviderFactory is built inline and kept by no field, so it is reachable only
        // through this provider.
        this.configUpdateSchedulerProvider = SingleCheck.provider(new TapsellConfigProviderFactory(taskSchedulerProvider, coreConfigProvider, coreLifecycleProvider, new UserIdProviderFactory(coreLifecycleProvider, userStoreProvider, taskSchedulerProvider, coreConfigProvider)));
    }

    @Override
    public Context context() {
        return context;
    }

    @Override
    public CoreLifecycle coreLifecycle() {
        return (CoreLifecycle) coreLifecycleProvider.get();
    }

    @Override
    public TapsellMoshi tapsellMoshi() {
        return (TapsellMoshi) moshiProvider.get();
    }

    @Override
    public OkHttpClient okhttpClient() {
        return (OkHttpClient) okHttpClientProvider.get();
    }

    @Override
    public TapsellStorage tapsellStorage() {
        // A new storage object on each call, but every one shares the single cached TapsellMoshi.
        return new TapsellStorage((TapsellMoshi) moshiProvider.get(), context);
    }

    @Override
    public ServiceGenerator serviceGenerator() {
        // A new generator per call, always over the one cached OkHttpClient, so connection
        // settings stay shared.
        return new ServiceGenerator((OkHttpClient) okHttpClientProvider.get());
    }

    @Override
    public TaskScheduler taskScheduler() {
        return (TaskScheduler) taskSchedulerProvider.get();
    }

    @Override
    public ApplicationInfoHelper applicationInfoHelper() {
        return new ApplicationInfoHelper(context);
    }

    @Override
    public GoogleServicesHelper googleServicesHelper() {
        return (GoogleServicesHelper) googleServicesHelperProvider.get();
    }

    @Override
    public DeviceInfoHelper deviceInfoHelper() {
        return new DeviceInfoHelper(context);
    }

    @Override
    public DeviceIdHelper deviceIdHelper() {
        return new DeviceIdHelper(context);
    }

    @Override
    public CoreConfig tapsellConfig() {
        return (CoreConfig) coreConfigProvider.get();
    }

    @Override
    public UserIdProvider userIdProvider() {
        // Builds a new UserIdProvider on each call from four cached dependencies;
        // inject(CoreInitializer) relies on this.
        return new UserIdProvider((CoreLifecycle) coreLifecycleProvider.get(), (UserIdHolder) userStoreProvider.get(), (TaskScheduler) taskSchedulerProvider.get(), (CoreConfig) coreConfigProvider.get());
    }

    @Override
    public DeviceInfoModelProvider deviceInfoModelProvider() {
        // Three helpers are new on every call; only the GoogleServicesHelper is the shared cached
        // one.
        return new DeviceInfoModelProvider(new DeviceInfoHelper(context), new DeviceIdHelper(context), new ApplicationInfoHelper(context), (GoogleServicesHelper) googleServicesHelperProvider.get(), context);
    }

    @Override
    public void inject(CoreInitializer instance) {
        // Wraps the cached manifestConfigProvider value, the same object that
        // inject(InitProvider) creates early.
        instance.appKeyRegisterer = new AppKeyRegisterer((AppKeyState) manifestConfigProvider.get());
        instance.logHandler = (TapsellLogcatHandler) logHandlerProvider.get();
        instance.workerManagerInitChecker = (WorkManagerInitChecker) workManagerInitCheckerProvider.get();
        instance.googleServicesHelper = (GoogleServicesHelper) googleServicesHelperProvider.get();
        instance.applicationInfoHelper = new ApplicationInfoHelper(context);
        instance.userIdProvider = userIdProvider();
        // Same cached object that inject(ConfigFetchTask) assigns to configProvider, so both see
        // one state.
        instance.tapsellConfigProvider = (ConfigUpdateScheduler) configUpdateSchedulerProvider.get();
    }

    @Override
    public void inject(UserIdRequestTask instance) {
        // Each injected task gets its own ConfigRepository with a fresh DeviceInfoModelProvider
        // and ServiceGenerator.
        instance.networkCourier = new ConfigRepository(deviceInfoModelProvider(), (CoreConfig) coreConfigProvider.get(), (TapsellMoshi) moshiProvider.get(), serviceGenerator());
    }

    @Override
    public void inject(ConfigFetchTask instance) {
        instance.networkCourier = new ConfigRepository(deviceInfoModelProvider(), (CoreConfig) coreConfigProvider.get(), (TapsellMoshi) moshiProvider.get(), serviceGenerator());
        instance.configProvider = (ConfigUpdateScheduler) configUpdateSchedulerProvider.get();
    }

    @Override
    public void inject(InitProvider instance) {
        // The result is discarded. The call only forces the manifestConfigProvider value to be
        // built and cached during InitProvider injection, before other users ask for it.
        manifestConfigProvider.get();
    }
}
