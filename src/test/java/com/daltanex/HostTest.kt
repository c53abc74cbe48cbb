package com.daltanex

import android.os.Looper
import com.daltanex.example.ExampleActivity
import com.daltanex.example.ExampleApplication
import com.daltanex.framework.bean.UserInfo
import com.daltanex.framework.constant.ServerApi
import com.daltanex.framework.manager.SDKManager
import com.daltanex.server.SdkServer
import com.vivo.unionsdk.open.VivoUnionSDK
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock

/**
 * Starts the example host against the SDK server stand-in, as a game starts on a device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
abstract class HostTest {
    lateinit var server: SdkServer
    lateinit var activity: ExampleActivity

    @Before
    fun startHost() {
        // The device clock runs on from one test to the next, as throttled taps would see it.
        clock += 100_000
        ShadowSystemClock.advanceBy(Duration.ofMillis(clock))
        SDKManager.userInfo = UserInfo()
        VivoUnionSDK.paid = false
        server = SdkServer(SDKManager.appId, SDKManager.appKey).apply { start(ServerApi.baseUrl) }
    }

    @After
    fun stopServer() {
        server.stop()
    }

    fun launch(): ExampleActivity {
        activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        return activity
    }

    /** Runs the main looper until the condition holds, while the SDK's requests come back. */
    fun await(timeoutMs: Long = 9000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        assertTrue("condition not met; results: ${if (::activity.isInitialized) activity.results else ""}", condition())
    }

    fun awaitResult(prefix: String): String {
        await { activity.results.any { it.startsWith(prefix) } }
        return activity.results.first { it.startsWith(prefix) }
    }

    fun loggedIn(): ExampleActivity {
        launch()
        awaitResult("init")
        activity.login()
        awaitResult("login")
        return activity
    }

    companion object {
        private var clock = 0L
    }
}
