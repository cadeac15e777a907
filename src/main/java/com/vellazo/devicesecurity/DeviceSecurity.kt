package com.vellazo.devicesecurity

import android.app.KeyguardManager
import android.content.Context

class DeviceSecurity {
    /** Whether the device is protected by a PIN, pattern or password. */
    fun isDeviceSecured(context: Context): Boolean =
        context.getSystemService(KeyguardManager::class.java)?.isDeviceSecure == true
}
