package unnamed

import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONException

/** Asks the page in a WebView for what the app needs from it. */
object WebViewPoster {
    // For the top and the bottom edge of the viewport: the computed background of the first element,
    // from the one at that point up to the root, that is not transparent; null if there is none.
    private const val READ_COLORS_JS = "(function(){function at(y){" +
        "for(var e=document.elementFromPoint(innerWidth/2,y);e;e=e.parentElement){" +
        "var c=getComputedStyle(e).backgroundColor;" +
        "if(c&&c!=='transparent'&&!/^rgba\\(.*,\\s*0\\)$/.test(c))return c;}return null;}" +
        "return [at(0),at(innerHeight-1)];})()"

    private val CSS_RGB = Regex("""rgba?\(\s*(\d+),\s*(\d+),\s*(\d+)(?:,\s*([\d.]+))?\s*\)""")

    /** Reads the page's top and bottom colours; [callback] gets them when the page answers. */
    fun readColors(webView: WebView, callback: (ColorSample) -> Unit) {
        webView.evaluateJavascript(READ_COLORS_JS) { answer -> callback(parseColors(answer)) }
    }

    // The answer is the script's value as JSON, e.g. ["rgb(255, 255, 255)",null]; any other answer
    // gives an empty sample.
    private fun parseColors(answer: String): ColorSample {
        val colors = try {
            JSONArray(answer)
        } catch (e: JSONException) {
            return ColorSample(null, null)
        }
        return ColorSample(cssColor(colors, 0), cssColor(colors, 1))
    }

    private fun cssColor(colors: JSONArray, index: Int): Int? {
        if (colors.isNull(index)) return null
        val parts = CSS_RGB.matchEntire(colors.getString(index).trim())?.groupValues ?: return null
        val alpha = parts[4].ifEmpty { "1" }.toFloat()
        return (Math.round(alpha * 255) shl 24) or
            (parts[1].toInt() shl 16) or (parts[2].toInt() shl 8) or parts[3].toInt()
    }
}
