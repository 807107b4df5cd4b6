package app.core

import android.app.Application
import com.networkbench.agent.impl.NBSAppAgent

/**
 * Starts the Tingyun (NetworkBench) monitoring agent, whose user id LoginLogoutListener sets.
 */
object NetworkAgentInit {
    /**
     * Sets the agent's license key and starts it for the given application in one chained call.
     */
    fun start(application: Application) {
        NBSAppAgent.setLicenseKey("YOUR_TINGYUN_APP_KEY").start(application)
    }
}
