// Stand-in for the animation renderer: a plain view that keeps the state machine inputs it is
// given and draws a solid circle in the colour of the animation file it shows.
package animation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import org.json.JSONObject

class AnimationView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY }

    /**
     * The numbers set on each state machine input, by "machine/input".
     */
    val numberStates = mutableMapOf<String, Float>()

    fun setNumberState(stateMachineName: String, inputName: String, value: Float) {
        numberStates["$stateMachineName/$inputName"] = value
        invalidate()
    }

    /**
     * Shows the animation file [rawRes]: a JSON object whose "color" paints the circle.
     */
    fun setAnimation(rawRes: Int) {
        val text = resources.openRawResource(rawRes).bufferedReader().use { it.readText() }
        paint.color = Color.parseColor(JSONObject(text).getString("color"))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, paint)
    }
}
