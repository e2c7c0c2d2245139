/*
 * Converts DeviceInfoModel to and from a JSON object with Moshi, one key per model property. The
 * options table fixes the index of each of the 31 keys, fromJson matches each incoming name
 * against it and sends the value to a typed adapter, and toJson writes the same keys back in that
 * same order. Only deviceOs, deviceOsVersion and developmentPlatform are required and non-null.
 * Every other property is read and written through a nullable adapter, so it may be absent or
 * null. The adapters are created once in the constructor from the supplied Moshi and are shared by
 * both directions.
 */
package ir.tapsell.mediation.core.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DeviceInfoModelJsonAdapter(moshi: Moshi) : JsonAdapter<DeviceInfoModel>() {

    /**
     * Positions in this list are the indices selectName returns, so the when branches in fromJson
     * (0 = deviceOs through 30 = gmsVersion) depend on this exact order; inserting or reordering a
     * key means renumbering those branches.
     */
    @JvmField
    val options = JsonReader.Options.of(
        "deviceOs", "deviceOsVersion", "developmentPlatform", "androidId", "appSetId",
        "appSetScope", "appVersionCode", "appVersionName", "packageName", "deviceBrand",
        "deviceModel", "deviceLanguage", "advertisingId", "limitAdTrackingEnabled",
        "deviceManufacturer", "deviceBoard", "deviceProduct", "deviceDesignName",
        "deviceDisplayName", "screenLayoutSize", "screenWidth", "screenHeight",
        "screenDensity", "faceBookAttributionId", "amazonFireAdvertisingId",
        "amazonFireLimitAdTracking", "bootloaderVersion", "cpuAbi", "imei", "adjustId",
        "gmsVersion"
    )

    /**
     * Shared by the two required string fields, deviceOs and developmentPlatform; fromJson turns
     * any null it returns into an error.
     */
    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "deviceOs")
    /**
     * Built for the primitive int type, so it has no null path; nullableIntAdapter uses the boxed
     * type so that appSetScope, the four screen fields and amazonFireLimitAdTracking can be null.
     */
    @JvmField
    val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "deviceOsVersion")
    /**
     * Serves all 19 optional string properties; it reads the same Java type as stringAdapter, but
     * its callers add no null check.
     */
    @JvmField
    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "androidId")
    @JvmField
    val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "appSetScope")
    @JvmField
    val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "appVersionCode")
    @JvmField
    val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "limitAdTrackingEnabled")

    /**
     * The capacity 37 is the exact length of GeneratedJsonAdapter(DeviceInfoModel): 21 characters
     * of prefix, 15 of class name and the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("DeviceInfoModel").append(')')
    }

    /**
     * Each property starts as null, so after the loop null means the key never appeared or, for
     * optional keys, appeared with a null value. Keys may arrive in any order, and a repeated key
     * overwrites the earlier value. Example:
     * {"deviceOs":"android","deviceOsVersion":33,"developmentPlatform":"p","extra":1} yields a
     * model with those three values, the extra key skipped and the other 28 properties null.
     */
    override fun fromJson(reader: JsonReader): DeviceInfoModel? {
        var deviceOs: String? = null
        var deviceOsVersion: Int? = null
        var developmentPlatform: String? = null
        var androidId: String? = null
        var appSetId: String? = null
        var appSetScope: Int? = null
        var appVersionCode: Long? = null
        var appVersionName: String? = null
        var packageName: String? = null
        var deviceBrand: String? = null
        var deviceModel: String? = null
        var deviceLanguage: String? = null
        var advertisingId: String? = null
        var limitAdTrackingEnabled: Boolean? = null
        var deviceManufacturer: String? = null
        var deviceBoard: String? = null
        var deviceProduct: String? = null
        var deviceDesignName: String? = null
        var deviceDisplayName: String? = null
        var screenLayoutSize: Int? = null
        var screenWidth: Int? = null
        var screenHeight: Int? = null
        var screenDensity: Int? = null
        var faceBookAttributionId: String? = null
        var amazonFireAdvertisingId: String? = null
        var amazonFireLimitAdTracking: Int? = null
        var bootloaderVersion: String? = null
        var cpuAbi: String? = null
        var imei: String? = null
        var adjustId: String? = null
        var gmsVersion: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // A required value that is present but null fails at once with unexpectedNull,
                // naming the key and the reader's path, instead of being left for the
                // missing-property check.
                0 -> deviceOs = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceOs", "deviceOs", reader)
                1 -> deviceOsVersion = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceOsVersion", "deviceOsVersion", reader)
                2 -> developmentPlatform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("developmentPlatform", "developmentPlatform", reader)
                // Optional fields take null directly, so an explicit null overwrites any value
                // from an earlier duplicate key.
                3 -> androidId = nullableStringAdapter.fromJson(reader)
                4 -> appSetId = nullableStringAdapter.fromJson(reader)
                5 -> appSetScope = nullableIntAdapter.fromJson(reader)
                6 -> appVersionCode = nullableLongAdapter.fromJson(reader)
                7 -> appVersionName = nullableStringAdapter.fromJson(reader)
                8 -> packageName = nullableStringAdapter.fromJson(reader)
                9 -> deviceBrand = nullableStringAdapter.fromJson(reader)
                10 -> deviceModel = nullableStringAdapter.fromJson(reader)
                11 -> deviceLanguage = nullableStringAdapter.fromJson(reader)
                12 -> advertisingId = nullableStringAdapter.fromJson(reader)
                13 -> limitAdTrackingEnabled = nullableBooleanAdapter.fromJson(reader)
                14 -> deviceManufacturer = nullableStringAdapter.fromJson(reader)
                15 -> deviceBoard = nullableStringAdapter.fromJson(reader)
                16 -> deviceProduct = nullableStringAdapter.fromJson(reader)
                17 -> deviceDesignName = nullableStringAdapter.fromJson(reader)
                18 -> deviceDisplayName = nullableStringAdapter.fromJson(reader)
                19 -> screenLayoutSize = nullableIntAdapter.fromJson(reader)
                20 -> screenWidth = nullableIntAdapter.fromJson(reader)
                21 -> screenHeight = nullableIntAdapter.fromJson(reader)
                22 -> screenDensity = nullableIntAdapter.fromJson(reader)
                23 -> faceBookAttributionId = nullableStringAdapter.fromJson(reader)
                24 -> amazonFireAdvertisingId = nullableStringAdapter.fromJson(reader)
                25 -> amazonFireLimitAdTracking = nullableIntAdapter.fromJson(reader)
                26 -> bootloaderVersion = nullableStringAdapter.fromJson(reader)
                27 -> cpuAbi = nullableStringAdapter.fromJson(reader)
                28 -> imei = nullableStringAdapter.fromJson(reader)
                29 -> adjustId = nullableStringAdapter.fromJson(reader)
                30 -> gmsVersion = nullableLongAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // Required properties are checked here in argument order, so when deviceOs and
        // developmentPlatform are both absent the exception names deviceOs. A missing key raises
        // missingProperty, which is distinct from the unexpectedNull raised in the loop for an
        // explicit null.
        return DeviceInfoModel(
            deviceOs = deviceOs ?: throw Util.missingProperty("deviceOs", "deviceOs", reader),
            deviceOsVersion = deviceOsVersion ?: throw Util.missingProperty("deviceOsVersion", "deviceOsVersion", reader),
            developmentPlatform = developmentPlatform ?: throw Util.missingProperty("developmentPlatform", "developmentPlatform", reader),
            androidId = androidId,
            appSetId = appSetId,
            appSetScope = appSetScope,
            appVersionCode = appVersionCode,
            appVersionName = appVersionName,
            packageName = packageName,
            deviceBrand = deviceBrand,
            deviceModel = deviceModel,
            deviceLanguage = deviceLanguage,
            advertisingId = advertisingId,
            limitAdTrackingEnabled = limitAdTrackingEnabled,
            deviceManufacturer = deviceManufacturer,
            deviceBoard = deviceBoard,
            deviceProduct = deviceProduct,
            deviceDesignName = deviceDesignName,
            deviceDisplayName = deviceDisplayName,
            screenLayoutSize = screenLayoutSize,
            screenWidth = screenWidth,
            screenHeight = screenHeight,
            screenDensity = screenDensity,
            faceBookAttributionId = faceBookAttributionId,
            amazonFireAdvertisingId = amazonFireAdvertisingId,
            amazonFireLimitAdTracking = amazonFireLimitAdTracking,
            bootloaderVersion = bootloaderVersion,
            cpuAbi = cpuAbi,
            imei = imei,
            adjustId = adjustId,
            gmsVersion = gmsVersion
        )
    }

    /**
     * A null model is rejected with NullPointerException; to write null instead, callers wrap this
     * adapter with nullSafe(), as the message states.
     */
    override fun toJson(writer: JsonWriter, value: DeviceInfoModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // writer.name is called for all 31 keys in options order on every call. Whether a key
        // whose value is null reaches the output is decided by the writer's null-serialization
        // setting.
        writer.beginObject()
        writer.name("deviceOs"); stringAdapter.toJson(writer, value.deviceOs)
        writer.name("deviceOsVersion"); intAdapter.toJson(writer, value.deviceOsVersion)
        writer.name("developmentPlatform"); stringAdapter.toJson(writer, value.developmentPlatform)
        writer.name("androidId"); nullableStringAdapter.toJson(writer, value.androidId)
        writer.name("appSetId"); nullableStringAdapter.toJson(writer, value.appSetId)
        writer.name("appSetScope"); nullableIntAdapter.toJson(writer, value.appSetScope)
        writer.name("appVersionCode"); nullableLongAdapter.toJson(writer, value.appVersionCode)
        writer.name("appVersionName"); nullableStringAdapter.toJson(writer, value.appVersionName)
        writer.name("packageName"); nullableStringAdapter.toJson(writer, value.packageName)
        writer.name("deviceBrand"); nullableStringAdapter.toJson(writer, value.deviceBrand)
        writer.name("deviceModel"); nullableStringAdapter.toJson(writer, value.deviceModel)
        writer.name("deviceLanguage"); nullableStringAdapter.toJson(writer, value.deviceLanguage)
        writer.name("advertisingId"); nullableStringAdapter.toJson(writer, value.advertisingId)
        writer.name("limitAdTrackingEnabled"); nullableBooleanAdapter.toJson(writer, value.limitAdTrackingEnabled)
        writer.name("deviceManufacturer"); nullableStringAdapter.toJson(writer, value.deviceManufacturer)
        writer.name("deviceBoard"); nullableStringAdapter.toJson(writer, value.deviceBoard)
        writer.name("deviceProduct"); nullableStringAdapter.toJson(writer, value.deviceProduct)
        writer.name("deviceDesignName"); nullableStringAdapter.toJson(writer, value.deviceDesignName)
        writer.name("deviceDisplayName"); nullableStringAdapter.toJson(writer, value.deviceDisplayName)
        writer.name("screenLayoutSize"); nullableIntAdapter.toJson(writer, value.screenLayoutSize)
        writer.name("screenWidth"); nullableIntAdapter.toJson(writer, value.screenWidth)
        writer.name("screenHeight"); nullableIntAdapter.toJson(writer, value.screenHeight)
        writer.name("screenDensity"); nullableIntAdapter.toJson(writer, value.screenDensity)
        writer.name("faceBookAttributionId"); nullableStringAdapter.toJson(writer, value.faceBookAttributionId)
        writer.name("amazonFireAdvertisingId"); nullableStringAdapter.toJson(writer, value.amazonFireAdvertisingId)
        writer.name("amazonFireLimitAdTracking"); nullableIntAdapter.toJson(writer, value.amazonFireLimitAdTracking)
        writer.name("bootloaderVersion"); nullableStringAdapter.toJson(writer, value.bootloaderVersion)
        writer.name("cpuAbi"); nullableStringAdapter.toJson(writer, value.cpuAbi)
        writer.name("imei"); nullableStringAdapter.toJson(writer, value.imei)
        writer.name("adjustId"); nullableStringAdapter.toJson(writer, value.adjustId)
        writer.name("gmsVersion"); nullableLongAdapter.toJson(writer, value.gmsVersion)
        writer.endObject()
    }
}
