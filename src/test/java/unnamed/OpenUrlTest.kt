/*
 * Checks the URL-opening Dispatcher. When only safelisted headers are given, a view intent opens
 * as a Custom Tab with the headers in a bundle. Any other header sends the URL and headers to
 * WebViewActivity along with the JavaScript and DOM storage flags, and a missing current activity
 * throws NoActivityException. launcher() sets the current activity on third before each call, and
 * the Robolectric activity's shadow records which activity was started.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.net.Uri
import io.flutter.plugins.urllauncher.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenUrlTest
{
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun launcher(current : Activity?) : Dispatcher
    {
        val launcher = Dispatcher(activity)
        // third holds the activity to start from; null models having no attached activity.
        launcher.third = current
        return launcher
    }

    @Test
    fun safelistedHeadersOpenACustomTab()
    {
        val options = WebViewOptions(true, false, mapOf("Accept" to "text/html"))
        // Accept is a safelisted header, so the Custom Tab path is taken and openUrl answers true.
        assertTrue(launcher(activity).openUrl("https://example.com/a", true, options, BrowserOptions(true)))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://example.com/a"), started.data)
        // Title visibility 1 follows BrowserOptions(true), and the session extra must be present
        // even when its value is null.
        assertEquals(1, started.getIntExtra("android.support.customtabs.extra.TITLE_VISIBILITY", -1))
        assertTrue(started.extras!!.containsKey("android.support.customtabs.extra.SESSION"))
        assertEquals("text/html", started.getBundleExtra("com.android.browser.headers")!!.getString("Accept"))
    }

    @Test
    fun otherHeaderOpensTheWebView()
    {
        // Authorization is outside the safelisted headers, so the web view activity gets the URL
        // and every header.
        val options = WebViewOptions(true, false, mapOf("Accept" to "text/html", "Authorization" to "t"))
        assertTrue(launcher(activity).openUrl("https://example.com/b", true, options, BrowserOptions(false)))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        assertEquals("https://example.com/b", started.getStringExtra("url"))
        // enableJavaScript and enableDomStorage mirror the first two WebViewOptions values, true
        // and false.
        assertTrue(started.getBooleanExtra("enableJavaScript", false))
        assertFalse(started.getBooleanExtra("enableDomStorage", true))
        assertEquals("t", started.getBundleExtra("com.android.browser.headers")!!.getString("Authorization"))
    }

    @Test
    fun noActivityOrNoHandler()
    {
        val options = WebViewOptions(false, false, emptyMap())
        // A null current activity makes openUrl throw rather than answer false.
        assertThrows(NoActivityException::class.java) { launcher(null).openUrl("https://example.com", true, options, BrowserOptions(true)) }
        // With activities checked, neither a browser nor the web view activity is there to start.
        shadowOf(activity.application).checkActivities(true)
        // When no activity resolves for the intent, openUrl answers false.
        assertFalse(launcher(activity).openUrl("https://example.com", true, options, BrowserOptions(true)))
    }

    @Test
    fun customTabsProviderIsTheDefaultBrowserWithTheService()
    {
        val packages = shadowOf(activity.packageManager)
        val browser = ResolveInfo()
        browser.activityInfo = ActivityInfo()
        browser.activityInfo.packageName = "com.browser"
        browser.activityInfo.name = "Main"
        packages.addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser)
        // A default browser alone is not enough: its package must also offer the Custom Tabs
        // service.
        assertFalse(launcher(activity).hasCustomTabsProvider())
        val service = ResolveInfo()
        service.serviceInfo = ServiceInfo()
        service.serviceInfo.packageName = "com.browser"
        service.serviceInfo.name = "Tabs"
        // The service intent is scoped to the browser's package, so the service is looked for in
        // that package only.
        packages.addResolveInfoForIntent(Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.browser"), service)
        assertTrue(launcher(activity).hasCustomTabsProvider())
    }
}
