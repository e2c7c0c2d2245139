package ir.tapsell.internal

enum class DeveloperMarketType(val packageName: String? = null) {

    GooglePlay(packageName = "com.android.vending"),
    CafeBazaar(packageName = "com.farsitel.bazaar"),
    Myket(packageName = "ir.mservices.market"),
    /**
     * Unknown has no market package, so its packageName stays null.
     */
    Unknown;

    // Checks the market the app was published on, not this entry
    val isGooglePlay get() = developerMarket == GooglePlay

    companion object
}
